package com.garteren.navigation.sdk;

public enum CountryCodeFormat {
	
	/** PTV native alphabetic country code. */
	PtvAlpha(0),
	
	/** ISO 3166-1 alpha-2. */
	Iso2(1),
	
	/** ISO 3166-1 alpha-3. */
	Iso3(2),
	
	/** Full "German" country name. */
	German(3),
	
	/** Full "English" country name. */
	English(4),
	
	/**
	 * Full country name accordingly to the map's native language. Only used for display purposes.
	 * Result is context dependent and cannot be parsed.
	 **/
	Native(5);

    private int id;

    private CountryCodeFormat(int id) {
        this.id = id;
	}

    public int getId() {
        return id;
    }
}
