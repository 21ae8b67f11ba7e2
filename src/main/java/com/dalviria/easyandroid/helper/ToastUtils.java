/*
 * Shows short toasts from text or from a string resource. The showToast overloads only forward to
 * show.
 */
package com.dalviria.easyandroid.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        // The toast is made with the application context rather than the one passed in, which may
        // be an activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getText(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
