/*
 * Hosts an EasyWebFragment built from launch extras. onCreate copies the extras into string
 * fields, and setupContent passes them, together with the inherited theme color, as fragment
 * arguments, replacing whatever sits in the blank_activity container. Results from started
 * activities and teardown are also passed to SocialShareHelper.
 */
package com.dalviria.easyandroid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalviria.easyandroid.util.umeng.SocialShareHelper;

@SuppressLint("SetJavaScriptEnabled")
public class EasyWebActivity extends EasyActivity {
    /**
     * All options are read with getStringExtra, so an extra stored under another type, such as a
     * boolean put through a _boolean list, reads as null here.
     */
    protected String title;
    protected String url;
    protected String showTitleBar;
    protected String showBackAction;
    protected String showBottomBar;
    protected String rightAction;
    protected String canChangeTitle;
    protected String canGoBack;
    protected String openClient;

    public EasyWebActivity() {
    }

    @Override
    public void setupContent() {
        // commitNowAllowingStateLoss runs the transaction at once and does not fail if the
        // activity state was already saved.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, (new EasyWebFragment())
                .putArgument("themeColor", this.themeColor)
                .putArgument("title", this.title)
                .putArgument("url", this.url)
                .putArgument("showTitleBar", this.showTitleBar)
                .putArgument("showBackAction", this.showBackAction)
                .putArgument("showBottomBar", this.showBottomBar)
                .putArgument("rightAction", this.rightAction)
                .putArgument("canChangeTitle", this.canChangeTitle)
                .putArgument("canGoBack", this.canGoBack)
                .putArgument("openClient", this.openClient)).commitNowAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches SocialShareHelper, whatever its request code.
        SocialShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.blank_activity);
        this.title = this.getIntent().getStringExtra("title");
        this.url = this.getIntent().getStringExtra("url");
        this.showTitleBar = this.getIntent().getStringExtra("showTitleBar");
        // showBackAction falls back to the backAction extra when its own extra is missing or
        // empty.
        this.showBackAction = TextUtils.isEmpty(this.getIntent().getStringExtra("showBackAction")) ? this.getIntent().getStringExtra("backAction") : this.getIntent().getStringExtra("showBackAction");
        this.showBottomBar = this.getIntent().getStringExtra("showBottomBar");
        this.rightAction = this.getIntent().getStringExtra("rightAction");
        this.canChangeTitle = this.getIntent().getStringExtra("canChangeTitle");
        this.canGoBack = this.getIntent().getStringExtra("canGoBack");
        this.openClient = this.getIntent().getStringExtra("openClient");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what SocialShareHelper holds for this activity.
        SocialShareHelper.release(this);
    }
}
