/*
 * Maps display density buckets to numeric ids and to the qualifier names used by resources. HDPI
 * is the fallback for any unknown id or name.
 */
package com.garteren.navigation.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public enum Resolution {
	HDPI(0, "hdpi"),
	MDPI(1, "mdpi"),
	XHDPI(2, "xhdpi"),
	LARGE_HDPI(3, "large-hdpi"),
	XLARGE_HDPI(4, "xlarge-hdpi");

	Resolution(int id, String dpiName) {
		this.id = id;
		this.dpiName = dpiName;
	}

	public int getId() {
		return id;
	}

	public static Resolution fromInt(int val) {
		// The list index equals the id only because ids follow declaration order 0 to 4.
		// fromInt(3) gives LARGE_HDPI, while fromInt(7) or fromInt(-1) gives HDPI.
		Resolution result = (val >= 0 && val < byIdMap.size()) ? byIdMap.get(val) : null;
		if (result == null) {
			result = HDPI; 
		}
		return result;
	}

	@Override
	public String toString() {
		// Returns the id, not the name, so XHDPI prints as "2".
		return String.valueOf(getId());
	}

	public static Resolution fromName(String val) {
		Resolution result = byNameMap.get(val);
		if (result == null) {
			result = HDPI;
		}
		return result;
	}

	public static Resolution fromContext(Context context) {
		return fromName(context.getString(R.string.dpi));
	}

	public String toName() {
		return dpiName;
	}

	private int id = 0;
	private String dpiName;

	static ArrayList<Resolution> byIdMap = new ArrayList<Resolution>();
	static HashMap<String, Resolution> byNameMap = new HashMap<String, Resolution>();

	static {
		for(Resolution r: Resolution.values())  {
			byIdMap.add(r);
			byNameMap.put(r.toName(), r);
		}
	}
}
