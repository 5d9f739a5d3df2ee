package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.ri.ExtappBarService;
import com.garteren.navigation.segin.Kernel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the activities of the navigator.
 * <ul>
 * <li>checks the kernel in onCreate: where {@link #needsKernelInitialization(Bundle)} says so and the kernel
 * is not initialized yet, it is initialized (if that fails, the intro is started, or, when the intro has run
 * already, the activity finishes); then
 * {@link #onAfterKernelCheck(Bundle)} is called, where the subclasses build their screen;</li>
 * <li>keeps the current activity of the {@link Kernel};</li>
 * <li>a state controlled activity returns to the previous state of the state controller when it finishes
 * and offers the close button that leads back to the map;</li>
 * <li>an activity can be disabled while another screen or dialog is opened from it, see
 * {@link #enableDisableActivity(Activity, boolean)}; it is enabled again when it is resumed;</li>
 * <li>the dialogs handed to {@link #addDialog(Dialog)} are closed when the activity is destroyed;</li>
 * <li>the bar of an external app (remote interface: extappbar_packagename, extappbar_classname) is
 * started while the activity is in the foreground.</li>
 * </ul>
 * The logic it shares with {@link BaseListActivity} and the BasePreferenceActivity stands in
 * {@link BaseActivityHelper}.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnMenuClosed {

	/** activities disabled by enableDisableActivity */
	private static final Map<Activity, Boolean> disabledActivities =
			Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

	private final BaseActivityHelper helper;

	private final List<Dialog> dialogs = new ArrayList<Dialog>();

	protected ExtappBarService extappBarService;

	/**
	 * @param stateControlled true if the activity is started through a state of the state controller
	 *                        (Kernel.RequestAction) and has to go back to the previous state when it finishes
	 */
	public BaseActivity(boolean stateControlled) {
		super();
		this.helper = new BaseActivityHelper(this, stateControlled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.onCreate();
		extappBarService = new ExtappBarService(this);
		extappBarService.start();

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
		extappBarService.start();
		extappBarService.refreshView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		helper.onPause();
		extappBarService.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialogs.clear();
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
	 * Registers a dialog shown by this activity: it is closed when the activity is destroyed.
	 */
	public void addDialog(Dialog dialog) {
		if (dialog != null && !dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	/**
	 * Tells the user that the storage is full.
	 * @param titleId title of the message
	 * @param finish  true if the activity is to finish when the message is closed
	 */
	protected void handleDiskFullError(int titleId, final boolean finish) {
		final AlertDialog dialog = AlertDialogFactory.createAlertDialog(this, titleId, R.string.popup_app_diskFull_message, false);
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.general_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				if (finish) {
					finish();
				}
			}
		});
		if (!isFinishing()) {
			dialog.show();
			addDialog(dialog);
		}
	}

	/**
	 * @return the language chosen in the settings (system_locale), "" for the language of the system
	 */
	protected String getLocaleStringFromPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("system_locale", "");
	}

	/**
	 * Shows the icon of the application in the action bar.
	 */
	protected void setActionBarDefaultApplicationIcon() {
		helper.setActionBarDefaultApplicationIcon();
	}

	/**
	 * Shows the name of the application as title of the action bar.
	 */
	protected void setActionBarDefaultApplicationTitle() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.app_name);
		}
	}

	/**
	 * Enables or disables an activity. A disabled activity ignores the user's input (its handlers ask
	 * {@link #isActivityEnabled(Activity)}), e.g. while the screen or dialog opened from it comes up.
	 * An activity derived from this class is enabled again when it is resumed.
	 */
	public static void enableDisableActivity(Activity activity, boolean enabled) {
		if (activity == null) {
			return;
		}
		if (enabled) {
			disabledActivities.remove(activity);
		} else {
			disabledActivities.put(activity, Boolean.TRUE);
		}
	}

	/**
	 * @return false if the activity has been disabled by enableDisableActivity
	 */
	public static boolean isActivityEnabled(Activity activity) {
		return activity != null && !disabledActivities.containsKey(activity);
	}

	/**
	 * Enables or disables a view together with all views inside it.
	 */
	public static void setViewEnabled(View view, boolean enabled) {
		if (view == null) {
			return;
		}
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewEnabled(group.getChildAt(i), enabled);
			}
		}
	}
}
