/*
 * Listener contract for progress, finish, error and stop events.
 */
package com.garteren.navigation.download;

public interface ProgressCallBack {
    void onProgress(int current, int total);

    void onFinished();

    void onError(Exception e);

    void onStop();
}
