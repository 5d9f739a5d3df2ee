/*
 * Runs submitted Runnables one at a time, in submission order, on a single worker thread shared
 * through a lazily created, synchronized singleton.
 */
package com.garteren.navigation.sdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDKJobQueue singleton pattern.
 * Serializes jobs on a single worker thread.
 */
public class SDKJobQueue {
    ThreadPoolExecutor workerThread;

    private static SDKJobQueue instance = null;

    public static synchronized SDKJobQueue getInstance() {
        if (null == instance) {
            instance = new SDKJobQueue();
        }
        return instance;
    }

    private SDKJobQueue() {
        // With core and maximum size 1 and an unbounded queue, extra jobs wait instead of starting
        // a second thread or being rejected; keep-alive never applies because core threads do not
        // time out.
        workerThread = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void push(Runnable job) {
        workerThread.execute(job);
    }
}
