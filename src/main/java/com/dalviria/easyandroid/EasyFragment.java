/*
 * Base fragment for the library's pages. In onViewCreated each colour setting is resolved in three
 * layers: a colour or string resource, then a non-empty SharedPrefs value, then a non-empty
 * fragment argument. The result is kept as a string for Color.parseColor. The set* helpers paint
 * views of the fragment's root with those strings, so they work only after onViewCreated. onResume
 * and onPause, also driven by setUserVisibleHint, pair onPageStart with onPageEnd and tint the
 * title bar, and putExtra builds the argument bundle that getExtra reads back.
 */
package com.dalviria.easyandroid;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.util.res.ColorStrings;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

/**
 * Base fragment. It resolves theme colours, runs loadData lazily when the page is visible, and
 * starts activities through the host activity.
 */
public class EasyFragment extends Fragment {

    /**
     * Set in onAttach by casting the host, so every host must be an EasyActivity or attaching
     * throws ClassCastException.
     */
    protected EasyActivity activity;
    /**
     * Created on the first putExtra and passed to setArguments on every call.
     */
    protected Bundle bundle;
    protected View view;
    /**
     * Set once loadData has run. Calling setLazyLoaded(false) makes it run again on the next visible
     * resume.
     */
    protected boolean hasInit;
    /**
     * Each colour string must be in a form Color.parseColor accepts, such as "#RRGGBB" or
     * "#AARRGGBB", or the helper that parses it throws IllegalArgumentException.
     */
    protected String themeColor;
    protected String buttonColor;
    protected String buttonTextColor;
    protected String viewBackground;
    protected String viewTextColor;
    protected String viewTextSecondColor;
    protected String activityBackground;
    protected String showDividerLine;
    /**
     * The "titleBarColor" and "backgroundColor" arguments, "" when not given.
     */
    protected String titleBarColor;
    protected String backgroundColor;
    /**
     * True between an onPageStart and its matching onPageEnd.
     */
    private boolean pageStarted;

    public boolean isLazyLoaded() {
        return hasInit;
    }

    public void setLazyLoaded(boolean hasInit) {
        this.hasInit = hasInit;
    }

    /**
     * Both view and themeColor are assigned in onViewCreated, so calling this earlier fails when
     * the null colour string is parsed.
     */
    public void setThemeColor(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewBinder.setBackgroundColor(view, viewIds[i], Color.parseColor(themeColor));
        }
    }

    /**
     * A new drawable is built for each view. The radius is in pixels, and horizontal only picks
     * the gradient direction.
     */
    public void setButtonColor(boolean horizontal, int radius, @IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewBinder.findView(view, viewIds[i]).setBackground(getRadiusGradientDrawable(Color.parseColor(buttonColor), horizontal, radius));
        }
    }

    /**
     * Every id must name a TextView, since the found view is cast before the colour is set.
     */
    public void setButtonTextColor(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ((TextView) ViewBinder.findView(view, viewIds[i])).setTextColor(Color.parseColor(buttonTextColor));
        }
    }

    public void setViewBackground(boolean horizontal, int radius, @IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewBinder.findView(view, viewIds[i]).setBackground(getRadiusGradientDrawable(Color.parseColor(viewBackground), horizontal, radius));
        }
    }

    public void setViewTextColor(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ((TextView) ViewBinder.findView(view, viewIds[i])).setTextColor(Color.parseColor(viewTextColor));
        }
    }

    public void setViewTextSecondColor(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ((TextView) ViewBinder.findView(view, viewIds[i])).setTextColor(Color.parseColor(viewTextSecondColor));
        }
    }

    public void setActivityBackground(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewBinder.setBackgroundColor(view, viewIds[i], Color.parseColor(activityBackground));
        }
    }

    /**
     * Both gradient stops use the same colour, so the fill is solid and the orientation has no
     * visible effect.
     */
    private static GradientDrawable getRadiusGradientDrawable(int color, boolean horizontal, int radius) {
        GradientDrawable drawable = new GradientDrawable(horizontal ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Text keeps its designed size whatever the system font scale.
     */
    private static void updateFontScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Resources are updated only when the scale differs from 1, so repeated calls on the same
        // context do nothing.
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Missing arguments and missing keys both give "", which the colour lookups treat as not set.
     */
    private String getExtra(String key) {
        return getArguments() == null ? "" : getArguments().getString(key, "");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (EasyActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateFontScale(getActivity());
        updateFontScale(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        // Precedence, for example for the theme: the titlebar_background resource is replaced by a
        // non-empty "theme_color" preference, which is replaced by a non-empty "themeColor"
        // argument. With preference "#FF0000" and no argument, the theme is "#FF0000"; an argument
        // "#00FF00" wins over both. The lines after this repeat the pattern for the other colours.
        themeColor = ColorStrings.toHexString(ContextCompat.getColor(activity, R.color.titlebar_background));
        themeColor = !TextUtils.isEmpty(SharedPrefs.getString(this.activity, "theme_color", "")) ? SharedPrefs.getString(this.activity, "theme_color", "") : themeColor;
        themeColor = !TextUtils.isEmpty(getExtra("themeColor")) ? getExtra("themeColor") : themeColor;
        buttonColor = ColorStrings.toHexString(ContextCompat.getColor(this.activity, R.color.easy_button_color));
        buttonColor = !TextUtils.isEmpty(SharedPrefs.getString(this.activity, "button_color", "")) ? SharedPrefs.getString(this.activity, "button_color", "") : buttonColor;
        buttonColor = !TextUtils.isEmpty(getExtra("buttonColor")) ? getExtra("buttonColor") : buttonColor;
        buttonTextColor = ColorStrings.toHexString(ContextCompat.getColor(this.activity, R.color.easy_button_text_color));
        buttonTextColor = !TextUtils.isEmpty(SharedPrefs.getString(this.activity, "button_text_color", "")) ? SharedPrefs.getString(this.activity, "button_text_color", "") : buttonTextColor;
        buttonTextColor = !TextUtils.isEmpty(getExtra("buttonTextColor")) ? getExtra("buttonTextColor") : buttonTextColor;
        viewBackground = ColorStrings.toHexString(ContextCompat.getColor(this.activity, R.color.easy_view_background));
        viewBackground = !TextUtils.isEmpty(SharedPrefs.getString(this.activity, "view_background", "")) ? SharedPrefs.getString(this.activity, "view_background", "") : viewBackground;
        viewBackground = !TextUtils.isEmpty(getExtra("viewBackground")) ? getExtra("viewBackground") : viewBackground;
        viewTextColor = ColorStrings.toHexString(ContextCompat.getColor(this.activity, R.color.easy_view_text_color));
        viewTextColor = !TextUtils.isEmpty(SharedPrefs.getString(this.activity, "view_text_color", "")) ? SharedPrefs.getString(this.activity, "view_text_color", "") : viewTextColor;
        viewTextColor = !TextUtils.isEmpty(getExtra("viewTextColor")) ? getExtra("viewTextColor") : viewTextColor;
        viewTextSecondColor = ColorStrings.toHexString(ContextCompat.getColor(this.activity, R.color.easy_view_text_second_color));
        viewTextSecondColor = !TextUtils.isEmpty(SharedPrefs.getString(this.activity, "view_text_second_color", "")) ? SharedPrefs.getString(this.activity, "view_text_second_color", "") : viewTextSecondColor;
        viewTextSecondColor = !TextUtils.isEmpty(getExtra("viewTextSecondColor")) ? getExtra("viewTextSecondColor") : viewTextSecondColor;
        activityBackground = ColorStrings.toHexString(ContextCompat.getColor(this.activity, R.color.easy_activity_background));
        activityBackground = !TextUtils.isEmpty(SharedPrefs.getString(this.activity, "activity_background", "")) ? SharedPrefs.getString(this.activity, "activity_background", "") : activityBackground;
        activityBackground = !TextUtils.isEmpty(getExtra("activityBackground")) ? getExtra("activityBackground") : activityBackground;
        // The default is the show_divider_line string, not a colour resource. Only "0" hides the
        // divider line in onResume.
        showDividerLine = getString(R.string.show_divider_line);
        showDividerLine = !TextUtils.isEmpty(SharedPrefs.getString(this.activity, "show_divider_line", "")) ? SharedPrefs.getString(this.activity, "show_divider_line", "") : showDividerLine;
        showDividerLine = !TextUtils.isEmpty(getExtra("showDividerLine")) ? getExtra("showDividerLine") : showDividerLine;
        // These two have no resource or preference layer and are only stored here.
        titleBarColor = getExtra("titleBarColor");
        backgroundColor = getExtra("backgroundColor");

        // The status bar follows the resolved theme. The navigation bar always uses the resource
        // colour, ignoring preferences and arguments.
        activity.getWindow().setStatusBarColor(Color.parseColor(themeColor));
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.easy_activity_background));
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {}
        // A fragment whose visibility hint is false, such as an off-screen pager page, skips all
        // of this until setUserVisibleHint(true) arrives.
        if (getUserVisibleHint()) {
            // loadData runs once, before the first onPageStart.
            if (!hasInit) {
                hasInit = true;
                loadData();
            }
            onPageStart();
            pageStarted = true;

            // Title bar tinting uses themeColor, not the titleBarColor field, and runs on every
            // visible resume. A missing or hidden title bar is left alone.
            TitleBar titlebar = ViewBinder.findView(view, R.id.titlebar);
            if (titlebar != null && titlebar.getVisibility() == View.VISIBLE) {
                int titleBarColor = Color.parseColor(themeColor);
                // Light backgrounds get the easy_item_text colour and dark ones get white. For
                // example, "#FFFFFF" has luminance 1.0 and takes the item text colour, while
                // "#000000" has 0 and takes white.
                boolean isLight = ColorUtils.calculateLuminance(titleBarColor) > 0.5;
                titlebar.setBackgroundColor(titleBarColor);
                titlebar.setTitleColor(isLight ? ContextCompat.getColor(activity, R.color.easy_item_text) : Color.WHITE);

                if (TextUtils.equals(showDividerLine, "0")) {
                    titlebar.hideDividerLine();
                } else {
                    titlebar.showDividerLine();
                }
            }
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {}
        // Runs only after an onPageStart so that start and end calls stay paired.
        if (pageStarted) {
            pageStarted = false;
            onPageEnd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the fragment is resumed, the hint is only recorded and the later onResume reads
        // it. Once resumed, the lifecycle methods run at once, so each visibility change starts or
        // ends the page immediately.
        if (isResumed()) {
            if (isVisibleToUser) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    /**
     * Runs on the first visible resume; list pages override only retryLoad.
     */
    public void loadData() {
        // Calls retryLoad, so a subclass can put its loading there and call it again later on its
        // own.
        retryLoad();
    }

    public void retryLoad() {}

    /**
     * Attached, with its host activity not finishing: safe to touch the views from a callback.
     */
    public boolean isAlive() {
        // isAdded is checked first, so the activity field, which is null before onAttach, is read
        // only once the fragment is added.
        return isAdded() && !activity.isFinishing();
    }

    public void onPageStart() {}

    public void onPageEnd() {}

    public EasyActivity getEasyActivity() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        // Delegated to the host when attached; a detached fragment falls back to Fragment's own
        // version.
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivity(intent, options);
        } else {
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Started through the host activity, so the result goes to the activity's
        // onActivityResult, not to this fragment's.
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * putDefaultParam and putArgument behave the same: an empty value never overwrites an existing
     * one.
     */
    public EasyFragment putDefaultParam(String key, String value) {
        return putExtra(key, value, false);
    }

    /**
     * Because equalValue is set, an empty value clears an existing key to "".
     */
    public EasyFragment setArgument(String key, String value) {
        return putExtra(key, value, true);
    }

    public EasyFragment putArgument(String key, String value) {
        return putExtra(key, value, false);
    }

    /**
     * An empty key is ignored, and a new key stores null as "". An existing key is replaced only
     * by a non-empty value, unless equalValue clears it to "". E.g. putArgument("a","x") then
     * putArgument("a","") keeps "x"; setArgument("a","") gives "".
     */
    public EasyFragment putExtra(String key, String value, boolean equalValue) {
        if (this.bundle == null) {
            // A fresh bundle replaces whatever arguments were set by other means, so values passed
            // to setArguments directly are dropped on the first putExtra.
            this.bundle = new Bundle();
        }
        if (!TextUtils.isEmpty(key)) {
            if (!bundle.containsKey(key)) {
                bundle.putString(key, TextUtils.isEmpty(value) ? "" : value);
            } else {
                if (!TextUtils.isEmpty(value)) {
                    bundle.putString(key, TextUtils.isEmpty(value) ? "" : value);
                } else if (equalValue) {
                    bundle.putString(key, TextUtils.isEmpty(value) ? "" : value);
                }
            }
        }
        // Fragment.setArguments throws IllegalStateException once the fragment's state has been
        // saved, so arguments belong before the fragment is added.
        setArguments(this.bundle);
        return this;
    }
}
