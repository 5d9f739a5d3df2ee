/*
 * Wraps a native routing engine pointer and frees it through RoutingEngineJNI only when this
 * wrapper owns it. The display name comes from using the native ID as an index into Type, whose
 * constants carry string resources.
 */
package com.garteren.navigation.segin;

import android.content.Context;

import com.garteren.navigation.app.R;

public class RoutingEngine {
	private long jniCPtr;
	private boolean jniCMemOwn;

	public RoutingEngine(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(RoutingEngine obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Ownership is cleared before the native free and the pointer zeroed after, so repeat calls,
	 * including finalize, do nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				RoutingEngineJNI.deleteRoutingEngine(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public String getName(Context context) {
		// The ID works as the ordinal: 0 is CLASSIC, 1 XSERVER, 2 KIT, so reordering the constants
		// changes the mapping.
		Type type = Type.values()[RoutingEngineJNI.getID(jniCPtr)];
		return type.getName(context);
	}

	public enum Type {
		CLASSIC(R.string.dlg_settings_routing_engine_classic),
		XSERVER(R.string.dlg_settings_routing_engine_xserver),
		KIT(R.string.dlg_settings_routing_engine_kit);

		private int nameRes;

		private Type(int nameRes) {
			this.nameRes = nameRes;
		}

		public String getName(Context context) {
			return context.getResources().getString(nameRes);
		}
	}
}
