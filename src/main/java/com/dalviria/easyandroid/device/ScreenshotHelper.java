/*
 * Captures bitmaps of an activity's whole window or of one view through the view drawing cache.
 * Each capture enables the cache, reads it, copies the result into its own ARGB_8888 bitmap, then
 * destroys the cache; any exception gives null.
 */
package com.dalviria.easyandroid.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.dalviria.easyandroid.screen.ScreenHelper;

/**
 * 截屏辅助类
 */

public class ScreenshotHelper {

    /**
     * 获取当前屏幕的截图，包括状态栏
     *
     * @param activity activity 当前activity
     * @return Bitmap
     */
    public static Bitmap captureActivity(Activity activity) {
        // Passes false, so the status bar area stays in the image.
        return captureActivityWithStatusBar(activity, false);
    }

    /**
     * 获取当前屏幕的截图，
     *
     * @param activity activity 当前activity
     * @param removeStatusBar true 去掉状态栏区域
     * @return Bitmap
     */
    public static Bitmap captureActivityWithStatusBar(Activity activity, boolean removeStatusBar) {
        try {
            //先设置TRUE
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null && removeStatusBar) {
                // The crop starts below the status bar and spans screen width by screen height
                // minus bar height; a 1080x1920 display with a 63-pixel bar gives 1080x1857.
                int statusBarHeight = ScreenHelper.getStatusBarHeight(activity);
                //得到截屏所占矩形区域
                bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight,
                        activity.getResources().getDisplayMetrics().widthPixels,
                        activity.getResources().getDisplayMetrics().heightPixels - statusBarHeight);
                if (bitmap != null) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
            } else if (bitmap != null) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            // Runs only after the copies above, because destroyDrawingCache recycles the cache
            // bitmap.
            view.destroyDrawingCache();
            return bitmap;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 获取屏幕中某个view区域的截图
     *
     * @param view 用于截取的view
     * @return Bitmap
     */
    public static Bitmap captureView(View view) {
        try {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                // Unlike the activity capture, this copy is mutable (true).
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            view.destroyDrawingCache();

            return bitmap;
        }catch (Exception e){
            return null;
        }
    }


}
