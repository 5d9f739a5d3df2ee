package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateController;
import com.garteren.navigation.segin.StateID;

/**
 * The logic shared by the bases of the activities of the navigator: {@link BaseActivity} (over
 * AppCompatActivity), {@link BaseListActivity} (over ListActivity) and
 * {@link com.garteren.navigation.app.activity.preferences.BasePreferenceActivity} (over PreferenceActivity).
 * Java's single inheritance forces one base per framework activity; each of them owns one helper and
 * delegates the kernel check, the current activity of the {@link Kernel}, the state handling, the close
 * button and the enabling to it, keeping only its framework-specific parts.
 */
public final class BaseActivityHelper {

	private final Activity activity;

	private final OnMenuClosed menuClosed;

	private final boolean stateControlled;

	private boolean stateLeft = false;

	/**
	 * @param activity        the activity the helper works for
	 * @param stateControlled true if the activity is started through a state of the state controller
	 *                        (Kernel.RequestAction) and has to go back to the previous state when it finishes
	 */
	public <T extends Activity & OnMenuClosed> BaseActivityHelper(T activity, boolean stateControlled) {
		this.activity = activity;
		this.menuClosed = activity;
		this.stateControlled = stateControlled;
	}

	/**
	 * First part of onCreate, right after super.onCreate: applies the configured language and makes the
	 * activity the current activity of the kernel.
	 */
	public void onCreate() {
		Application.applyConfiguredLocale(activity);
		Kernel.getInstance().setCurrentActivity(activity);
	}

	/**
	 * The kernel check of onCreate: where the activity needs the kernel and the kernel is not initialized
	 * yet, it is initialized; if that fails, the intro is started, or, when the intro has run already,
	 * the activity finishes.
	 * @param needsKernelInitialization what needsKernelInitialization(savedInstanceState) of the activity says
	 * @return true if the activity goes on, i.e. its onAfterKernelCheck(Bundle) is to be called
	 * @see BaseActivity#needsKernelInitialization(Bundle)
	 */
	public boolean checkKernel(boolean needsKernelInitialization) {
		if (needsKernelInitialization && !Kernel.getInstance().isInitialized()) {
			if (!Application.initializeKernel(activity)) {
				if (!Application.introScreenShown()) {
					// e.g. the process has been restarted: the intro brings the kernel up (data folder, licenses, maps)
					Application.startIntro(activity);
				} else {
					Toast.makeText(activity, R.string.popup_app_exception_title, Toast.LENGTH_LONG).show();
					activity.finish();
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * onResume, after super.onResume: the activity becomes the current activity of the kernel again
	 * and is enabled.
	 */
	public void onResume() {
		Kernel.getInstance().setCurrentActivity(activity);
		BaseActivity.enableDisableActivity(activity, true);
	}

	/**
	 * onPause, after super.onPause.
	 */
	public void onPause() {
		Kernel.getInstance().setCurrentActivityPaused(activity);
	}

	/**
	 * onDestroy, after super.onDestroy (and what the base closes itself): forgets the activity.
	 */
	public void onDestroy() {
		BaseActivity.enableDisableActivity(activity, true);
		Kernel.getInstance().unsetCurrentActivity(activity);
	}

	/**
	 * finish, before super.finish: a state controlled activity returns to the previous state of the
	 * state controller (once).
	 */
	public void onFinish() {
		if (stateControlled && !stateLeft) {
			stateLeft = true;
			StateController stateController = Kernel.getInstance().getStateController();
			if (stateController != null) {
				stateController.goBack();
			}
		}
	}

	/**
	 * onCreateOptionsMenu, before super.onCreateOptionsMenu: a state controlled activity shows the close
	 * button that leads back to the map.
	 */
	public void addCloseMenuItem(Menu menu) {
		if (stateControlled) {
			MenuItem close = menu.add(Menu.NONE, R.id.menu_standard_close, Menu.NONE, R.string.general_cancel);
			close.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			close.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	/**
	 * onOptionsItemSelected: home goes back, the close button calls onMenuCloseButtonClicked of the activity.
	 * @return true if the item has been handled, false if super.onOptionsItemSelected is to handle it
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				activity.onBackPressed();
				return true;
			case R.id.menu_standard_close:
				menuClosed.onMenuCloseButtonClicked();
				return true;
			default:
				return false;
		}
	}

	/**
	 * The close button: back to the map.
	 */
	public void backToMap() {
		Kernel.getInstance().RequestAction(StateID.StateMapView, activity);
	}

	/**
	 * @return the action bar of the activity, null if its window has none
	 */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = activity.getActionBar();
		return (bar == null) ? null : new ActionBar(bar);
	}

	/**
	 * Shows the icon of the application in the action bar.
	 */
	public void setActionBarDefaultApplicationIcon() {
		android.app.ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setIcon(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
		}
	}
}
