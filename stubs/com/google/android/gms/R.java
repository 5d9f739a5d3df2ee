// Stand-in for the R class of Google Play Services (com.google.android.gms.R): in a merged build a
// library's R holds the same resource ids as the app's R, so its names here are the app's
// (progressBar is declared in src/main/res/values/library_stubs.xml).
package com.google.android.gms;

public final class R {

	private R() {
	}

	public static final class id {
		public static final int progressBar = com.garteren.navigation.app.R.id.progressBar;

		private id() {
		}
	}
}
