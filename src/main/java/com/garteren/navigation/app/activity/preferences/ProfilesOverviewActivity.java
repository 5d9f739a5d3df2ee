package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;

import com.garteren.navigation.app.ProfilesAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProfileManager;
import com.garteren.navigation.segin.StateID;

/**
 * Lists the vehicle profiles; touching one opens it for editing.
 * The list is shown in the list of the preference activity, it holds no preferences of its own.
 */
public class ProfilesOverviewActivity extends BasePreferenceActivity {

	private ProfilesAdapter adapter;

	public ProfilesOverviewActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		initActionBar();

		final ProfileManager manager = Kernel.getInstance().getProfileManager();
		adapter = new ProfilesAdapter(this, R.layout.profiles_edit_list, manager);
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				manager.openProfileForEditing(adapter.getItem(position));
				Kernel.getInstance().RequestAction(StateID.StateProfileEditPreferences, ProfilesOverviewActivity.this);
			}
		});
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_profiles);
	}
}
