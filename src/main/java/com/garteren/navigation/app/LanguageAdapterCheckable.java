package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for the selectable languages of the user interface.
 * The default locale (follow the system) is represented by a locale with an empty language.
 */
public class LanguageAdapterCheckable extends ArrayAdapter<Locale> {
    private ArrayList<Locale> locales = new ArrayList<Locale>();
    private int currentPosition = 0;
    private Activity context;

    public LanguageAdapterCheckable(Context context, int textViewResourceId, ArrayList<Locale> locale_list) {
        super(context, textViewResourceId);

        locales = locale_list;
        this.context = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowLayout = null;

        if (locales.isEmpty() != true && locales.size() > position) {
            Locale item = locales.get(position);

            rowLayout = (RelativeLayout) convertView;
            if (rowLayout == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowLayout = (RelativeLayout) inflater.inflate(R.layout.tts_row_checkable, null, true);
            }

            TextView languageTextView = (TextView) rowLayout.findViewById(R.id.ttsSpeakerText);
            languageTextView.setText(getLanguageName(item));

            // the language list shows no flags
            ImageView languageImage = (ImageView) rowLayout.findViewById(R.id.ttsSpeakerImage);
            languageImage.setVisibility(View.GONE);

            RadioButton languageRadioButton = (RadioButton) rowLayout.findViewById(R.id.ttsSpeakerRadioButton);
            languageRadioButton.setChecked(currentPosition == position);
        }

        return rowLayout;
    }

    @Override
    public int getCount() {
        return locales.size();
    }

    @Override
    public Locale getItem(int position) {
        return locales.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * Marks the entry of the given locale's language as the current one;
     * a language not in the list marks the default locale (first entry).
     */
    public void setCurrentLocale(Locale locale) {
        currentPosition = 0;
        for (int i = 0; i < locales.size(); i++) {
            if (locales.get(i).getLanguage().equals(locale.getLanguage())) {
                currentPosition = i;
                break;
            }
        }
    }

    /**
     * @return the name of the language in the language itself, or the text for the default locale
     */
    private String getLanguageName(Locale locale) {
        if (locale.getLanguage().isEmpty()) {
            return context.getString(R.string.dlg_settings_locale_default);
        }
        String name = locale.getDisplayLanguage(locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
