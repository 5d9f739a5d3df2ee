package com.garteren.navigation.sdk;

import java.util.Iterator;

public abstract class BaseSearchResults<T extends NativeObject> implements Iterable<T> {

    protected int handle;
    protected int size;
    protected int error;

    protected BaseSearchResults(int handle, int size, int error)
    {
        this.handle = handle;
        this.size = size;
        this.error = error;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * During search an error code may occur. In this case the search result size is '0'.
     *
     * @return Error code that occurred during search.
     */
    public SDKErrorCode getError()
    {
        return SDKErrorCode.fromErrorCode(error);
    }

    public Iterator<T> iterator()
    {
        return new Iterator<T>() {

            private int index = 0;

            public boolean hasNext()
            {
                return index < size();
            }

            public T next()
            {
                return get(index++);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Size of search result list. Size is '0' if search failed.
     *
     * @return Size of search result list.
     */
    public int size()
    {
        return size;
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    public boolean contains(Object o)
    {
        for (T val : this)
        {
            if (val.equals(o))
                return true;
        }

        return false;
    }

    @Override
    public String toString()
    {
        String result = "Size: " + size() + ",  ";
        for (T element : this)
        {
            result += element.toString() + ", ";
        }
        return result;
    }

    // Helpers for the different search results type
    abstract void destroy() throws NavigationException;

    /**
     * Gets search result at given index. If search failed an exception is thrown without details to the problem.
     * The Error code reported during search can be get using <code>getError()</code>.
     *
     * @param index Index of search result list.
     * @return Search result at the given index.
     * @throws NavigationRuntimeException search failed
     */
    public abstract T get(int index) throws NavigationRuntimeException;

}
