// Stand-in for Google Play Services' com.google.android.gms.location.places.AutocompleteFilter:
// the kind of places the picker should offer.
package com.google.android.gms.location.places;

public class AutocompleteFilter {

	/** No restriction: all kinds of places. */
	public static final int TYPE_FILTER_NONE = 0;

	private final int typeFilter;

	private AutocompleteFilter(int typeFilter) {
		this.typeFilter = typeFilter;
	}

	public int getTypeFilter() {
		return typeFilter;
	}

	public static class Builder {

		private int typeFilter = TYPE_FILTER_NONE;

		public Builder setTypeFilter(int typeFilter) {
			this.typeFilter = typeFilter;
			return this;
		}

		public AutocompleteFilter build() {
			return new AutocompleteFilter(typeFilter);
		}
	}
}
