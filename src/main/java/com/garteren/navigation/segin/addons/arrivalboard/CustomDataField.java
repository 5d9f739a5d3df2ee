package com.garteren.navigation.segin.addons.arrivalboard;

import java.util.regex.Pattern;

/**
 * This class stores information about a field to enter. <br>
 * A field has a name, a format and a value. <br>
 */
public class CustomDataField {
	private long jniCPtr;

	CustomDataField(long cPtr) {
		jniCPtr = cPtr;
	}

	public static long getCPtr(CustomDataField obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	/**
	 * Returns the current value of the field.
	 * <p>
	 * 
	 * @return the value of the field
	 */
	public String getValue() {
		return CustomDataFieldJNI.getValue(jniCPtr);
	}

	/**
	 * Sets the given value.
	 * <p>
	 * 
	 * @param value which we want to set
	 */
	public void setValue(String value) {
		CustomDataFieldJNI.setValue(jniCPtr, value);
	}

	/**
	 * Returns the format (a regular expression) the value has to match.
	 * 
	 * @return the format of the field
	 */
	public String getFormat() {
		return CustomDataFieldJNI.getFormat(jniCPtr);
	}

	/**
	 * Returns the name which should be displayed on UI for this field.
	 * 
	 * @return the name which should be displayed on UI
	 */
	public String getName() {
		return CustomDataFieldJNI.getName(jniCPtr);
	}

	/**
	 * Validates the value of the field. Returns true if value is not empty and matches the format,
	 * if a format is set. Returns false otherwise.
	 * 
	 * @return true if value is not empty and matches the format
	 */
	public boolean validate() {
		return getValue().isEmpty() ? false : getFormat().isEmpty() ? true : Pattern.matches(
				getFormat(), getValue());
	}
}
