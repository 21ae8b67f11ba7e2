package com.dalviria.easyandroid.util.res;

import android.content.Context;

/**
 * ResourceLookup, lookup resource id.
 */
public class ResourceLookup {

    /**
     * Get the color id of a color name in the context's package.
     *
     * @param ctx android context.
     * @param colorName color name.
     * @return color id.
     */
    public static int colorId(Context ctx, String colorName)
    {
        // Every lookup searches only the context's own package name and returns 0 when no resource
        // of that name and type exists. DimenUtils tests resId > 0 for that case.
        return ctx.getResources().getIdentifier(colorName, "color", ctx.getPackageName());
    }

    /**
     * Get the dimen id of a dimen name in the context's package.
     *
     * @param ctx android context.
     * @param dimenName dimen name.
     * @return dimen id.
     */
    public static int dimenId(Context ctx, String dimenName)
    {
        // The name excludes the type, which is passed separately. DimenUtils calls this with names
        // such as "easy_dp_16" or "easy_sp_1_5".
        return ctx.getResources().getIdentifier(dimenName, "dimen", ctx.getPackageName());
    }

    /**
     * Get the drawable id of a drawable name in the context's package.
     *
     * @param ctx android context.
     * @param drawableName drawable name.
     * @return drawable id.
     */
    public static int drawableId(Context ctx, String drawableName)
    {
        return ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getPackageName());
    }

    /**
     * Get the view id of a view name in the context's package.
     *
     * @param ctx android context.
     * @param viewName view name.
     * @return view id.
     */
    public static int viewId(Context ctx, String viewName)
    {
        // The type here is "id", matching ids declared as @+id/name in layouts.
        return ctx.getResources().getIdentifier(viewName, "id", ctx.getPackageName());
    }

    /**
     * Get the layout id of a layout name in the context's package.
     *
     * @param ctx android context.
     * @param layoutName layout name.
     * @return layout id.
     */
    public static int layoutId(Context ctx, String layoutName)
    {
        return ctx.getResources().getIdentifier(layoutName, "layout", ctx.getPackageName());
    }

    /**
     * Get the raw id of a raw name in the context's package.
     *
     * @param ctx android context.
     * @param rawName raw name.
     * @return raw id.
     */
    public static int rawId(Context ctx, String rawName)
    {
        return ctx.getResources().getIdentifier(rawName, "raw", ctx.getPackageName());
    }

    /**
     * Get the array id of an array name in the context's package.
     *
     * @param ctx android context.
     * @param arrayName array name.
     * @return array id.
     */
    public static int arrayId(Context ctx, String arrayName)
    {
        return ctx.getResources().getIdentifier(arrayName, "array", ctx.getPackageName());
    }

    /**
     * Get the string id of a string name in the context's package.
     *
     * @param ctx android context.
     * @param stringName string name.
     * @return string id.
     */
    public static int stringId(Context ctx, String stringName)
    {
        return ctx.getResources().getIdentifier(stringName, "string", ctx.getPackageName());
    }

    /**
     * Get the style id of a style name in the context's package.
     *
     * @param ctx android context.
     * @param styleName style name.
     * @return style id.
     */
    public static int styleId(Context ctx, String styleName)
    {
        return ctx.getResources().getIdentifier(styleName, "style", ctx.getPackageName());
    }

    /**
     * Get the styleable id of a styleable name in the context's package.
     *
     * @param ctx android context.
     * @param styleableName styleable name.
     * @return styleable id.
     */
    public static int styleableId(Context ctx, String styleableName)
    {
        return ctx.getResources().getIdentifier(styleableName, "styleable", ctx.getPackageName());
    }
}
