package com.zennozo.gt.calendario;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** The app's defaults: the events' default colour and the preferences' first values. */
public class AppConfig {

	public static String defaultColorHex = "";

	public static void load() {
		defaultColorHex = String.format("#%06X", (0xFFFFFF & MainActivity.DEFAULT_COLOR));
	}

	/** Stores the values that MainActivity.loadPreferences falls back on, where none is stored. */
	public static void initDefaults(Context context) {
		SharedPreferences prefs = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains("START_DAY")) {
			editor.putString("START_DAY", "1");
		}
		if (!prefs.contains("ISRATE")) {
			editor.putString("ISRATE", "0");
		}
		editor.commit();
	}
}
