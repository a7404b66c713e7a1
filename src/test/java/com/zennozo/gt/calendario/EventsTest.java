/*
 * Drives MainActivity under Robolectric through the JavaScript bridge the page uses, then reads
 * the stored events back as JSON through the same bridge. setNote opens the event dialog for a
 * date, and saveNote fills in the title and presses save. Each test then checks the page call, the
 * dialog state and the saved fields. Every test starts from a fresh activity with no stored
 * events.
 */
package com.zennozo.gt.calendario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Events added, edited and deleted through the page's bridge and the event dialog. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	private MainActivity activity;
	private MainActivity.JsBridge bridge;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		// The bridge is the object registered on the WebView under the name locater, so calls made
		// here take the same path as calls from the page.
		bridge = (MainActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("locater");
	}

	private Dialog saveNote(String note) {
		return saveNote(ShadowDialog.getLatestDialog(), note);
	}

	private Dialog saveNote(Dialog dialog, String note) {
		((EditText) dialog.findViewById(R.id.editTextTitle)).setText(note);
		dialog.findViewById(R.id.buttonSaveEvent).performClick();
		// Runs the work that the save posted to the main thread before the test checks the
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private JSONArray events() throws Exception {
		return new JSONArray(bridge.getEvent());
	}

	@Test
	public void addSavesANewRowAndTellsThePage() throws Exception {
		// The first argument is the date as shown to the user; the second is the yyyymmdd key that
		// is stored as duedate.
		bridge.setNote("16 December 2026", "20261216");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("16 December 2026", ((TextView) dialog.findViewById(R.id.textViewDate)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.checkBoxAnnual)).setChecked(true);
		saveNote("Ana's birthday");
		assertFalse(dialog.isShowing());
		// After the save, the page is told to reload its events through getEvent(1).
		assertEquals("javascript:getEvent(1)", shadowOf(activity.webView).getLastLoadedUrl());
		JSONObject event = events().getJSONObject(0);
		assertEquals("1", event.getString("id"));
		assertEquals("Ana's birthday", event.getString("title"));
		assertEquals("20261216", event.getString("duedate"));
		// With no icon chosen, a new event gets type 3, shown as birthday, and the default colour
		// in url_image. The ticked annual box is stored as repeat_type 1, and the unticked
		// notification box as notif 0.
		assertEquals("3", event.getString("evtype"));
		assertEquals("birthday", event.getString("icon"));
		assertEquals("#8CEEE8", event.getString("url_image"));
		assertEquals("1", event.getString("repeat_type"));
		assertEquals("0", event.getString("notif"));
	}

	@Test
	public void anEmptyNoteIsRefused() throws Exception {
		bridge.setNote("16 December 2026", "20261216");
		Dialog dialog = saveNote("");
		// The save is refused with a toast, the dialog stays open, and nothing is written.
		assertEquals("Please Fill Note !", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(0, events().length());
	}

	@Test
	public void editFillsTheDialogFromTheRowAndUpdatesIt() throws Exception {
		bridge.setNote("1 May 2026", "20260501");
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxNotif)).setChecked(true);
		// Index 6 of the icon list is the plane, as the reopened dialog shows below.
		activity.selectIcon(6);
		saveNote("Trip");
		String id = events().getJSONObject(0).getString("id");

		// Passing a stored id as the third argument opens the dialog for that row, already filled
		// from it.
		bridge.setNote("1 May 2026", "20260501", id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Trip", ((EditText) dialog.findViewById(R.id.editTextTitle)).getText().toString());
		assertTrue(((CheckBox) dialog.findViewById(R.id.checkBoxNotif)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.checkBoxAnnual)).isChecked());
		assertEquals(R.drawable.plane,
				shadowOf(((ImageButton) dialog.findViewById(R.id.imageButtonIcon)).getDrawable()).getCreatedFromResId());
		saveNote("Trip to Rome");
		JSONArray events = events();
		// Saving the edit rewrites the row under the same id instead of adding a new one.
		assertEquals(1, events.length());
		assertEquals(id, events.getJSONObject(0).getString("id"));
		assertEquals("Trip to Rome", events.getJSONObject(0).getString("title"));
		assertEquals("plane", events.getJSONObject(0).getString("icon"));

		// The id "undefined" counts as a new event. Its icon falls back to birthday, so the plane
		// chosen for the edit does not carry over.
		bridge.setNote("6 May 2026", "20260506", "undefined");
		saveNote("Gym");
		// Events come back sorted by duedate, and the later duedate puts this event at index 1.
		assertEquals("birthday", events().getJSONObject(1).getString("icon"));
	}

	@Test
	public void cancelDeletesAnExistingEventAndOnlyClosesANewOne() throws Exception {
		bridge.setNote("2 May 2026", "20260502");
		saveNote("Dentist");
		bridge.setNote("3 May 2026", "20260503");
		// Cancelling a new event saves nothing and leaves the one stored row untouched.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancelEvent).performClick();
		assertEquals(1, events().length());

		bridge.setNote("2 May 2026", "20260502", events().getJSONObject(0).getString("id"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Replaces the last loaded URL, so the getEvent call checked below can only come from the
		// cancel.
		activity.webView.loadUrl("about:blank");
		dialog.findViewById(R.id.buttonCancelEvent).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Cancelling an existing event deletes its row and tells the page to reload.
		assertEquals(0, events().length());
		assertEquals("javascript:getEvent(1)", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void iconDialogShowsThirtyIconsFiveARowAndATapSelectsOne() throws Exception {
		bridge.setNote("4 May 2026", "20260504", "undefined");
		Dialog eventDialog = ShadowDialog.getLatestDialog();
		eventDialog.findViewById(R.id.imageButtonIcon).performClick();
		Dialog iconDialog = ShadowDialog.getLatestDialog();
		// Lets the grid lay out its children so that findViewByPosition can find them.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = iconDialog.findViewById(R.id.reciclerViewIcon);
		assertEquals(30, grid.getAdapter().getItemCount());
		assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		// Position 2 is the current icon, the default birthday, so it is drawn grey.
		assertEquals(Color.LTGRAY, ((ColorDrawable) grid.getLayoutManager().findViewByPosition(2).getBackground()).getColor());
		View icon = grid.getLayoutManager().findViewByPosition(7);
		float x = icon.getLeft() + icon.getWidth() / 2f, y = icon.getTop() + icon.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the centre of position 7 make a single tap rather than a
		// long press.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertFalse(iconDialog.isShowing());
		// The tap picks college, closes the icon dialog and puts that icon on the event dialog's
		// button.
		assertEquals(R.drawable.college,
				shadowOf(((ImageButton) eventDialog.findViewById(R.id.imageButtonIcon)).getDrawable()).getCreatedFromResId());
		saveNote(eventDialog, "Exam");
		assertEquals("college", events().getJSONObject(0).getString("icon"));
	}

	@Test
	public void aChosenColourShowsOnTheButtonAndIsSaved() throws Exception {
		bridge.setNote("5 May 2026", "20260505");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageButton colorButton = dialog.findViewById(R.id.imageButtonColor);
		colorButton.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker's first content child holds the swatches, and the first swatch is red,
		// 0xFFF44336.
		ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		swatches.getChildAt(0).performClick();
		assertFalse(picker.isShowing());
		assertEquals(0xFFF44336, ((GradientDrawable) colorButton.getBackground()).getColor().getDefaultColor());
		saveNote(dialog, "Red day");
		// The stored hex drops the alpha byte, so 0xFFF44336 is saved as #F44336.
		assertEquals("#F44336", events().getJSONObject(0).getString("url_image"));
	}
}
