/*
 * Checks the state right after start-up: MainActivity loads the page bundled in its assets,
 * registers the bridge under the name locater, and titles the action bar.
 */
package com.zennozo.gt.calendario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsThePageWithTheBridgeAndTitlesTheActionBar() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		WebView webView = activity.findViewById(R.id.webkit);
		assertEquals("file:///android_asset/us/inline2.htm", shadowOf(webView).getLastLoadedUrl());
		assertNotNull(shadowOf(webView).getJavascriptInterface("locater"));
		// Opening the asset throws if the page is missing, so the loaded URL is shown to point at
		// a real file.
		activity.getAssets().open("us/inline2.htm").close();
		// The title is compared after trim, so spacing around it does not matter.
		assertEquals("Calendario", activity.getSupportActionBar().getTitle().toString().trim());
	}
}
