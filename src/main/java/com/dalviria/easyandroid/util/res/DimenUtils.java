package com.dalviria.easyandroid.util.res;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * This class provides conversions between dp, sp and pixel values: <br>
 *
 * 1) 将密度独立像素（dp）为单位的值转换为px（像素）【用 easy_dp_xx 维度值优先，无法获得则用系统转换】。 convert dp unit to px (pixel) value.<br>
 * `int px = DimenUtils.dpToPx(context, 1); //convert 1dp to equivalent pixels`
 * 2) convert pixel unit to sp value. <br>
 * `float sp = DimenUtils.pxToSp(context, 2); //convert 2px to sp`
 */
public class DimenUtils {

    /**
     * 将密度独立像素（dp）为单位的值转换为px（像素）【用 easy_dp_xx 维度值优先，无法获得则用系统转换】。
     * Convert dp to pixel value, which is a pixel depth, representing logic pixel size in screen.
     * @param dp The DP value.
     * @return pixel value.
     */
    public static int dpToPx(Context context, float dp)
    {
        // Whole values name the resource by integer, and fractions swap '.' for '_'. 16 gives
        // "easy_dp_16" and 1.5 gives "easy_dp_1_5". getIdentifier returns 0 when no such dimen
        // exists, which selects the system conversion.
        int resId = ResourceLookup.dimenId(context, "easy_dp_" + ((Math.ceil(dp) == Math.floor(dp) ? (int)dp : ("" + dp).replace(".", "_"))));
        // The int cast truncates, so 1.5dp at density 2.75 is 4.125 and becomes 4. The resource
        // value is truncated the same way.
        return (int)(resId > 0 ? context.getResources().getDimension(resId) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Convert pixel value to dp value, which is a pixel depth, representing logic pixel size in screen.<br>
     * 像素值转换为dp值。
     * @param context android context.
     * @param px pixel value.
     * @return dp value.
     */
    public static float pxToDp(Context context, float px){
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Convert pixel value to sp value.<br> The sp referred to scale-independent pixels,<br>
     * an abstract unit that is based on the original font pixel size. It can be converted to density pixel
     * units as the type of compute scale with the screen's density and the user's preference.
     * To 像素值转换为sp值。
     * @param context android context.
     * @param px pixel value.
     * @return sp value.
     */
    public static float pxToSp(Context context, float px){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so the result follows that setting as well
        // as screen density.
        return px / metrics.scaledDensity;
    }

    /**
     * Convert sp value to pixel value. The sp referred to scale-independent pixels,<br>
     * an abstract unit that is based on the original font pixel size. It can be converted to density pixel
     * units as the type of compute scale with the screen's density and the user's preference.
     * An easy_sp_xx dimension resource is used first when one exists.
     * @param sp The sp value.
     * @return pixel value.
     */
    public static int spToPx(Context context, float sp)
    {
        // Uses the same naming and zero-id fallback as dpToPx, with the easy_sp_ prefix and
        // COMPLEX_UNIT_SP, which applies the font scale.
        int resId = ResourceLookup.dimenId(context, "easy_sp_" + ((Math.ceil(sp) == Math.floor(sp) ? (int)sp : ("" + sp).replace(".", "_"))));
        return (int)(resId > 0 ? context.getResources().getDimension(resId) :TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
