/*
 * Lists text-to-speech speakers as radio-button rows, each with a label, an icon chosen by the
 * speaker's country code and a radio button. The label is "language, name", or only the name when
 * the language name is empty, and getItem builds the same label. The speaker list is held in a
 * field and read directly by getView, getCount and getItem instead of the ArrayAdapter's storage.
 * Only the row whose position equals currentPosition is checked, and setCurrentPosition just
 * stores the index, so the buttons change the next time getView binds each row.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Speaker;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Adapter für Lautsprecher
 */
public class SpeakerAdapterCheckable extends ArrayAdapter<String> {
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list as it stands at each call.
     */
    private ArrayList<Speaker> speakers = new ArrayList<Speaker>();
    /**
     * Starts at 0, so the first row is checked until setCurrentPosition is called.
     */
    private int currentPosition = 0;
    private Activity context;

    public SpeakerAdapterCheckable(Context context, int textViewResourceId, ArrayList<Speaker> speaker_list) {
        super(context, textViewResourceId);

        speakers = speaker_list;
        this.context = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowLayout = null;
        String country, name, language;

        // An empty list or a position past the end leaves rowLayout null, so null is returned.
        if (speakers.isEmpty() != true && speakers.size() > position) {
            Speaker item = speakers.get(position);

            // setup variables
            country = item.getLanguage().getCountryCode();
            name = item.getName();
            language = item.getLanguage().getName();

            rowLayout = (RelativeLayout) convertView;
            if (rowLayout == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowLayout = (RelativeLayout) inflater.inflate(R.layout.tts_row_checkable, null, true);
            }

            TextView ttsSpeakerTextView = (TextView) rowLayout.findViewById(R.id.ttsSpeakerText);
            // With a language name L and a speaker name N the label is "L, N".
            if (language.isEmpty()) {
                ttsSpeakerTextView.setText(name);
            } else {
                ttsSpeakerTextView.setText(language + ", " + name);
            }

            RadioButton ttsSpeakerRadioButton = (RadioButton) rowLayout.findViewById(R.id.ttsSpeakerRadioButton);

            ImageView ttsSpeakerImage = (ImageView) rowLayout.findViewById(R.id.ttsSpeakerImage);

            // The country code is appended to a fixed prefix, e.g. "de" gives
            // "menue_download_speaker_de".
            String icon = getTTSSpeakerImage(country);

            try
            {
                Class res = R.drawable.class;
                // getField throws when no bundled drawable has exactly this name, which moves
                // control to the catch block.
                Field field = res.getField(icon);
                int drawableId = field.getInt(null);
                ttsSpeakerImage.setImageResource(drawableId);
            }
            catch (Exception e)
            {
                // not a bundled drawable: try the external drawable directory
                if (context instanceof Activity) {
                    Activity activity = context;
                    // The path is the external drawable directory followed by the same name as the
                    // resource lookup, with no extension added.
                    String bitmapPath = Kernel.getInstance().getExternalDrawablePath(activity)+getTTSSpeakerImage(country);
                    // decodeFile yields null for a missing or undecodable file, which selects the
                    // fallback icon.
                    Bitmap bmp = BitmapFactory.decodeFile(bitmapPath);
                    if (bmp!=null) {
                        Drawable drawable = new BitmapDrawable(activity.getResources(), bmp);
                        ttsSpeakerImage.setImageDrawable(drawable);
                    } else {
                        ttsSpeakerImage.setImageResource(R.drawable.menue_download_speaker_fallback);
                    }
                } else {
                    ttsSpeakerImage.setImageResource(R.drawable.menue_download_speaker_fallback);
                }
            }

            // Every row sets its button explicitly, since a recycled row may still be checked from
            // its earlier position.
            if (currentPosition == position) {
                ttsSpeakerRadioButton.setChecked(true);
            } else {
                ttsSpeakerRadioButton.setChecked(false);
            }
        }

        return rowLayout;
    }

    @Override
    public int getCount() {
        return speakers.size();
    }

    @Override
    public String getItem(int position) {
        String res = "";
        String lang, name;

        // An empty list or a position past the end returns an empty string instead of throwing.
        if (speakers.size() == 0 || speakers.size() <= position)
            return res;
        else
        {
            Speaker s = speakers.get(position);
            lang = s.getLanguage().getName();
            name = s.getName();

            // This applies the same label rule as getView, so the item text matches the row text.
            if (lang.isEmpty() != true)
            {
                name = lang + ", " + name;
            }
            res = name;
        }

        return res;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    private String getTTSSpeakerImage(String country)
    {
        return "menue_download_speaker_" + country;
    }

    /**
     * The index is not range-checked, and a value at or beyond getCount leaves every row
     * unchecked.
     */
    public void setCurrentPosition (int position){
        currentPosition = position;
    }
}
