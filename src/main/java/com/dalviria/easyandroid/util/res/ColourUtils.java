/*
 * Supplies opaque named colours and derives colour palettes in HSV space, calling colorToHSV and
 * HSVToColor unqualified because the class extends Color. harmonyColors turns a colour int into a
 * hue, saturation, value array and hands it to one of four palette builders chosen by ColorScheme.
 * Each builder returns four colours, moving the hue with wrapHue and scaling or lowering
 * saturation and value. contrastTextColor and complementColor each work on a single colour.
 */
package com.dalviria.easyandroid.util.res;

import android.graphics.Color;

public class ColourUtils extends Color{
    /**
     * Selects which palette builder harmonyColors calls; every constant has a case there, so a
     * non-null scheme always yields a four-element array.
     */
    public enum ColorScheme
    {
        /**
         * 相似色
         */
        ColorSchemeAnalagous,
        /**
         * 单色
         */
        ColorSchemeMonochromatic,
        /**
         * 三色
         */
        ColorSchemeTriad,
        /**
         * 和谐配色(对比色)
         */
        ColorSchemeComplementary;
    }

    /**
     * Each named colour below comes from Color.rgb, which fixes alpha at 255, so all of them are
     * fully opaque.
     */
    public static int violetBright() {
        return Color.rgb(191, 95, 255);
    }

    public static int indigoDeep() {
        return Color.rgb(54,11,88);
    }

    public static int lilacMauve() {
        return Color.rgb(204,153,204);
    }

    public static int plumDark() {
        return Color.rgb(105,5,98);
    }

    public static int mauveDusky() {
        return Color.rgb(139,102,139);
    }

    public static int amethyst() {
        return Color.rgb(207,100,235);
    }

    public static int orchid() {
        return Color.rgb(218,112,214);
    }

    public static int violetPurple() {
        return Color.rgb(140,93,228);
    }

    public static int lavenderPink() {
        return Color.rgb(229,180,235);
    }

    public static int raspberry() {
        return Color.rgb(135, 38, 87);
    }

    public static int amiablePeach() {
        return Color.rgb(236, 214, 197);
    }

    public static int oldLace() {
        return Color.rgb(253, 245, 230);
    }

    public static int linen() {
        return Color.rgb(250, 240, 230);
    }

    public static int seashell() {
        return Color.rgb(255, 245, 238);
    }

    public static int mistyRose() {
        return Color.rgb(255, 228, 225);
    }

    public static int antiqueWhite() {
        return Color.rgb(250, 235, 215);
    }

    public static int wheatCream() {
        return Color.rgb(240, 226, 187);
    }

    public static int tanPink() {
        return Color.rgb(222, 182, 151);
    }

    public static int papayaWhip() {
        return Color.rgb(252, 230, 201);
    }

    public static int beige() {
        return Color.rgb(245, 245, 220);
    }

    public static int salmonPink() {
        return Color.rgb(241, 167, 162);
    }

    public static int apricot() {
        return Color.rgb(250, 154, 79);
    }

    public static int snow() {
        return Color.rgb(255, 250, 250);
    }

    public static int ivory() {
        return Color.rgb(255, 255, 240);
    }

    public static int mintGreen() {
        return Color.rgb(77, 226, 140);
    }

    public static int ghostWhite() {
        return Color.rgb(248, 248, 255);
    }

    public static int powderBlue() {
        return Color.rgb(190, 220, 230);
    }

    public static int azure() {
        return Color.rgb(99, 161, 247);
    }

    public static int grassGreen() {
        return Color.rgb(83, 215, 106);
    }

    public static int leafGreen() {
        return Color.rgb(99, 214, 74);
    }

    public static int cornflowerBlue() {
        return Color.rgb(100, 149, 237);
    }

    public static int coralRed() {
        return Color.rgb(233, 87, 95);
    }

    public static int silver() {
        return Color.rgb(192, 192, 192);
    }

    public static int tomato() {
        return Color.rgb(255, 99, 71);
    }

    /**
     * Returns the same value as eggshell, rgb(240, 238, 215).
     */
    public static int parchment () {
        return Color.rgb(240, 238, 215);
    }

    public static int charcoal() {
        return Color.rgb(64, 64, 64);
    }

    public static int grey() {
        return Color.rgb(128, 128, 128);
    }

    public static int chartreuse() {
        return Color.rgb(192, 242, 39);
    }

    public static int brightGreen() {
        return Color.rgb(56, 237, 56);
    }

    public static int lightSteel() {
        return Color.rgb(200, 213, 219);
    }

    public static int turquoiseDark() {
        return Color.rgb(28, 160, 170);
    }

    public static int mintCream() {
        return Color.rgb(216, 255, 231);
    }

    // Neutral with Green tint
    public static int eggshell() {
        return Color.rgb(240, 238, 215);
    }

    public static int cornBlue() {
        return Color.rgb(102, 169, 251);
    }

    public static int lightGreen() {
        return Color.rgb(126, 242, 124);
    }

    public static int paleGreen() {
        return Color.rgb(176, 226, 172);
    }

    public static int periwinkle() {
        return Color.rgb(135, 159, 237);
    }

    public static int aquaLight() {
        return Color.rgb(112, 219, 219);
    }

    public static int skyBlueLight() {
        return Color.rgb(141, 218, 247);
    }

    public static int deepSkyBlue() {
        return Color.rgb(0, 178, 238);
    }

    public static int dodgerBlueDark() {
        return Color.rgb(13, 79, 139);
    }

    public static int steelBlue() {
        return Color.rgb(67, 114, 170);
    }

    public static int elegantSlate() {
        return Color.rgb(103, 153, 170);
    }

    public static int slateGrey() {
        return Color.rgb(118, 122, 133);
    }

    public static int tealBlue() {
        return Color.rgb(23, 137, 155);
    }

    public static int hotPinkLight() {
        return Color.rgb(255, 105, 180);
    }

    public static int lightCoral() {
        return Color.rgb(240, 128, 128);
    }

    public static int jadeGreen() {
        return Color.rgb(1, 152, 117);
    }

    public static int nearBlack() {
        return Color.rgb(34, 34, 34);
    }

    public static int espresso() {
        return Color.rgb(70, 45, 29);
    }

    public static int charcoalNightBlue() {
        return Color.rgb(13, 26, 35);
    }

    public static int ochre() {
        // #DDAA3B
        return Color.rgb(221, 170, 59);
    }

    public static int caramel() {
        return Color.rgb(196, 142, 72);
    }

    public static int mustard() {
        return Color.rgb(205, 171, 45);
    }

    public static int oliveGold() {
        return Color.rgb(139, 117, 18);
    }

    public static int lemonYellow() {
        return Color.rgb(229, 227, 58);
    }

    public static int scarletRed() {
        return Color.rgb(228, 31, 54);
    }

    public static int vermilion(){
        return Color.rgb(242, 71, 63);
    }

    public static int honey() {
        return Color.rgb(242, 187, 97);
    }

    public static int peach(){
        // 桃花
        return Color.rgb(248, 197, 143);
    }

    public static int goldenMustard() {
        return Color.rgb(215, 170, 51);
    }

    public static int chartreuseDark() {
        return Color.rgb(69, 139, 0);
    }

    public static int lemonChiffon() {
        return Color.rgb(254, 241, 181);
    }

    public static int sienna() {
        return Color.rgb(160, 82, 45);
    }

    public static int chocolate() {
        return Color.rgb(94, 38, 5);
    }

    public static int umber() {
        return Color.rgb(123, 63, 9);
    }

    public static int brickRed() {
        return Color.rgb(151, 27, 16);
    }

    public static int firebrick() {
        return Color.rgb(190, 38, 37);
    }

    public static int rustBrown() {
        return Color.rgb(138, 54, 15);
    }

    public static int copper() {
        return Color.rgb(184, 102, 37);
    }

    public static int orangeSoft() {
        return Color.rgb(247, 145, 55);
    }

    public static int deepPink() {
        return Color.rgb(255, 20, 147);
    }

    public static int hotPink() {
        return Color.rgb(255, 95, 154);
    }

    public static int cinnamon() {
        return Color.rgb(141, 60, 15);
    }

    public static int burgundy() {
        return Color.rgb(80, 4, 28);
    }

    public static int crimsonDark() {
        return Color.rgb(187, 18, 36);
    }

    public static int firebrickRed() {
        return Color.rgb(229,0,15);
    }


    public static int indianRed() {
        return Color.rgb(205, 92, 92);
    }

    public static int burntOrange() {
        return Color.rgb(199, 63, 23);
    }

    public static int amberOrange() {
        return Color.rgb(237, 145, 33);
    }

    public static int royalBlue() {
        return Color.rgb(47, 112, 225);
    }

    public static int denimBlue(){
        return Color.rgb(89,113,173);
    }

    public static int taupeGrey() {
        return Color.rgb(133, 117, 112);
    }

    public static int oliveDrab() {
        return Color.rgb(91, 114, 34);
    }

    public static int pineGreen() {
        return Color.rgb(87, 121, 107);
    }

    public static int oliveGreen() {
        return Color.rgb(107, 142, 35);
    }

    public static int forestGreen() {
        return Color.rgb(32, 87, 14);
    }

    public static int sageGreen() {
        return Color.rgb(134, 198, 124);
    }

    public static int moss() {
        return Color.rgb(99, 111, 87);
    }


    /**
     * Complementary hues
     */
    public static int[] complementaryHues(float[] hsv)
    {
        // hsv[1] * 5 is already a float, so 5/7 is not cut to integer 0; a saturation of 0.7
        // becomes 0.5.
        float [] hsv1 = {hsv[0], hsv[1] * 5/7, hsv[2]};
        // Same hue with value cut by a fifth, for example 1.0 to 0.8.
        float [] hsv2 = {hsv[0], hsv[1], hsv[2] * 4/5};
        // The last two entries sit on the opposite hue, one with the original saturation and one
        // scaled by 5/7; a hue of 200 gives 380, which wrapHue brings back to 20.
        float [] hsv3 = {wrapHue(hsv[0], 180), hsv[1], hsv[2]};
        float [] hsv4 = {wrapHue(hsv[0], 180), hsv[1] * 5/7, hsv[2]};
        return new int[]{ HSVToColor(hsv1),HSVToColor(hsv2),HSVToColor(hsv3),HSVToColor(hsv4) };
    }

    /**
     * Returns four neighbours at hue offsets +15, +30, -15 and -30, each a little less saturated
     * and darker, the ±30 ones darker still.
     */
    public static int[] analogousHues(float[] hsv)
    {
        // Subtracting the double 0.05 promotes the float to double, hence the cast back; a
        // saturation of 0 becomes -0.05, since no step here clamps it.
        float [] hsv1 = {wrapHue(hsv[0], 15), (float)(hsv[1] - 0.05), (float)(hsv[2] - 0.05)};
        float [] hsv2 = {wrapHue(hsv[0], 30), (float)(hsv[1] - 0.05), (float)(hsv[2] - 0.1)};
        float [] hsv3 = {wrapHue(hsv[0], -15), (float)(hsv[1] - 0.05), (float)(hsv[2] - 0.05)};
        // Negative offsets wrap upward: hue 10 minus 30 gives -20, then 340.
        float [] hsv4 = {wrapHue(hsv[0], -30), (float)(hsv[1] - 0.05), (float)(hsv[2] - 0.1)};
        return new int[]{ HSVToColor(hsv1),HSVToColor(hsv2),HSVToColor(hsv3),HSVToColor(hsv4) };
    }

    /**
     * Keeps the hue and lowers value and saturation by fixed ratios; with value 0.9 the four
     * values are 0.45, 0.3, 0.6 and 0.72.
     */
    public static int[] monochromaticHues(float[] hsv)
    {
        float [] hsv1 = {hsv[0], hsv[1], hsv[2]/2};
        // This variant halves saturation and takes a third of value, making it the darkest of the
        // four.
        float [] hsv2 = {hsv[0], hsv[1]/2, hsv[2]/3};
        float [] hsv3 = {hsv[0], hsv[1]/3, hsv[2] * 2 / 3};
        float [] hsv4 = {hsv[0], hsv[1], hsv[2] * 4/5};
        return new int[]{ HSVToColor(hsv1),HSVToColor(hsv2),HSVToColor(hsv3),HSVToColor(hsv4) };
    }

    /**
     * Returns two colours on each of the hues 120 and 240 degrees away; hue 300 yields 60 and 180
     * after wrapping.
     */
    public static int[] triadHues(float[] hsv)
    {
        float [] hsv1 = {wrapHue(hsv[0], 120), hsv[1], hsv[2] };
        // Saturation scaled by 7/6 goes above 1 whenever it starts above 6/7, so 0.9 gives 1.05;
        // value drops by 0.05.
        float [] hsv2 = {wrapHue(hsv[0], 120), hsv[1]*7/6, (float)(hsv[2] - 0.05)};
        float [] hsv3 = {wrapHue(hsv[0], 240), hsv[1], hsv[2] };
        float [] hsv4 = {wrapHue(hsv[0], 240), hsv[1]*7/6, (float)(hsv[2] - 0.05)};
        return new int[]{ HSVToColor(hsv1),HSVToColor(hsv2),HSVToColor(hsv3),HSVToColor(hsv4) };
    }


    /**
     * Chooses black or white text for a background colour from its weighted luminance; the alpha
     * channel is not read.
     */
    public static int contrastTextColor(int color) {
        int[] RGBValues = new int[3];
        // The channels are ints from 0 to 255, so the weighted sum also runs from 0 to 255.
        RGBValues[0] = Color.red(color);
        RGBValues[1] = Color.green(color);
        RGBValues[2] = Color.blue(color);
        // The sum is divided by 255, so black is chosen once 0.299R + 0.587G + 0.114B exceeds 127.5.
        // Pure blue (0, 0, 255) sums to 29.07 and gets white; grey 128 gets black.
        double grayScaleValue = 1 - (0.299 * RGBValues[0] + 0.587*RGBValues[1] + 0.114*RGBValues[2]) / 255;

        // A luminance of exactly 127.5 gives 0.5 and so falls to white.
        if (grayScaleValue < 0.5) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Keeps saturation and value and moves the hue half way round the wheel: red at 0 becomes 180,
     * and hue 200 becomes 20. The result is opaque whatever the input alpha, because HSVToColor
     * without an alpha argument uses 255.
     */
    public static int complementColor(int color){
        float[] hsv = new float[3];
        colorToHSV(color, hsv);
        // The arguments are the reverse of the other calls, but wrapHue only adds them, so their
        // order does not change the result.
        hsv[0] = wrapHue(180, hsv[0]);
        return HSVToColor(hsv);
    }

    /**
     * Converts the colour to HSV once and passes that array to the chosen builder, which only
     * reads it. A null scheme makes the switch throw NullPointerException.
     */
    public static int[] harmonyColors(int color, ColorScheme colorScheme) {
        float hsv[] = new float[3];
        colorToHSV(color, hsv);
        int[] ret = null;
        switch (colorScheme) {
            case ColorSchemeAnalagous:
                ret = analogousHues(hsv);
                break;
            case ColorSchemeMonochromatic:
                ret = monochromaticHues(hsv);
                break;
            case ColorSchemeTriad:
                ret = triadHues(hsv);
                break;
            case ColorSchemeComplementary:
                ret = complementaryHues(hsv);
                break;
        }

        return ret;
    }

    /**
     * Adds amount and corrects by at most one turn, so the result stays within 0..360 only when
     * hue is in that range and amount lies between -360 and 360. The test is strictly greater, so
     * 180 plus 180 returns 360 rather than 0.
     */
    public static float wrapHue(float hue, float amount) {
        hue += amount;
        if (hue > 360) {
            hue -= 360;
        } else if (hue < 0) {
            hue += 360;
        }

        return hue;
    }
}
