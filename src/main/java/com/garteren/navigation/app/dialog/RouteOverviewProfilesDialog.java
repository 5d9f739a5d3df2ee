/*
 * Lets the user pick a routing profile in a list dialog without activating it. Profiles come from
 * the kernel's profile manager through an adapter that tracks the tapped row. The caller's OK and
 * Cancel listeners get the button clicks, and the positive one can read the choice through
 * getSelectedProfile.
 */
package com.garteren.navigation.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.RouteOverviewProfilesAdapter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProfileManager;

/**
 * Dialog for selecting but not activating a profile within the route overview
 */
public class RouteOverviewProfilesDialog extends AlertDialog {

	private ListView listView;
	private RouteOverviewProfilesAdapter adapter;
	private ProfileManager manager;

	public RouteOverviewProfilesDialog(Context context,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		super(context);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.route_overview_profiles_dialog,
				(ViewGroup) getCurrentFocus());
		setView(view);

		setTitle(R.string.dlg_settings_profile);

		// Check if profile switching is allowed
		boolean switchingDisallowed = !preferences.getBoolean(
				"routing_profile_allow_switching", true);

		manager = Kernel.getInstance().getProfileManager();
		// The adapter receives the inverse of the "routing_profile_allow_switching" preference,
		// which counts as allowed when the key is absent.
		adapter = new RouteOverviewProfilesAdapter(context,
				R.layout.profiles_edit_list, manager, switchingDisallowed);
		listView = (ListView) view
				.findViewById(R.id.route_overview_profiles_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only records the tapped row in the adapter; notifying the adapter redraws the
				// list so the new selection shows.
				adapter.setSelected(position);
				adapter.notifyDataSetChanged();

			}
		});

		// Determine button label
		String cancelLabel = context.getResources().getString(
				R.string.general_cancel);
		String okLabel = context.getResources().getString(R.string.general_ok);
		// Configure the dialog buttons
		setButton(BUTTON_NEGATIVE, cancelLabel, negativeClickListener);
		setButton(BUTTON_POSITIVE, okLabel, positiveClickListener);
	}

	/**
	 * Returns whatever the adapter currently marks as selected, so it is meant to be read when the
	 * positive button is pressed.
	 */
	public String getSelectedProfile() {
		return adapter.getSelectedProfile();
	}

}
