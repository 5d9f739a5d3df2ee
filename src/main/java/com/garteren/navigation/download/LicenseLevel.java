/*
 * Ranks license tiers by a numeric value: demo is 10, default is 100.
 */
package com.garteren.navigation.download;

public enum LicenseLevel {
    DEMO(10),
    DEFAULT(100);

    private int levelValue;

    private LicenseLevel(int level) {
        this.levelValue = level;
    }

    public int getLevelValue() {
        return levelValue;
    }
}
