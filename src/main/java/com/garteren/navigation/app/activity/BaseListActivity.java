package com.garteren.navigation.app.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the list activities of the navigator: the kernel check, the current activity of the
 * kernel, the state handling, the close button and the enabling of {@link BaseActivity} for
 * activities over a ListActivity. That logic is shared with {@link BaseActivity} and stands in
 * {@link BaseActivityHelper}; this class keeps the parts of a ListActivity.
 */
public abstract class BaseListActivity extends ListActivity implements OnMenuClosed {

	private final BaseActivityHelper helper;

	/**
	 * @param stateControlled true if the activity is started through a state of the state controller
	 *                        (Kernel.RequestAction) and has to go back to the previous state when it finishes
	 */
	public BaseListActivity(boolean stateControlled) {
		super();
		this.helper = new BaseActivityHelper(this, stateControlled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.onCreate();

		if (helper.checkKernel(needsKernelInitialization(savedInstanceState))) {
			onAfterKernelCheck(savedInstanceState);
		}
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
		helper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		helper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper.onDestroy();
	}

	@Override
	public void finish() {
		helper.onFinish();
		super.finish();
	}

	/**
	 * A state controlled activity shows the close button that leads back to the map.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		helper.addCloseMenuItem(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return helper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * The close button: back to the map.
	 */
	@Override
	public void onMenuCloseButtonClicked() {
		helper.backToMap();
	}

	/**
	 * @return the action bar of the activity, null if its window has none
	 */
	public ActionBar getSupportActionBar() {
		return helper.getSupportActionBar();
	}

	/**
	 * Shows the icon of the application in the action bar.
	 */
	protected void setActionBarDefaultApplicationIcon() {
		helper.setActionBarDefaultApplicationIcon();
	}
}
