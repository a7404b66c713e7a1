package com.zennozo.gt.calendario;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** A short text about the maker's other app, the soccer one. */
public class MyOtherAppActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IconLicenseActivity.showText(this, getString(R.string.other_app));
	}
}
