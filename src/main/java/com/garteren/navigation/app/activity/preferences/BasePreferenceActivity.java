package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.BaseActivityHelper;
import com.garteren.navigation.app.activity.OnMenuClosed;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

/**
 * Base of the preference screens of the navigator: the kernel check, the current activity of the
 * kernel, the state handling, the close button and the enabling of {@link BaseActivity} for
 * activities over a PreferenceActivity. That logic is shared with {@link BaseActivity} and stands in
 * {@link BaseActivityHelper}; this class keeps the parts of a PreferenceActivity.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity implements OnMenuClosed {

	/**
	 * Made in the constructor, so the shared lifecycle, menu and kernel logic of BaseActivity is
	 * in place before onCreate runs.
	 */
	private final BaseActivityHelper helper;

	/**
	 * @param stateControlled true if the activity is started through a state of the state controller
	 *                        (Kernel.RequestAction) and has to go back to the previous state when it finishes
	 */
	public BasePreferenceActivity(boolean stateControlled) {
		super();
		this.helper = new BaseActivityHelper(this, stateControlled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper runs after the platform's onCreate. onAfterKernelCheck runs only if
		// checkKernel returns true, so subclasses never build their screen when the kernel check
		// fails.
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
		// The default always requires the kernel. Subclasses may return false to be shown without
		// it.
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
		// The helper is told before the platform's finish runs.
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
		// The helper sees the item first. Only items it does not consume reach the platform.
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

	/**
	 * Lets the preference with the given key open the screen of the given state
	 */
	protected void screenButton(String key, final StateID state) {
		// findPreference returns null for a key that is not in the loaded screen, so the key must
		// be there or the next line throws.
		Preference button = findPreference(key);
		button.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				Kernel.getInstance().RequestAction(state, BasePreferenceActivity.this);
				// Returning true marks the click as handled, so the preference's own click
				// handling does not run.
				return true;
			}
		});
	}

	/**
	 * Makes the list of the preference screen reload its entries: a preference changed while the screen
	 * was paused (e.g. in a screen opened from it) must not be shown with its old state.
	 */
	protected void refreshPreferenceListAdapter() {
		PreferenceScreen screen = getPreferenceScreen();
		// The screen is null until one is set, and then there is nothing to refresh.
		if (screen != null) {
			ListAdapter adapter = screen.getRootAdapter();
			// Only a BaseAdapter can be told that its data changed; other adapters are left as
			// they are.
			if (adapter instanceof BaseAdapter) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
		}
	}
}
