/*
 * Exercises the options menu and the bridge calls behind it: the start day, month pictures from
 * the gallery or the camera, picture height, share and about, the text screens, back with its exit
 * and rate dialogs and interstitial ads, and page alerts. Results are read from activities started
 * for a result, the latest dialog or toast, the last URL the WebView loaded, and each month's JSON
 * from getLocation. A picture can only be picked once storage permission is held.
 */
package com.zennozo.gt.calendario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu, the month pictures, the start day, the other screens, back and alerts. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private MainActivity activity;
	private ShadowActivity shadow;
	private MainActivity.JsBridge bridge;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		shadow = shadowOf(activity);
		bridge = (MainActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("locater");
	}

	private String lastPageCall() {
		// The activity reaches the page through javascript: URLs, so the last URL loaded is the
		// last call made to the page.
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	private JSONObject location(int month) throws Exception {
		// getLocation returns a month's picture path, height and first weekday as a JSON string.
		return new JSONObject(bridge.getLocation(month));
	}

	private void grantStorage() {
		// With the permission already granted, setFile opens the chooser without asking for it.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Picks a picture from the gallery for the given month, as the page's setFile does. */
	private void pickPicture(int month, String path) {
		bridge.setFile(month);
		// The chooser wraps the GET_CONTENT intent, which is read back from its EXTRA_INTENT
		// extra.
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
	}

	@Test
	public void startDayIsStoredAndToldToThePage() throws Exception {
		shadow.clickMenuItem(R.id.action_changeday);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Monday is checked at first, which matches the stored default START_DAY of 1.
		assertTrue(((RadioButton) dialog.findViewById(R.id.radioMonday)).isChecked());
		((RadioButton) dialog.findViewById(R.id.radioSunday)).setChecked(true);
		dialog.findViewById(R.id.btnSaveDay).performClick();
		// Sunday is day 0. That value goes to the page, to the preferences and to month 1's
		// firstday.
		assertEquals("javascript:setStartDay(0)", lastPageCall());
		assertEquals("0", activity.getPreferences(Activity.MODE_PRIVATE).getString("START_DAY", ""));
		assertEquals("0", location(1).getString("firstday"));
	}

	@Test
	public void galleryPictureIsStoredForTheMonthAndShown() throws Exception {
		// A month without a picture reports default and a height of 100.
		assertEquals("default", location(3).getString("imgpath"));
		assertEquals("100", location(3).getString("height"));
		grantStorage();
		pickPicture(1, "/sdcard/Pictures/snow.jpg");
		assertEquals("javascript:changePhoto('/sdcard/Pictures/snow.jpg')", lastPageCall());
		// A second pick for the same month replaces the first.
		pickPicture(1, "/sdcard/Pictures/ice.jpg");
		assertEquals("/sdcard/Pictures/ice.jpg", location(1).getString("imgpath"));
		// Month 3 has no picture of its own yet, so it reports month 1's latest one. After its own
		// pick below, it reports that instead.
		assertEquals("/sdcard/Pictures/ice.jpg", location(3).getString("imgpath"));
		pickPicture(3, "/sdcard/Pictures/spring.jpg");
		assertEquals("/sdcard/Pictures/spring.jpg", location(3).getString("imgpath"));
	}

	@Test
	public void galleryAsksForStorageFirstAndPicksOnceGranted() {
		shadow.clickMenuItem(R.id.action_changepic);
		// The gallery item asks for storage with request code 2; the camera item below uses 1.
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);
		shadow.getNextStartedActivityForResult(); // the host's permission screen
		activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		// A denied permission starts nothing.
		assertNull(shadow.getNextStartedActivityForResult());
		activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// Once the permission is granted, the gallery chooser starts.
		assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void cameraPictureIsCapturedIntoAMediaRowAndStored() throws Exception {
		shadow.clickMenuItem(R.id.action_camera);
		assertEquals(1, shadow.getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera writes into the URI the activity prepared and holds in imageUri.
		assertEquals(activity.imageUri, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Month 4 is selected before the result arrives, and the captured picture is stored for
		// it.
		bridge.setSelMonth(4);
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		// The host's media provider gave the capture's row a file path, which becomes month 4's.
		String path = location(4).getString("imgpath");
		assertTrue(path.endsWith(".jpg"));
		assertEquals("javascript:changePhoto('" + path + "')", lastPageCall());
	}

	@Test
	public void heightNeedsAPictureAndIsStoredForTheMonth() throws Exception {
		location(2);
		// The page calls the bridge on a thread of its own.
		Thread page = new Thread(() -> bridge.setHeight());
		page.start();
		page.join();
		// Running the main looper shows what the bridge posted from the other thread.
		shadowOf(Looper.getMainLooper()).idle();
		// Without a picture for the month, setHeight only shows a warning.
		assertEquals("You must change the picture first", ShadowToast.getTextOfLatestToast());

		grantStorage();
		pickPicture(2, "/sdcard/Pictures/rain.jpg");
		shadow.clickMenuItem(R.id.action_changeheight);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the height dialog unchanged stores 100 and redraws the picture through
		// changePhoto.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("100", location(2).getString("height"));
		assertEquals("javascript:changePhoto('/sdcard/Pictures/rain.jpg')", lastPageCall());

		bridge.setHeight();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("2500");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:changeHeight('250')", lastPageCall());
		assertEquals("250", location(2).getString("height"));
	}

	@Test
	public void shareAndAboutShowTheAppAndItsLink() {
		shadow.clickMenuItem(R.id.action_share);
		// Share sends the app's name as the subject and its store page as the text.
		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Calendario With Holiday Dates", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=com.zennozo.gt.calendario",
				share.getStringExtra(Intent.EXTRA_TEXT));

		shadow.clickMenuItem(R.id.action_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Calendario", shadowOf(about).getTitle().toString());
		// The about dialog uses a custom view that holds the credits text.
		TextView credits = shadowOf(about).getView().findViewById(R.id.about_credits);
		assertTrue(credits.getText().toString().startsWith("A month calendar"));
	}

	@Test
	public void theOtherScreensOpenWithTheirText() throws Exception {
		int[] items = { R.id.action_icon_license, R.id.action_soccer, R.id.action_privacypolicy };
		String[] texts = { "Icons", "Our other app", "Privacy Policy of Calendario" };
		// Each item starts its own screen. The test builds that screen from the started intent, so
		// extras such as the privacy screen's app name reach it, and then checks how its text
		// begins.
		for (int i = 0; i < items.length; i++) {
			shadow.clickMenuItem(items[i]);
			Intent intent = shadow.getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			ViewGroup content = screen.findViewById(android.R.id.content);
			assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith(texts[i]));
		}
	}

	@Test
	public void backAsksBeforeExitingUntilRated() {
		// The first back shows the exit dialog; No keeps the activity running and Yes finishes it.
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btnDialogNo).performClick();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateOpensTheStoreAndLaterBacksJustFinish() {
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRate).performClick();
		assertEquals("market://details?id=com.zennozo.gt.calendario", shadow.getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		// Once Rate has opened the store, a later back finishes without a dialog.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aReadyInterstitialComesBeforeTheExitDialog() throws Exception {
		InterstitialAd ad = interstitial();
		// Marks the ad as ready, so the next back shows the ad first.
		ad.setLoaded();
		activity.onBackPressed();
		// Showing the ad uses it up.
		assertFalse(ad.isLoaded());
		Dialog exitRate = ShadowDialog.getLatestDialog();
		// The exit dialog that follows an ad has no Rate button.
		assertNull(exitRate.findViewById(R.id.btnDialogRate));
		exitRate.findViewById(R.id.btnDialogNo).performClick();
		assertFalse(activity.isFinishing());
		// The next back then finishes straight away.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSaveWhileAnInterstitialIsReadyHappensWhenItCloses() throws Exception {
		InterstitialAd ad = interstitial();
		ad.setLoaded();
		bridge.setNote("6 May 2026", "20260506");
		Dialog event = ShadowDialog.getLatestDialog();
		((EditText) event.findViewById(R.id.editTextTitle)).setText("Concert");
		event.findViewById(R.id.buttonSaveEvent).performClick();
		// The save shows the ready ad, and the event is stored all the same.
		assertFalse(ad.isLoaded());
		assertEquals("Concert", new JSONArray(bridge.getEvent()).getJSONObject(0).getString("title"));
	}

	private InterstitialAd interstitial() throws Exception {
		// interstitialAd is private, so the test reads it by reflection.
		Field field = MainActivity.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		return (InterstitialAd) field.get(activity);
	}

	@Test
	public void aPageAlertShowsAsTheAppsDialog() {
		WebView webView = activity.webView;
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
			}
		});
		// onJsAlert returns true, so the app shows the alert itself instead of the WebView.
		assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "file:///android_asset/us/inline2.htm", "Saved", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(alert).getMessage().toString());
		// Pressing OK confirms the JsResult that the page's alert call waits on.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.getResult());
	}
}
