package com.dalviria.easyandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalviria.easyandroid.util.res.ColorStrings;

/**
 * Base activity. Once the subclass's onCreate has set its content and read its extras, the hooks
 * run in this order: initStatusBar, initSplash, initData, setupContent, showPolicyDialogIfNeeded,
 * requestPermissions, loadData. An activity that finishes in onCreate runs none of them.
 */
public class EasyActivity extends AppCompatActivity {
    protected EasyActivity activity;
    protected Context context;
    /**
     * "#AARRGGBB": the "themeColor" extra, else the title bar colour.
     */
    protected String themeColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        themeColor = getIntent().getStringExtra("themeColor");
        if (TextUtils.isEmpty(themeColor)) {
            themeColor = ColorStrings.toHexString(ContextCompat.getColor(this, R.color.titlebar_background));
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        initStatusBar();
        initSplash();
        initData();
        setupContent();
        showPolicyDialogIfNeeded();
        requestPermissions();
        loadData();
    }

    protected void initSplash() {}

    /**
     * Colours the status bar with the theme colour.
     */
    protected void initStatusBar() {
        getWindow().setStatusBarColor(Color.parseColor(themeColor));
    }

    public void initData() {}

    public void setupContent() {}

    public void showPolicyDialogIfNeeded() {}

    public void requestPermissions() {}

    public void loadData() {}

    public void applyTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void finishWithAnimation(int enterAnim, int exitAnim) {
        finish();
        applyTransition(enterAnim, exitAnim);
    }

    /**
     * Fragments start activities through this activity, so their results arrive here with the
     * request code unchanged; every fragment gets each result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
