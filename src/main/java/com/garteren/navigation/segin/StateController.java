/*
 * Wraps the address of a native state controller and forwards state changes and queries to
 * StateControllerJNI. The ownership flag decides whether delete frees the native object or only
 * forgets the address. delete runs at most once per address, because it zeroes the field.
 */
package com.garteren.navigation.segin;

public class StateController {

	private boolean jniCMemOwn;
	private long jniCPtr;

	public StateController(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(StateController obj) {
		// A null wrapper maps to address 0.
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
				// The flag is cleared before the native free.
				jniCMemOwn = false;
				StateControllerJNI.deleteStateController(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public boolean switchState(StateID stateId) {
		// A null stateId throws NullPointerException here.
		boolean ret = StateControllerJNI.switchState(jniCPtr, stateId.getId());
		return ret;
	}

	public void reset() {
		StateControllerJNI.reset(jniCPtr);
	}

	public void goBack() {
		StateControllerJNI.goBack(jniCPtr);
	}

	public StateID getCurrentState() {
		int id = StateControllerJNI.getCurrentState(jniCPtr);
		// Any id matching no constant yields StateInvalid.
		for (int i = 0; i < StateID.values().length; i++) {
			if (id == StateID.values()[i].getId()) {
				return StateID.values()[i];
			}
		}
		return StateID.StateInvalid;
	}
}
