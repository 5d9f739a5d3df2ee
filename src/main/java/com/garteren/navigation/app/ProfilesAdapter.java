/*
 * Lists the available profiles, and each row shows the localized name above the profile's own
 * name. update loads both arrays from the profile manager, and the constructor calls it before the
 * adapter is used. getCount, getItem and getView then read the arrays directly and ignore the base
 * ArrayAdapter's own list.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProfileManager;

import java.util.Locale;

public class ProfilesAdapter extends ArrayAdapter<String> {
    protected final Activity context;
    protected String[] profiles;
    protected String[] localized;
    protected ProfileManager manager;

    public ProfilesAdapter(Context context, int textViewResourceId, ProfileManager manager) {
        super(context, textViewResourceId);

        this.context = (Activity) context;
        this.manager = manager;

        update();
    }

    /**
     * Sets the profile manager's locale to the upper-cased device language, for example "DE", and
     * rereads the profiles before the arrays are fetched. profiles and localized must have equal
     * length, because getView indexes both with one position.
     */
    public void update() {
        Kernel.getInstance().getProfileManager().setLocale(Locale.getDefault().getLanguage().toUpperCase());
        Kernel.getInstance().getProfileManager().readProfiles();

        profiles = manager.getAvailableProfiles();
        localized = manager.getLocalizedProfileNames();
    }


    @Override
    public int getCount() {
        return profiles.length;
    }

    @Override
    public String getItem(int position) {
        return profiles[position];
    }

    public String getLocalizedName(int position) {
        return localized[position];
    }

    @Override
    public long getItemId(int position) {
        return (profiles.length > 0) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = null;

        // An empty list yields a null view.
        if (profiles.length < 1)
            return v;

        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            v = inflater.inflate(R.layout.profiles_edit_list, null, true);
        } else {
            v = convertView;
        }

        TextView text = (TextView) v.findViewById(R.id.profiles_edit_row_text);
        text.setText(localized[position]);

        TextView desc = (TextView) v.findViewById(R.id.profiles_edit_row_text_desc);
        desc.setText(profiles[position]);

        return v;
    }
}
