package com.garteren.navigation.segin;

import android.content.Intent;

/**
 * Creates the intent which starts an external app, given by its package name and
 * optionally the class name of the activity to start.
 */
public class ExternalAppIntent {

	/**
	 * @param className class of the activity to start; if null or empty, the launcher activity of the package is started
	 * @param packageName package of the app to start
	 * @return the intent starting the app
	 */
	public static Intent getIntent(String className, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (className != null && className.length() > 0) {
			intent.setClassName(packageName, className);
		} else {
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(packageName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
