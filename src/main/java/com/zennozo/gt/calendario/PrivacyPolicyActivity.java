package com.zennozo.gt.calendario;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The privacy policy, naming the app from the extra "appname". */
public class PrivacyPolicyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IconLicenseActivity.showText(this, getString(R.string.privacy_policy, getIntent().getStringExtra("appname")));
	}
}
