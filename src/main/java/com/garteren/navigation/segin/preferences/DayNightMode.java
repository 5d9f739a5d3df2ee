/*
 * Maps the day, night and automatic display choices to the strings stored for them, and maps
 * stored strings back; any unrecognized string resolves to AUTO.
 */
package com.garteren.navigation.segin.preferences;

public enum DayNightMode {
    DAY ("Day"),
    NIGHT ("Nightly"),
    AUTO ("Auto");


    private String value = null;

    DayNightMode(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "day" gives AUTO; a null argument throws
     * NullPointerException.
     */
    public static DayNightMode getFromValue(String dayNightValue){
        return dayNightValue.equals(DAY.getValue()) ? DAY :
                dayNightValue.equals(NIGHT.getValue()) ? NIGHT :
                dayNightValue.equals(AUTO.getValue()) ? AUTO : AUTO;
    }
}
