/*
 * Wraps a native isochrone service reached through a C pointer and forwards its update, trace and
 * fetch calls over JNI. Wrappers are registered by pointer in a static map, so
 * createIsochroneService hands back the existing wrapper for a pointer. onResult passes a result
 * code to every registered observer. Only wrappers made by the public constructor own and free the
 * native object.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class IsochroneService
{
	private long jniCPtr;
	private boolean jniCMemOwn;
	
	private Set<ProcessObserver> observers;

	/* Returns the instance already created for a C pointer, or creates a new one that puts itself into the map.
	 * The native onDelete callback removes the instance from the map again.
	 */
	private static Map<Long, IsochroneService> instanceMap = new HashMap<Long, IsochroneService>();

	public static IsochroneService createIsochroneService(long ptr) {
		IsochroneService service = instanceMap.get(ptr);
		// An unknown pointer gets a wrapper that does not own the native object, so delete never
		// frees it.
		if (service == null)
			service = new IsochroneService(ptr, false);
		return service;
	}

	public IsochroneService() {
		this(IsochroneServiceJNI.newIsochroneService(), true);
	}

	private IsochroneService(long ptr, boolean memoryOwn) {
		jniCMemOwn = memoryOwn;
		jniCPtr = ptr;
		// A copy-on-write set lets onResult iterate while observers are added or removed, and
		// ignores duplicate registrations.
		observers = new CopyOnWriteArraySet<ProcessObserver>();
		// put new instance into the map for later retrieval by onResult callback
		instanceMap.put(ptr, this);
	}

	public static long getCPtr(IsochroneService obj) {
		// A null wrapper maps to pointer 0, the same value delete leaves behind.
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
                IsochroneServiceJNI.deleteIsochroneService(jniCPtr);
            }
            // Resetting to 0 makes later calls, including the one from finalize, skip the native
            // free.
            jniCPtr = 0;
        }
    }

     public void update(Position pos, boolean bEnlarged) {
        IsochroneServiceJNI.update(jniCPtr, Position.getCPtr(pos), bEnlarged);
    }
    
    public Trace getCurrentTrace() {
		// The false flag makes the returned Trace non-owning.
		return new Trace(IsochroneServiceJNI.getCurrentTrace(jniCPtr), false);
	}
	
	public void addObserver(ProcessObserver observer) {
		observers.add(observer);
	}
	
	public void removeObserver(ProcessObserver observer) {
		observers.remove(observer);
	}

	public void onResult(ErrorCode errCode) {
		for (ProcessObserver o : observers) {
			o.onFinished(errCode, 0);
		}
	}

	public void fetchIsochrones(Position pos) {
		IsochroneServiceJNI.fetchIsochrones(jniCPtr, Position.getCPtr(pos));
	}

	public static void deleteInstance(long ptr) {
		// Only drops the map entry; the native object and jniCPtr are untouched.
		instanceMap.remove(ptr);
	}

}
