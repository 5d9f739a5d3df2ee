/*
 * Declares a single query for whether an operation has been interrupted.
 */
package com.garteren.navigation.download;

public interface Interruptible {
    abstract boolean isInterrupted();
}
