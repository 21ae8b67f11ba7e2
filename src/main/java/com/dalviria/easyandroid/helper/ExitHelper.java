package com.dalviria.easyandroid.helper;

import android.app.Activity;

public class ExitHelper {

    private static final long RAPID_CLICK_INTERVAL = 500L;
    private static final long EXIT_INTERVAL = 2000L;

    private static long lastClickTime;
    private static long lastBackTime;

    // true when this click follows the last one within the interval; such a click is ignored
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < RAPID_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isRapidClick();
    }

    // the first back press shows the tip, a second one within the interval finishes the activity
    public static void confirmExit(Activity activity, String tips) {
        long now = System.currentTimeMillis();
        if (now - lastBackTime < EXIT_INTERVAL) {
            activity.finish();
        } else {
            lastBackTime = now;
            ToastUtils.show(activity, tips);
        }
    }
}
