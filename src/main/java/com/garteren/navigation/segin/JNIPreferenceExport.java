/*
 * Snapshots every entry of the default SharedPreferences at construction into parallel key and
 * value arrays. It then serves them by index from 0 to size() - 1, and later preference changes
 * are not seen.
 */
package com.garteren.navigation.segin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;

import java.util.Map;

public class JNIPreferenceExport {

    private String[] keys;
    private Object[] values;
    private int size;

    public JNIPreferenceExport() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
        Map<String, ?> pm = pref.getAll();
        size = pm.size();
        values = new Object[size];
        keys = new String[size];
        int i = 0;
        // Index order follows the map's key iteration order, so the keys are not sorted.
        for (String s : pm.keySet()) {
            keys[i] = s;
            Object o = pm.get(s);
            values[i] = o;
            i++;
        }
    }

    public int size() {
        return size;
    }

    public String getKey(int i) {
        return keys[i];
    }

    public String getType(int i) {
        // Yields text such as "class java.lang.Boolean", which tells the caller which typed getter
        // to use.
        return values[i].getClass().toString();
    }

    public boolean getBoolValue(int i) {
        // A value of any other type throws ClassCastException.
        Boolean b = (Boolean) values[i];
        return b;
    }

    public float getFloatValue(int i) {
        Float f = (Float) values[i];
        return f;
    }

    public int getIntValue(int i) {
        Integer b = (Integer) values[i];
        return b;
    }

    public String getStringValue(int i) {
        return (String) values[i];
    }


}
