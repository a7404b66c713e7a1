/*
 * Shows the icon credits string as the whole screen. showText is shared with the other text
 * screens and replaces any content view with a single padded TextView.
 */
package com.zennozo.gt.calendario;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** The event icons' credits. */
public class IconLicenseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showText(this, getString(R.string.icon_license));
	}

	/** Fills a screen with plain text. */
	static void showText(Activity activity, CharSequence text) {
		TextView view = new TextView(activity);
		// The padding is in raw pixels and is not scaled by density.
		view.setPadding(32, 32, 32, 32);
		view.setText(text);
		activity.setContentView(view);
	}
}
