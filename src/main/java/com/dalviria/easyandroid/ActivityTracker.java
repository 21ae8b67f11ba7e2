/*
 * Tracks app-wide activity state in one lazily created shared instance: how many activities are
 * started, which one was started most recently, and whether an activity is resumed. The state
 * changes only through the on...-named methods, and the count balances only if each start is
 * matched by one stop.
 */
package com.dalviria.easyandroid;

import android.app.Activity;
import android.os.Bundle;

public class ActivityTracker {
    private Activity topActivity;
    private int activityCount;
    private boolean resumed;
    private static ActivityTracker instance;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        // The lock on the class object means concurrent first calls create a single instance.
        synchronized(ActivityTracker.class) {
            if (instance == null) {
                instance = new ActivityTracker();
            }
        }

        return instance;
    }

    public int getActivityCount() {
        return this.activityCount;
    }

    public Activity getTopActivity() {
        return this.topActivity;
    }

    public boolean isResumed() {
        return this.resumed;
    }

    public boolean hasStartedActivities() {
        return this.activityCount > 0;
    }

    public void onActivityStarted(Activity newTopActivity, Bundle savedState) {
        if (this.topActivity != newTopActivity) {
            this.topActivity = newTopActivity;
        }

        ++this.activityCount;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityResumed(Activity activity) {
        // One flag for the whole app, not for each activity, so the latest resume or pause call
        // wins.
        this.resumed = true;
    }

    public void onActivityPaused(Activity activity) {
        this.resumed = false;
    }

    /**
     * The top is cleared only if the stopped activity is the current one; e.g. A starts, B starts
     * (count 2, top B), A stops (count 1, top still B).
     */
    public void onActivityStopped(Activity stoppedActivity) {
        if (this.topActivity == stoppedActivity) {
            this.topActivity = null;
        }

        --this.activityCount;
    }

    public void onActivityPreDestroyed(Activity stoppedActivity) {
    }

    public void onActivityDestroyed(Activity stoppedActivity) {
    }
}
