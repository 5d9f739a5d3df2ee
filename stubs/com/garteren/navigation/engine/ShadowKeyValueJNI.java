// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of KeyValueJNI.
// A key value is an engine object of its own and keeps its key, value, type, duration and priority as they are set;
// before that its key and value are empty.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.KeyValueJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = KeyValueJNI.class, isInAndroidSdk = false)
public class ShadowKeyValueJNI {

	@Implementation
	protected static long newKeyValue() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static String getKey(long keyValue) {
		return EngineStore.get(keyValue, "key", "");
	}

	@Implementation
	protected static void setKey(long keyValue, String key) {
		EngineStore.set(keyValue, "key", key);
	}

	@Implementation
	protected static String getValue(long keyValue) {
		return EngineStore.get(keyValue, "value", "");
	}

	@Implementation
	protected static void setValue(long keyValue, String value) {
		EngineStore.set(keyValue, "value", value);
	}

	@Implementation
	protected static int getValueType(long keyValue) {
		return EngineStore.get(keyValue, "valueType", 0);
	}

	@Implementation
	protected static void setValueType(long keyValue, int valueType) {
		EngineStore.set(keyValue, "valueType", valueType);
	}

	@Implementation
	protected static int getDuration(long keyValue) {
		return EngineStore.get(keyValue, "duration", 0);
	}

	@Implementation
	protected static void setDuration(long keyValue, int duration) {
		EngineStore.set(keyValue, "duration", duration);
	}

	@Implementation
	protected static int getPriority(long keyValue) {
		return EngineStore.get(keyValue, "priority", 0);
	}

	@Implementation
	protected static void setPriority(long keyValue, int priority) {
		EngineStore.set(keyValue, "priority", priority);
	}

	/** A new key value holding the same as {@code keyValue}: the engine hands out copies of what it keeps. */
	static long copy(long keyValue) {
		final long copy = newKeyValue();
		setKey(copy, getKey(keyValue));
		setValue(copy, getValue(keyValue));
		setValueType(copy, getValueType(keyValue));
		setDuration(copy, getDuration(keyValue));
		setPriority(copy, getPriority(keyValue));
		return copy;
	}
}
