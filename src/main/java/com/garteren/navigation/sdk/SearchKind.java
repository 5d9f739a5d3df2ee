package com.garteren.navigation.sdk;

/**
 * Search kind
 */
public enum SearchKind {
	ERROR(0),
	SDK_SK_TOWNBYNAME(1),	//town search by name
	SDK_SK_TOWNBYNAME_SORTED(2),	//town search by name, sorted
	SDK_SK_TOWNBYPOSTCODE(3),	//town search by post code
	SDK_SK_STREETBYNAME(4),	//street search by name
	SDK_SK_HNR(5),
	SDK_SK_CROSSING(6),
	SDK_SK_NEARESTTOWN(7),
	SDK_SK_INTERNALSEARCH(8),
	SDK_SK_NL6POSTCODE(9),	//NL six character postcode search
	SDK_SK_UK7POSTCODE(10),	//UK 7 character postcode search
	SDK_SK_STREETBYNAME_SORTED(11);	//street search by name, sorted

	private int id;

	SearchKind(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
