/*
 * Tracks whether the app has at least one started activity by counting start and stop lifecycle
 * callbacks, and tells every registered ForegroundStatusChanged listener when that count leaves or
 * returns to zero. The counter and the inForeground flag are updated together in onActivityStarted
 * and onActivityStopped, while onActivityResumed can also raise the flag if it is still false.
 * Callbacks arrive only after the instance is registered for the application's activity lifecycle.
 */
package com.garteren.navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationForegroundListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities started but not yet stopped; a start/stop pair for each activity brings it back
     * to zero.
     */
    private int runningActivityCount = 0;

    AtomicBoolean inForeground = new AtomicBoolean(false);

    /**
     * Listeners are called in the order they were added.
     */
    List<ForegroundStatusChanged> listener = new ArrayList<>();

    public void addListener(ForegroundStatusChanged c) {
        listener.add(c);
    }

    public void removeListener(ForegroundStatusChanged c) {
        listener.remove(c);
    }

    public boolean isInForeground() { return  inForeground.get(); }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before the increment, so only the first start fires, e.g. count 0 notifies and
        // becomes 1, while a second activity starting at 1 stays silent.
        if (runningActivityCount == 0) {
            inForeground.set(true);
            for(ForegroundStatusChanged l : listener) {
                l.onApplicationComesToForeground();
            }
        }
        runningActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Raises foreground on a resume whenever the flag is still false, sending the same
        // notification as a first start.
        if (!inForeground.get()) {
            inForeground.set(true);
            for(ForegroundStatusChanged l : listener) {
                l.onApplicationComesToForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented before the test so stopping the last activity (1 to 0) signals background,
        // while stopping one of two (2 to 1) does not.
        runningActivityCount--;

        if (runningActivityCount == 0) {
            inForeground.set(false);
            for(ForegroundStatusChanged l : listener) {
                l.onApplicationGoesToBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    public interface ForegroundStatusChanged {
        public void onApplicationComesToForeground();
        public void onApplicationGoesToBackground();
    }
}
