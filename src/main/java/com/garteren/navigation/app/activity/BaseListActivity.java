package com.garteren.navigation.app.activity;

import android.app.ListActivity;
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
 * Base of the list activities of the navigator: the kernel check, the current activity of the
 * kernel, the state handling, the close button and the enabling of {@link BaseActivity} for
 * activities over a ListActivity.
 */
public abstract class BaseListActivity extends ListActivity implements OnMenuClosed {

	private final boolean stateControlled;

	private boolean stateLeft = false;

	/**
	 * @param stateControlled true if the activity is started through a state of the state controller
	 *                        (Kernel.RequestAction) and has to go back to the previous state when it finishes
	 */
	public BaseListActivity(boolean stateControlled) {
		super();
		this.stateControlled = stateControlled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application.applyConfiguredLocale(this);
		Kernel.getInstance().setCurrentActivity(this);

		if (needsKernelInitialization(savedInstanceState) && !Kernel.getInstance().isInitialized()) {
			if (!Application.initializeKernel(this)) {
				if (!Application.introScreenShown()) {
					// e.g. the process has been restarted: the intro brings the kernel up (data folder, licenses, maps)
					Application.startIntro(this);
				} else {
					Toast.makeText(this, R.string.popup_app_exception_title, Toast.LENGTH_LONG).show();
					finish();
				}
				return;
			}
		}

		onAfterKernelCheck(savedInstanceState);
	}

	/**
	 * @param savedInstanceState the state the activity is recreated from, null on a new start
	 * @return true if the kernel has to be initialized before the activity can be shown
	 */
	protected boolean needsKernelInitialization(Bundle savedInstanceState) {
		return true;
	}

	/**
	 * Called from onCreate after the kernel check: the subclasses build their screen here.
	 */
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
	}

	/**
	 * Sets up the action bar of the activity; the subclasses call it when their content is set.
	 */
	protected abstract void initActionBar();

	@Override
	protected void onResume() {
		super.onResume();
		Kernel.getInstance().setCurrentActivity(this);
		BaseActivity.enableDisableActivity(this, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Kernel.getInstance().setCurrentActivityPaused(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseActivity.enableDisableActivity(this, true);
		Kernel.getInstance().unsetCurrentActivity(this);
	}

	@Override
	public void finish() {
		if (stateControlled && !stateLeft) {
			stateLeft = true;
			StateController stateController = Kernel.getInstance().getStateController();
			if (stateController != null) {
				stateController.goBack();
			}
		}
		super.finish();
	}

	/**
	 * A state controlled activity shows the close button that leads back to the map.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (stateControlled) {
			MenuItem close = menu.add(Menu.NONE, R.id.menu_standard_close, Menu.NONE, R.string.general_cancel);
			close.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			close.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.menu_standard_close:
				onMenuCloseButtonClicked();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The close button: back to the map.
	 */
	@Override
	public void onMenuCloseButtonClicked() {
		Kernel.getInstance().RequestAction(StateID.StateMapView, this);
	}

	/**
	 * @return the action bar of the activity, null if its window has none
	 */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		return (bar == null) ? null : new ActionBar(bar);
	}

	/**
	 * Shows the icon of the application in the action bar.
	 */
	protected void setActionBarDefaultApplicationIcon() {
		android.app.ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setIcon(getApplicationInfo().loadIcon(getPackageManager()));
		}
	}
}
