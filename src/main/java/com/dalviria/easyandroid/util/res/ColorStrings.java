/*
 * Formats a colour int as a #AARRGGBB hex string, and rebuilds a colour with an alpha taken from a
 * fraction while keeping its red, green and blue channels.
 */
package com.dalviria.easyandroid.util.res;

import android.graphics.Color;

/**
 * Color to string conversions.<br>
 */
public class ColorStrings {

    /**
     * 颜色转换为 "#AARRGGBB" 标准 {@link String}。例如：不透明红，"#FFFF0000"。
     *
     * @param color 颜色值
     * @return "#AARRGGBB" {@link String}
     */
    public static String toHexString(int color)
    {
        StringBuilder sb = new StringBuilder();
        String aString = Integer.toHexString(Color.alpha(color));
        String rString = Integer.toHexString(Color.red(color));
        String gString = Integer.toHexString(Color.green(color));
        String bString = Integer.toHexString(Color.blue(color));
        // Integer.toHexString drops leading zeros and gives lowercase digits, so each channel is
        // padded to two digits: red 5 becomes 05, and opaque red prints as #ffff0000.
        aString = aString.length() == 1 ? ("0" + aString) : aString;
        rString = rString.length() == 1 ? ("0" + rString) : rString;
        gString = gString.length() == 1 ? ("0" + gString) : gString;
        bString = bString.length() == 1 ? ("0" + bString) : bString;
        return sb.append("#").append(aString).append(rString).append(gString).append(bString).toString();
    }

    /**
     * 颜色透明度。透明度 [0, 1]，两端包括。
     *
     * @param alpha 透明度
     * @param color 要修改的颜色值
     * @return 修改颜色值的透明度
     */
    public static int withAlpha(float alpha, int color)
    {
        // The cast truncates and the result is clamped to 0..255: 0.5 gives 127, 1.2 gives 306 and
        // then 255, and -0.1 gives -25 and then 0.
        int alphaByte = Math.min(255, Math.max(0, (int) (255 * alpha)));
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alphaByte, r, g, b);
    }
}
