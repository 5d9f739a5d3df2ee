/*
 * Extends the profile list with a radio button on the row of one selected profile, and can narrow
 * the list to the current profile only. The constructor starts from the full arrays loaded by the
 * parent, may replace them with single entries, then selects the current profile's index.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garteren.navigation.segin.ProfileManager;

public class RouteOverviewProfilesAdapter extends ProfilesAdapter {
    private int selected = 0;

    public RouteOverviewProfilesAdapter(Context context, int textViewResourceId, ProfileManager manager, boolean showOnlyCurrent) {
        super(context, textViewResourceId, manager);

        String currentProfile = manager.getCurrentProfile();

        // A later call to update reloads the full lists and undoes this narrowing, while selected
        // keeps its old index.
        if (showOnlyCurrent) {
            profiles = new String[1];
            localized = new String[1];

            profiles[0] = currentProfile;
            localized[0] = manager.getLocalizedProfileName(currentProfile);
        }

        // If the current profile is not in the list, selected stays 0, which is the first row.
        for (int i = 0; i < profiles.length; i++)
            if (currentProfile.equals(profiles[i])) {
                selected = i;
                break;
            }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;

        if (profiles.length < 1)
            return view;

        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.row_route_overview_profiles, null, true);
        } else {
            view = convertView;
        }

        TextView text = (TextView) view.findViewById(R.id.route_overview_profiles_text);
        RadioButton radio = (RadioButton) view.findViewById(R.id.route_overview_profiles_radio);
        text.setText(localized[position]);

        if (getSelected() == position)
            radio.setChecked(true);
        else
            radio.setChecked(false);

        return view;
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedProfile() {
        return profiles[selected];
    }

    /**
     * Only stores the index, and radio buttons change when rows are next drawn. getSelectedProfile
     * needs the position to be within profiles.
     */
    public void setSelected(int position) {
        selected = position;
    }
}
