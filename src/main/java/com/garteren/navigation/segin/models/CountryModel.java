package com.garteren.navigation.segin.models;

import com.garteren.navigation.segin.Country;

import java.util.HashSet;
import java.util.Set;

public class CountryModel {
	private boolean jniCMemOwn;
	private long jniCPtr;
	private Set<OnCountriesChangedListener> listeners = new HashSet<OnCountriesChangedListener>();
	
	public CountryModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	public static long getCPtr(CountryModel obj) {
		  return (obj == null) ? 0 : obj.jniCPtr ;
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
				CountryModelJNI.deleteCountryModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public CountryModel() {
		this(CountryModelJNI.newCountryModel(), true);
	}
	
	/**
	 * Updates the country information in the native model and notifies
	 * all registered OnCountriesChangedListeners afterwards.
	 */
	public void updateCountries() {
		CountryModelJNI.updateCountries(jniCPtr);
		for (OnCountriesChangedListener listener : listeners) {
			listener.onCountriesChanged();
		}
	}
	
	/**
	 * @return The number of available country items in the model.
	 */
	public int count() {
		return CountryModelJNI.count(jniCPtr);
	}
	
	/**
	 * @return The currently selected item of the model.
	 */
	public int getSelected()	{
		return CountryModelJNI.getSelected(jniCPtr);
	}
	
	/**
	 * Selects the item at the given index.
	 * @param index
	 */
	public void select(int index) {
		CountryModelJNI.select(jniCPtr, index);
	}
	
	/**
	 * @param index
	 * @return The Country at the index
	 */
	public Country getCountry(int index) {
		long coutryCpointer = CountryModelJNI.getCountry(jniCPtr, index);
		Country buffer = (coutryCpointer == 0) ? null : new Country(coutryCpointer, false);
		return buffer;
	}
	
	public boolean ccIsInUS(int countryCode)
	{
		return ((100 < countryCode) && (countryCode < 157)) ? true : false;
	}
	
	public boolean ccIsInCA(int countryCode)
	{
		return ((200 < countryCode) && (countryCode < 215)) ? true : false;
	}
	
	public boolean ccIsInMX(int countryCode)
	{
		return (countryCode == 752) ? true : false;
	}
	
	public boolean countryUsesMiles(int countryCode) {
		return ((countryCode == 44) ||					// Great Britain
				ccIsInUS(countryCode)					// United States
		) ? true : false;
	}
	
	public void addCountriesChangedListener(OnCountriesChangedListener listener) {
		listeners.add(listener);
	}
	
	public void removeCountriesChangedListener(OnCountriesChangedListener listener) {
		listeners.remove(listener);
	}
	
	public interface OnCountriesChangedListener {
		public void onCountriesChanged();
	}
}
