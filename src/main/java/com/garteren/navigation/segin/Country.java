package com.garteren.navigation.segin;

/**
 * A country of the installed maps, as handed out by the CountryModel.
 */
public class Country {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public Country(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(Country obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				CountryJNI.deleteCountry(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * @return The localized name of the country.
	 */
	public String getName() {
		return CountryJNI.getName(jniCPtr);
	}

	/**
	 * @return The PTV country code, as used by SearchResult.setCC() and the town search.
	 */
	public short getPtvCode() {
		return CountryJNI.getPtvCode(jniCPtr);
	}
}
