// Stand-in for the ad service's request. There is no ad server here to send it to, so the test
// devices that a Builder names go nowhere.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
