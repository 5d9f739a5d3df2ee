package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Brings the navigator to the front (from its notification or on request of a remote app):
 * started into the navigator's task, it brings that task to the front and finishes at once,
 * so the activity the user left is shown again. If the navigator is not running (this
 * activity is the root of its task), the navigator is started.
 */
public class BringNavigatorToFrontActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isTaskRoot()) {
			Intent intent = new Intent(this, IntroActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
