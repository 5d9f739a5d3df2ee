/*
 * Wraps a native array of T elements, addressed by jniCPtr, as an iterable indexed collection.
 * Reads go through get, which asks the native side for the element pointer and builds a T wrapper
 * reflectively. The wrapper is cached in wrapperList, so later reads of that index return the same
 * object. The cache length is fixed from size() at construction, and set, contains, toString and
 * the iterator all go through get and size.
 */
package com.garteren.navigation.sdk;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Iterator;

/**
 *
 * Wrapper of a native array
 *
 */
public class NativeArray<T extends NativeObject>  extends NativeObject implements Iterable<T> {
	/**
	 * Wrapper cache by index; a null slot means no wrapper has been built for it yet.
	 */
	private T[] wrapperList;
	private final Class<T> tClass;
	/**
	 * Takes the initial element count and the per-element size reported by the element class's
	 * getNativeSize.
	 */
	native long createInstance(int max, long size);
	native void deleteInstance(long jniCPtr);
	private static native long getJNI(long jniCPtr, int index);
	private static native void setJNI(long jniCPtr, int index, long objectJNICPtr);
	private static native int sizeJNI(long jniCPtr);
	static native long getNativeSize();

	long createInstance() {
		return createInstance(0,0l);
	}
	
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private int index = 0;
			
			public boolean hasNext() {
				return index < size();
			}

			public T next() {
				// Post-increments so each call moves one slot on; past the end, get throws
				// IndexOutOfBoundsException.
				return get(index++);
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * returns Object at index from native array, throws IndexOutOfBoundsException if object could not be read
	 */
	public T get(int index) {
		if (index >= size()) throw new IndexOutOfBoundsException();
		final long output = getJNI(jniCPtr, index);
		// A zero pointer from the native side is treated as an unreadable slot.
		if (output == 0) throw new IndexOutOfBoundsException();
		
		T returnvalue = null;
		
		if (getWrapper(index) != null)
			returnvalue = getWrapper(index);
		else {
			try {
				// Element classes need a public constructor taking (long, NativeObject), and this
				// array is passed as the parent; any reflection failure is rethrown as
				// RuntimeException.
				returnvalue = tClass.getConstructor(long.class, NativeObject.class).newInstance(output, this);
				wrapperList[index] = returnvalue;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		return returnvalue;

	}
	
	/**
	 * sets Object at index to an existing native array
	 */
	public T set(int index, T element) {
		if (index >= size()) throw new IndexOutOfBoundsException();
		// getCPtr maps a null element to pointer 0.
		setJNI(jniCPtr, index, getCPtr(element));
		return get(index); // update wrapper list
	}

	/**
	 * returns amount of elements in native array
	 */
	public int size() {
		return sizeJNI(jniCPtr);
	}

	/**
	 * Returns true if this collection contains no elements.
	 */
	public boolean isEmpty() {
		return (size() == 0);
	}

	/**
	 * Returns true if this collection contains the specified element.
	 */
	public boolean contains(Object o) {
		for (T val : this) {
			// Uses the wrapper's own equals, so matching follows however T defines equality.
			if (val.equals(o)) {
				return true;
			}
		}
		return false;
	}

	private T getWrapper(int i) {
		return wrapperList[i];
	}
	
	public NativeArray(int initialSize, Class<T> tClass) {
		super(0, true);
		this.tClass = tClass;
		long valueRet = 0;
		try {
			// getDeclaredMethod finds only a method declared directly on tClass, not an inherited
			// one, and invoke(null) needs it to be static.
			Method method = tClass.getDeclaredMethod("getNativeSize");
			method.setAccessible(true);
			valueRet = ((Long)method.invoke(null)).longValue();
		} catch (Exception ex) {
			throw new RuntimeException("getNativeSize not implemented in "+tClass.getName());
		}
		// For example, initialSize 4 requests four slots of valueRet each, and super(0, true)
		// makes this array their owner.
		jniCPtr = createInstance(initialSize, valueRet);
		wrapperList = (T[]) Array.newInstance(tClass, size());
	}
	
	@Override
	public String toString() {
		// Output looks like "Size: 2,  a, b, " with a trailing separator.
		String returnValue = "Size: " + size() + ",  ";
		for (T element : this) {
			returnValue += element.toString() + ", ";
		}
		return returnValue;
	}

	public NativeArray(long jniCPtr, boolean jniCMemOwn, Class<T> tClass) {
		super(jniCPtr, jniCMemOwn);
		this.tClass = tClass;
		wrapperList = (T[]) Array.newInstance(tClass, size());
	}
	
	public NativeArray(long jniCPtr, NativeObject nativeParent, Class<T> tClass) {
		super(jniCPtr, nativeParent);
		this.tClass = tClass;
		wrapperList = (T[]) Array.newInstance(tClass, size());
	}
}
