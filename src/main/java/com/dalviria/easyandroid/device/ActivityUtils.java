/*
 * Checks whether an activity can be started and whether an Activity instance is still usable;
 * isActivityAvailable builds an explicit Intent and hands it to isIntentAvailable for the
 * PackageManager lookup.
 */
package com.dalviria.easyandroid.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.dalviria.easyandroid.EasyTypeAction;

public class ActivityUtils {

    // --- activities begin ---

    public static boolean isActivityAvailable(final Context context,final String packageName,final String activityName){
        // The activity name is passed through EasyTypeAction.resolveResourceText before it is set
        // as the class name.
        return isIntentAvailable(context,new Intent().setClassName(packageName,
                EasyTypeAction.resolveResourceText(context, activityName)));
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category, which are
        // the ones a plain startActivity would reach.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null;
    }

    // ---- activity helper begin -----

    public static boolean isActivityFinished(final Activity activity) {
        boolean isFinished = false;
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone; a null
        // activity counts as finished on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                isFinished = true;
            }
        } else {
            if (activity == null || activity.isFinishing()) {
                isFinished = true;
            }
        }
        return isFinished;
    }

    // ---- activity helper end -----
}
