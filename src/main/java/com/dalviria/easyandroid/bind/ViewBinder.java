/*
 * Static helpers that find a view by id, in an activity or under a parent view, and set one
 * property on it. findView casts to whatever type the caller expects, so a wrong type fails at the
 * call site with ClassCastException. Every setter calls a method on the found view, so an id that
 * is not present gives NullPointerException.
 */
package com.dalviria.easyandroid.bind;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

/**
 * Finds views by id in an activity or under a view and sets their common properties.
 */
public class ViewBinder {

    /**
     * Unchecked cast whose type comes from the call site, as in (ImageView) findView(layout, id).
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }

    public static void setOnClickListener(Activity activity, @IdRes int id, View.OnClickListener listener) {
        findView(activity, id).setOnClickListener(listener);
    }

    public static void setOnClickListener(View view, @IdRes int id, View.OnClickListener listener) {
        findView(view, id).setOnClickListener(listener);
    }

    public static void setOnLongClickListener(View view, @IdRes int id, View.OnLongClickListener listener) {
        findView(view, id).setOnLongClickListener(listener);
    }

    /**
     * true shows the view, false hides it with GONE.
     */
    public static void setVisible(Activity activity, @IdRes int id, boolean visible) {
        findView(activity, id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisible(View view, @IdRes int id, boolean visible) {
        findView(view, id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE directly, for the INVISIBLE case that setVisible
     * cannot give.
     */
    public static void setVisibility(Activity activity, @IdRes int id, int visibility) {
        findView(activity, id).setVisibility(visibility);
    }

    public static void setVisibility(View view, @IdRes int id, int visibility) {
        findView(view, id).setVisibility(visibility);
    }

    public static void setSelected(Activity activity, @IdRes int id, boolean selected) {
        findView(activity, id).setSelected(selected);
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as Button.
     */
    public static void setText(Activity activity, @IdRes int id, CharSequence text) {
        ((TextView) findView(activity, id)).setText(text);
    }

    public static void setText(View view, @IdRes int id, CharSequence text) {
        ((TextView) findView(view, id)).setText(text);
    }

    /**
     * Adds to the current text instead of replacing it.
     */
    public static void appendText(View view, @IdRes int id, CharSequence text) {
        ((TextView) findView(view, id)).append(text);
    }

    /**
     * Takes a colour resource and resolves it with the view's context.
     */
    public static void setTextColor(View view, @IdRes int id, @ColorRes int colorRes) {
        ((TextView) findView(view, id)).setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    /**
     * color is a packed ARGB value, not a resource id as in setTextColor.
     */
    public static void setBackgroundColor(View view, @IdRes int id, int color) {
        findView(view, id).setBackgroundColor(color);
    }
}
