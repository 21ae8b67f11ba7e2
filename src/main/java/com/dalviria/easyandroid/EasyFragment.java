package cn.drabevex.easyandroid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.ColorUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.util.system.ConfigurationUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Base fragment. It resolves theme colours, runs onInitData lazily when the page is visible, and
 * starts activities through the host activity.
 */
public class EasyFragment extends Fragment {

    protected EasyActivity activity;
    protected Bundle bundle;
    protected View view;
    /**
     * Set once onInitData has run. Calling hasInit(false) makes it run again on the next visible
     * resume.
     */
    protected boolean hasInit;
    protected String themeColor;
    protected String buttonColor;
    protected String buttonTextColor;
    protected String viewBackground;
    protected String viewTextColor;
    protected String viewTextSecondColor;
    protected String activityBackground;
    protected String showDividerLine;

    public boolean hasInit() {
        return hasInit;
    }

    public void hasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }

    /**
     * The colour setters need onViewCreated to have run first. Before that, view and the colour
     * strings are null and Color.parseColor throws.
     */
    public void setThemeColor(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewFindUtils.setBackgroundColor(view, viewIds[i], Color.parseColor(themeColor));
        }
    }

    public void setButtonColor(boolean horizontal, int radius, @IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewFindUtils.setBackground(view, viewIds[i], DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(buttonColor), horizontal, radius));
        }
    }

    public void setButtonTextColor(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewFindUtils.setTextColor(view, viewIds[i], Color.parseColor(buttonTextColor));
        }
    }

    public void setViewBackground(boolean horizontal, int radius, @IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewFindUtils.setBackground(view, viewIds[i], DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(viewBackground), horizontal, radius));
        }
    }

    public void setViewTextColor(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewFindUtils.setTextColor(view, viewIds[i], Color.parseColor(viewTextColor));
        }
    }

    public void setViewTextSecondColor(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewFindUtils.setTextColor(view, viewIds[i], Color.parseColor(viewTextSecondColor));
        }
    }

    public void setActivityBackground(@IdRes int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            ViewFindUtils.setBackgroundColor(view, viewIds[i], Color.parseColor(activityBackground));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The font scale is applied to both the host activity and the fragment context.
        ConfigurationUtils.updateFontScale(getActivity());
        ConfigurationUtils.updateFontScale(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be an EasyActivity, or this cast throws ClassCastException.
        activity = (EasyActivity) getActivity();
        this.view = view;

        // Each colour resolves in three steps: the resource default, then a non-empty preference,
        // then a non-empty fragment argument. Empty strings never override. The values must be
        // accepted by Color.parseColor, e.g. "#FF5722".
        themeColor = ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.titlebar_background));
        themeColor = !TextUtils.isEmpty(PreferencesUtils.get(this.activity, "theme_color", "")) ? PreferencesUtils.get(this.activity, "theme_color", "") : themeColor;
        themeColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "themeColor", "")) ? BundleUtils.getExtra(getArguments(), "themeColor", "") : themeColor;
        buttonColor = ColorUtils.colorToString(ContextCompat.getColor(this.activity, R.color.easy_button_color));
        buttonColor = !TextUtils.isEmpty(PreferencesUtils.get(this.activity, "button_color", "")) ? PreferencesUtils.get(this.activity, "button_color", "") : buttonColor;
        buttonColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "buttonColor", "")) ? BundleUtils.getExtra(getArguments(), "buttonColor", "") : buttonColor;
        buttonTextColor = ColorUtils.colorToString(ContextCompat.getColor(this.activity, R.color.easy_button_text_color));
        buttonTextColor = !TextUtils.isEmpty(PreferencesUtils.get(this.activity, "button_text_color", "")) ? PreferencesUtils.get(this.activity, "button_text_color", "") : buttonTextColor;
        buttonTextColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "buttonTextColor", "")) ? BundleUtils.getExtra(getArguments(), "buttonTextColor", "") : buttonTextColor;
        viewBackground = ColorUtils.colorToString(ContextCompat.getColor(this.activity, R.color.easy_view_background));
        viewBackground = !TextUtils.isEmpty(PreferencesUtils.get(this.activity, "view_background", "")) ? PreferencesUtils.get(this.activity, "view_background", "") : viewBackground;
        viewBackground = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "viewBackground", "")) ? BundleUtils.getExtra(getArguments(), "viewBackground", "") : viewBackground;
        viewTextColor = ColorUtils.colorToString(ContextCompat.getColor(this.activity, R.color.easy_view_text_color));
        viewTextColor = !TextUtils.isEmpty(PreferencesUtils.get(this.activity, "view_text_color", "")) ? PreferencesUtils.get(this.activity, "view_text_color", "") : viewTextColor;
        viewTextColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "viewTextColor", "")) ? BundleUtils.getExtra(getArguments(), "viewTextColor", "") : viewTextColor;
        viewTextSecondColor = ColorUtils.colorToString(ContextCompat.getColor(this.activity, R.color.easy_view_text_second_color));
        viewTextSecondColor = !TextUtils.isEmpty(PreferencesUtils.get(this.activity, "view_text_second_color", "")) ? PreferencesUtils.get(this.activity, "view_text_second_color", "") : viewTextSecondColor;
        viewTextSecondColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "viewTextSecondColor", "")) ? BundleUtils.getExtra(getArguments(), "viewTextSecondColor", "") : viewTextSecondColor;
        activityBackground = ColorUtils.colorToString(ContextCompat.getColor(this.activity, R.color.easy_activity_background));
        activityBackground = !TextUtils.isEmpty(PreferencesUtils.get(this.activity, "activity_background", "")) ? PreferencesUtils.get(this.activity, "activity_background", "") : activityBackground;
        activityBackground = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "activityBackground", "")) ? BundleUtils.getExtra(getArguments(), "activityBackground", "") : activityBackground;
        // The default comes from config, not a colour resource. Only "0" hides the divider line in
        // onResume.
        showDividerLine = ConfigUtils.getConfig(this.activity, "show_divider_line");
        showDividerLine = !TextUtils.isEmpty(PreferencesUtils.get(this.activity, "show_divider_line", "")) ? PreferencesUtils.get(this.activity, "show_divider_line", "") : showDividerLine;
        showDividerLine = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "showDividerLine", "")) ? BundleUtils.getExtra(getArguments(), "showDividerLine", "") : showDividerLine;

        int titleBarColor = Color.parseColor(themeColor);
        activity.setStatusBar(titleBarColor, ViewFindUtils.findView(view, R.id.titlebar));
        // The navigation bar always uses the resource background, not the overridden
        // activityBackground.
        activity.setNavigationBar(ContextCompat.getColor(activity, R.color.easy_activity_background), null, null);
    }

    @Override
    public void onResume() {
        // An exception from super is swallowed so the page logic below still runs.
        try {
            super.onResume();
        } catch (Exception e) {}
        // Pages that are not visible to the user, such as those in a pager, neither initialise nor
        // count as started. setUserVisibleHint calls onResume again once the page becomes visible.
        if (getUserVisibleHint()) {
            // onInitData runs once, before the first onPageStart.
            if (!hasInit) {
                hasInit = true;
                onInitData();
            }
            onPageStart();

            TitleBar titlebar = (TitleBar) ViewFindUtils.findView(view, R.id.titlebar);
            if (titlebar != null && titlebar.getVisibility() == View.VISIBLE) {
                // The title bar is recoloured on each visible resume. A light theme colour gets
                // easy_item_text for the title and a dark one gets white.
                int titleBarColor = Color.parseColor(themeColor);
                boolean isLight = ColorUtils.isLightColor(titleBarColor);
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
        // Guarded the same way as onPageStart so that start and end calls stay paired.
        if (getUserVisibleHint()) {
            onPageEnd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only for a resumed fragment. Otherwise the normal lifecycle calls onResume and onPause
        // later.
        if (isResumed()) {
            if (isVisibleToUser) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    public void onInitData() {}

    public void onPageStart() {}

    public void onPageEnd() {}

    public EasyActivity getEasyActivty() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        // Starting through the host activity means a result goes to the activity's
        // onActivityResult, not the fragment's.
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
        // The result is delivered to the host activity, with the request code unchanged.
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

    public EasyFragment put(String key, String value) {
        return putExtra(key, value, false);
    }

    public EasyFragment put(String key, String value, boolean equalValue) {
        return putExtra(key, value, equalValue);
    }

    public EasyFragment putExtra(String key, String value) {
        return putExtra(key, value, false);
    }

    /**
     * An empty key is ignored, and a new key stores null as "". An existing key is replaced only
     * by a non-empty value, unless equalValue clears it to "". E.g. put("a","x") then put("a","")
     * keeps "x"; put("a","",true) gives "".
     */
    public EasyFragment putExtra(String key, String value, boolean equalValue) {
        if (this.bundle == null) {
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
        // Arguments are set again on every call, so this should be called before the fragment is
        // attached.
        setArguments(this.bundle);
        return this;
    }
}
