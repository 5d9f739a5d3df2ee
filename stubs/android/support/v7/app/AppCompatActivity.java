// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity (appcompat-v7):
// a plain android.app.Activity whose support action bar wraps the framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

	/**
	 * @return the activity's action bar, or null when its window has none
	 */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new ActionBar(bar);
	}

	public void supportInvalidateOptionsMenu() {
		invalidateOptionsMenu();
	}
}
