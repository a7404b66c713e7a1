// Stand-in for the ad service's listener: the callbacks that InterstitialAd makes.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
