/*
 * Extends the platform text preference with an input mode read from a custom XML attribute,
 * two-decimal formatting of numbers, and unit handling for profile height and weight. The
 * two-argument constructor fetches conversion factors from the navigation SDK and picks the
 * keyboard type. setText reformats the value for the decimal, height and weight modes before
 * storing it. In the height and weight modes it also rewrites the summary with the value and its
 * unit. getSummary then treats the summary as a format pattern filled with the stored text, and a
 * dependency change reloads the stored string through setText.
 */
package com.garteren.navigation.segin.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.AttributeSet;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.MetricFormatter;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Custom class for special preferences
 *
 */
public class EditTextPreference extends android.preference.EditTextPreference {

    private String headerTitle;
    /**
     * Raw value of the custom input attribute, as switched on in the constructor; setText and
     * localizedToMetric branch on 4 for height and 5 for weight. It stays 0 with the one-argument
     * constructor.
     */
    int ptvInput = 0;

    /**
     * These are the divisors that localizedToMetric applies to height and weight values; they stay
     * 0 if the SDK call throws, or with the one-argument constructor.
     */
    double localizedLengthFactor = 0;
    double localizedWeightFactor = 0;

    DecimalFormat df = new DecimalFormat("###.##");
    
    public EditTextPreference(Context context) {
        super(context);
    }

    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            localizedLengthFactor = NavigationSDK.getLocalizedUnitValue(1, false, 1);
            localizedWeightFactor = NavigationSDK.getLocalizedUnitValue(3, false, 1);
        } catch (NavigationException e) {
        }

        //
        // Custom attribute selecting the input type of the edit field
        //
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextPreference);
        // Reads attribute index 0 of the styleable; if the attribute is absent the value is 0,
        // which selects plain text.
        int input = typedArray.getInteger(0, 0);
        ptvInput = input;
        switch (input) {
            case 0:
                getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 2:
                getEditText().setInputType(InputType.TYPE_CLASS_DATETIME);
                break;
            case 3:
                getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            // Cases 4 and 5 set only the keyboard here; their unit handling happens in setText
            // through ptvInput.
            case 4:
                getEditText().setInputType(InputType.TYPE_CLASS_PHONE); // Profile height
                break;
            case 5:
                getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED); // Profile weight
                break;
            default:
                getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        // Recycling hands the attribute array back to the framework, so it must not be read after
        // this line.
        typedArray.recycle();
    }

    @Override
    public CharSequence getSummary() {
        CharSequence text = getText();
        CharSequence summary = super.getSummary();
        // The summary is a format pattern: "%s kg" with text "70.00" gives "70.00 kg"; either
        // value being null yields no summary.
        return summary == null || text == null ? null : String.format(summary.toString(), text);
    }

    @Override
    public void setText(String text) {

        //
        // format text for decimal number input
        //
        if (getEditText().getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
            // An empty entry is stored as "0" rather than being parsed.
            if (text.isEmpty()) {
                text = "0";
            } else {
                text = formatText(text);
            }
        }

        //
        // height/weight field: format the value and show it with its unit in the summary
        //
        else if (ptvInput == 4 || ptvInput == 5) {
            // For height or weight, the typed value is converted to metric so the summary can show
            // both, and the stored text is normalised to two decimals.
            String summary;

            if (text.isEmpty()) {
                text = "0";
                summary = "0";
            } else {
                // This accepts feet-inches text such as "5-11" or a plain number; unparseable text
                // yields 0.
                double valOrig = formattedTextToDouble(text);
                double valMetric = localizedToMetric(valOrig);

                if (ptvInput == 4) {
                    summary = MetricFormatter.buildProfileMetricString(isUSMetric(), valOrig,
                            valMetric,
                            getCurrentMetricHeightUnit(), true, false);
                    // For example, "72" becomes 72.0, then "72.0", then "72.00".
                    text = formatText(Double.toString(valOrig));
                } else {
                    text = formatText(Double.toString(valOrig));
                    summary = MetricFormatter.buildProfileMetricString(isUSMetric(), valOrig,
                                                                       valMetric,
                                                                       getCurrentMetricWeightUnit(),
                                                                       false, false);
                }

            }
            // getSummary later uses this string as its format pattern, with the stored text as the
            // argument.
            super.setSummary(summary);
        }
        super.setText(text);
        // notifyChanged makes the displayed summary refresh after the new value is stored.
        notifyChanged();
    }

    /**
     * Divides by the height factor when ptvInput is 4 and by the weight factor otherwise; for
     * example, 6 with a factor of 3.28 gives about 1.83.
     */
    private double localizedToMetric(double valOrig) {
        double valMetric;
        if (ptvInput == 4) {
            valMetric = valOrig / localizedLengthFactor;
        } else {
            valMetric = valOrig / localizedWeightFactor;
        }

        return valMetric;
    }

    private double formattedTextToDouble(String text) {

        double valOrig = 0;

        // A match is digits, a dash, then optional digits: "5-11" and "5-" match, while "-5" and
        // "5-1-2" do not and leave 0.
        String regexFeetFraction = "[0-9]+-[0-9]*";

        if (text.contains("-")) {
            if (text.matches(regexFeetFraction)) {
                valOrig = MetricFormatter.feetToDouble(text);
            }
        } else {
            // Text that Double.valueOf rejects leaves the result at 0.
            try {
                valOrig = Double.valueOf(text);
            } catch (NumberFormatException e) {
            }
        }

        return valOrig;
    }

    // format to english locale to always get decimal values with dots
    private String formatText(String text) {
        String s;

        // Parsing with the English locale reads '.' as the decimal point and ',' as grouping, so
        // "1,234.5" becomes 1234.5 and is formatted as "1234.50"; parsing stops at the first
        // invalid character, so "12abc" gives "12.00".
        NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
        try {
            Number number = format.parse(text);
            double d = number.doubleValue();
            s = String.format(Locale.ENGLISH, "%.2f", d);
        } catch (ParseException e) {
            // Text with no leading number falls back to "0".
            s = "0";
            e.printStackTrace();
        }

        return s;
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);
        // Reloads the persisted string, or empty if none is stored, so that setText reapplies
        // formatting and rebuilds the summary.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String value = pref.getString(getKey(), "");
        setText(value);

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // headerTitle stays null until setDialogHeaderInformation has run.
        builder.setTitle(headerTitle);
        super.onPrepareDialogBuilder(builder);
    }

    public void setDialogHeaderInformation(String text){
        // Builds the header from the current title plus a space plus text, so "Height" and "(cm)"
        // give "Height (cm)"; a later call starts again from the title.
        headerTitle = this.getTitle().toString();
        headerTitle += " " + text;
    }

    private boolean isUSMetric() {
        // Returns true only when the "system_metric" setting is "MiUs"; a missing setting counts
        // as "Km".
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString("system_metric", "Km").equals("MiUs");
    }

    public String getCurrentMetricHeightUnit() {
        // The unit falls back to "m" if the SDK call throws.
        String unit = "m";
        try {
            unit = NavigationSDK.getLocalizedUnitName(1, false);
        } catch (NavigationException e) {
            e.printStackTrace();
        }
        return unit;
    }

    public String getCurrentMetricWeightUnit() {
        // The unit falls back to "t" if the SDK call throws.
        String unit = "t";
        try {
            unit = NavigationSDK.getLocalizedUnitName(3, false);
        } catch (NavigationException e) {
            e.printStackTrace();
        }
        return unit;
    }
}
