/*
 * Hosts a web page in a ContentWebView inside a fragment, with a title bar, an optional bottom
 * navigation bar, a loading layout and a refresh layout. Settings come from the fragment arguments
 * and the URL's query string. They are stored in one map keyed by URL plus setting name, and
 * lookups fall back to the initial URL's entries. Every navigation goes through handleUrl, which
 * either lets the WebView load the page or starts another screen, sets a result or finishes the
 * host activity. The WebView client also serves static resources from assets or a local file
 * cache. onCreate must fill the settings before onViewCreated reads them to build the views.
 */
package com.dalviria.easyandroid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.ScreenshotHelper;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.storage.FileUtils;
import com.dalviria.easyandroid.taobao.TaobaoUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.http.download.DownloadService;
import com.dalviria.easyandroid.http.utils.FileDownloadUtils;
import com.dalviria.easyandroid.util.encryption.Md5Utils;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;
import com.dalviria.easyandroid.view.bottomnavbar.BottomNavBar;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;
import com.dalviria.easyandroid.widget.web.ContentWebView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The fragment is its own key listener, WebView callback and refresh listener, so back keys, page
 * events and refresh requests all end up in the methods below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class EasyWebFragment extends EasyFragment implements View.OnKeyListener, ContentWebView.WebViewCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bound in onViewCreated; every method that touches these views assumes that has already run.
     */
    protected LoadingLayout loadingLayout;
    protected RefreshLayout refreshLayout;
    protected TitleBar titleBar;
    protected ContentWebView webView;
    /**
     * Assigned only when showBottomBar is "1" and stays null otherwise, which is why onResume
     * checks it for null.
     */
    protected BottomNavBar bottomNavBar;

    /**
     * Set only by retryLoad; in handleUrl it switches which startAction overload is used for
     * "class" URLs and whether the host activity then finishes.
     */
    protected boolean fromRetry;
    /**
     * Set true in onPageFinished and never reset in this class. Intercepted URLs finish the host
     * activity only while it is still false, and an offline refresh shows a toast instead of the
     * error view once it is true.
     */
    protected boolean pageLoaded;

    protected ArrayMap<String, String> params;
    /**
     * Taken from the "url" argument in onCreate; it is the fallback key for settings and the page
     * that onRefresh reloads.
     */
    protected String initialUrl = "";
    /**
     * Replaced by shouldOverrideUrlLoading before each navigation, so getCurrentParam reads the
     * settings of the URL being opened.
     */
    protected String currentUrl = "";

    /**
     * Registers string defaults for the settings read later; in the comparisons below "1" turns a
     * feature on and any other value turns it off.
     */
    public EasyWebFragment() {
        putDefaultParam("title", "");
        putDefaultParam("url", "");
        putDefaultParam("showTitleBar", "1");
        putDefaultParam("showBackAction", "1");
        putDefaultParam("showBottomBar", "0");
        putDefaultParam("rightAction", "");
        putDefaultParam("canChangeTitle", "1");
        putDefaultParam("canGoBack", "1");
        putDefaultParam("openClient", "1");
    }

    public String getParamOr(String url, String param, String or){
        if(params != null && params.containsKey(url + param)){
            return params.get(url + param);
        }
        else if(params != null && params.containsKey(initialUrl + param)){
            return params.get(initialUrl + param);
        }
        return or;
    }

    /**
     * A repeated key overwrites the older value, so the last writer for a URL wins.
     */
    public void putParam(String url, String param, String value){
        if(params == null){
            params = new ArrayMap<>();
        }
        params.put(url + param, value);
    }

    public void putCurrentParam(String param, String value){
        putParam(currentUrl, param, value);
    }

    @Override
    public void retryLoad(){
        if(NetworkUtils.isNetworkConnected(getContext())){
            if (handleUrl(webView, initialUrl)) {
                if(!ActivityUtils.isActivityFinished(activity)){
                    activity.applyTransition(R.anim.easy_push_right_in, R.anim.easy_push_left_out);
                }
            }
            else{
                fromRetry = true;
                loadingLayout.showLoading("");
                onRefresh();
            }
        }
        else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }
    }

    protected void setupTitleBar(){
        // Builds the bar from the current URL's settings. The title comes from the fragment
        // arguments, not from the page. At most one right item is added, chosen by the exact text
        // "close", "share" or "refresh"; any other value adds none.
        String showTitleBar = getCurrentParam("showTitleBar");
        String showBackAction = getCurrentParam("showBackAction");
        String rightAction = getCurrentParam("rightAction");
        String title = "" + (getArguments() != null ? getArguments().getString("title") : "");
        updateTitle(title);
        if(TextUtils.equals(showTitleBar, "1")){
            titleBar.setVisibility(View.VISIBLE);
        }
        else{
            titleBar.setVisibility(View.GONE);
        }
        if(TextUtils.equals(showBackAction, "1")){
            titleBar.addLeftItem(new TitleBar.BackItem(activity));
        }
        if(TextUtils.equals(rightAction, "close")){
            titleBar.addRightItem(new TitleBar.BaseItem(R.drawable.ic_action_delete) {
                @Override
                public void onItemClick(View v) {
                    // The close icon runs goBack, so with history available it steps back one page
                    // rather than leaving the screen.
                    goBack();
                }
            });
        }
        else if(TextUtils.equals(rightAction, "share")){
            titleBar.addRightItem(new TitleBar.BaseItem(R.drawable.ic_action_share) {
                @Override
                public void onItemClick(View v) {
                    share();
                }
            });
        }
        else if(TextUtils.equals(rightAction, "refresh")){
            titleBar.addRightItem(new TitleBar.BaseItem(R.drawable.ic_action_refresh) {
                @Override
                public void onItemClick(View v) {
                    reloadPage();
                }
            });
        }
    }

    protected void setupWebView(){
        // init gets this fragment as its callback, which routes page start, finish, error and
        // download events to the methods below. The key listener and both clients are installed
        // afterwards.
        webView.init(activity, this);
        webView.setOnKeyListener(this);
        webView.setWebViewClient(new EasyWebViewClient());
        webView.setWebChromeClient(new EasyChromeClient());
        webView.setMixedContentAllowed(true);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
    }

    /**
     * Steps back in WebView history only when canGoBack is "1" and history exists; otherwise the
     * back press goes to the activity, which usually closes the screen.
     */
    public void goBack(){
        if(TextUtils.equals(getCurrentParam("canGoBack"), "1")
                &&webView.canGoBack()){
            webView.goBack();
        }
        else{
            activity.onBackPressed();
        }
    }

    public void exitPage(){
        activity.onBackPressed();
    }

    public void goForward(){
        if(webView.canGoForward()){
            webView.goForward();
        }
    }

    public void reloadPage(){
        webView.reload();
    }

    /**
     * Shares the page currently shown. A screenshot of the WebView is passed to
     * SocialShare.appendQrCode together with the page URL, and the returned bitmap becomes the
     * image of the share card. A missing content description becomes an empty description.
     */
    public void share(){
        String shareUrl = webView.getUrl();
        String shareName = webView.getTitle();
        String description = TextUtils.isEmpty(webView.getContentDescription()) ? "" : webView.getContentDescription().toString();
        Bitmap bitmap = SocialShare.appendQrCode(activity, "", shareUrl, ScreenshotHelper.captureView(webView));
        UMWeb web = new UMWeb(shareUrl, shareName, description, new UMImage(activity, bitmap));
        SocialShareHelper.requestShareBoard(activity, web, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WebView receives every result first, before the refresh decision below.
        webView.onActivityResult(requestCode, resultCode, data);
        // Any OK result, except request code 10031, shows the spinner and reloads the initial URL.
        // A cancelled class screen closes this one too when backOnCancel is "1".
        if(resultCode == Activity.RESULT_OK){
            if(webView != null && requestCode != 10031){
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED && requestCode == EasyTypeAction.REQUEST_CODE_CLASS){
            if(TextUtils.equals(getCurrentParam("backOnCancel"), "1")){
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() == null || TextUtils.isEmpty(getArguments().getString("url"))){
            if(!ActivityUtils.isActivityFinished(activity)){
                activity.finish();
            }
            return;
        }
        initialUrl = currentUrl = getArguments().getString("url");
        Bundle argsBundle = getArguments();
        for(String key : argsBundle.keySet()){
            putCurrentParam(key, argsBundle.get(key) + "");
        }

        // Only the text after the first "?" is parsed; a URL without "?" adds nothing.
        ArrayMap<String, String> argsMap = initialUrl != null && initialUrl.contains("?") ? IntentArgsParser.parseArgs(initialUrl.substring(initialUrl.indexOf("?") + 1)) : new ArrayMap<String, String>();
        if(argsMap != null && argsMap.size() > 0){
            for(Map.Entry<String, String> entry : argsMap.entrySet()){
                putCurrentParam(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.easyweb_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        if(webView != null){
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if(TextUtils.equals(getCurrentParam("canGoBack"), "1")
                    && webView.canGoBack()){
                webView.goBack();
            }
            else{
                activity.onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        if(webView != null){
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if(ActivityUtils.isActivityFinished(activity)){return;}
        if(NetworkUtils.isNetworkConnected(getContext())){
            webView.loadUrl(EasyHttp.getUrl(getContext(), initialUrl).toString());
        }
        else if(pageLoaded){
            loadingLayout.hide();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            ToastUtils.show(activity, R.string.tips_no_network);
        }
        else{
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView != null){
            webView.onResume();
        }
        // backgroundColor is applied only when it starts with "#", e.g. "#FF3366"; named colours
        // are never passed to Color.parseColor here.
        if(bottomNavBar != null && bottomNavBar.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(backgroundColor)
                && backgroundColor.startsWith("#")){
            bottomNavBar.setBackgroundColor(Color.parseColor(backgroundColor));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        titleBar = ViewBinder.findView(view, R.id.titlebar);
        webView = new ContentWebView(activity);
        ((FrameLayout) ViewBinder.findView(view, R.id.easyweb_webview_layout)).addView(webView);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshEnabled(false);
        if(TextUtils.equals(getCurrentParam("showBottomBar"), "1")) {
            bottomNavBar = ViewBinder.findView(view, R.id.easyweb_bottom_layout);
            bottomNavBar.setVisibility(View.VISIBLE);
            bottomNavBar.addItem(bottomNavBar.newItem().icon(R.drawable.ic_action_back).tag("ic_action_back"));
            bottomNavBar.addItem(bottomNavBar.newItem().icon(R.drawable.ic_action_forward).tag("ic_action_forward"));
            bottomNavBar.addItem(bottomNavBar.newItem().icon(R.drawable.ic_action_delete).tag("ic_action_delete"));
            bottomNavBar.addItem(bottomNavBar.newItem().icon(R.drawable.ic_action_share).tag("ic_action_share"));
            bottomNavBar.addItem(bottomNavBar.newItem().icon(R.drawable.ic_action_refresh).tag("ic_action_refresh"));
            // Items are matched by tag rather than position. Each tag is tested separately, so the
            // order in which items were added does not matter.
            bottomNavBar.setOnBottomNavClickListener(new BottomNavBar.OnBottomNavClickListener() {
                @Override
                public void onItemClick(View v, int position, BottomNavBar.Item item) {
                    if(TextUtils.equals(item.getTag().toString(), "ic_action_back")){
                        goBack();
                    }
                    if(TextUtils.equals(item.getTag().toString(), "ic_action_forward")){
                        goForward();
                    }
                    if(TextUtils.equals(item.getTag().toString(), "ic_action_delete")){
                        exitPage();
                    }
                    if(TextUtils.equals(item.getTag().toString(), "ic_action_share")){
                        share();
                    }
                    if(TextUtils.equals(item.getTag().toString(), "ic_action_refresh")){
                        reloadPage();
                    }
                }
            });
        }

        setupTitleBar();
        setupWebView();
    }

    /**
     * Returns "" when neither the current URL nor the initial URL has the setting.
     */
    public String getCurrentParam(String param){
        return getUrlParam(currentUrl, param);
    }

    public String getUrlParam(String url, String param){
        return getParamOr(url, param, "");
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        webView.setTag(R.string.app_name, "");
        // When the preference is "1", network images stay blocked until onPageFinished unblocks
        // them.
        String blockNetworkImage = SharedPrefs.getString2(activity, "easy_web_block_network_image", "0");
        if(TextUtils.equals(blockNetworkImage, "1")){
            // 在页面开始加载时阻塞图片
            webView.getSettings().setBlockNetworkImage(true);
        }
    }

    @Override
    public void onPageFinished(String url) {
        pageLoaded = true;
        loadingLayout.hide();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        webView.setTag(R.string.app_name, url);
        updateTitle(webView.getTitle());

        String blockNetworkImage = SharedPrefs.getString2(activity, "easy_web_block_network_image", "0");
        if(TextUtils.equals(blockNetworkImage, "1")){
            webView.getSettings().setBlockNetworkImage(false);
            // 在页面加载完成后显示图片
            if(!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        String jsRegex = SharedPrefs.getString2(activity, "webview_load_js_regex", "");
        String jsContent = SharedPrefs.getString2(activity, "webview_load_js_content", "");
        if(!TextUtils.isEmpty(jsRegex)
                && !TextUtils.isEmpty(jsContent)
                && Pattern.matches(jsRegex, url)){
            webView.loadUrl("javascript:" + jsContent);
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        loadingLayout.showError(getString(R.string.tips_loading_error), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    @Override
    public void onUrlChanged(String url) {

    }

    /**
     * The bar title changes only when the bar is shown and canChangeTitle is "1". Titles that are
     * themselves http or https URLs are ignored, so a raw address never replaces the title.
     */
    public void updateTitle(String title) {
        String showTitleBar = getCurrentParam("showTitleBar");
        String canChangeTitle = getCurrentParam("canChangeTitle");
        if(TextUtils.equals(showTitleBar, "1") && TextUtils.equals(canChangeTitle, "1") && !URLUtil.isNetworkUrl(title)){
            titleBar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String extension) {
        if(!TextUtils.isEmpty(url) && url.contains(".apk")){
            EasyTypeAction.startAction(activity, "", "download", url);
        }
        else if(!TextUtils.isEmpty(url)){
            DownloadService.newDownloadIntent().url(url).start(activity);
        }
    }

    /**
     * Returns true when the URL is consumed and the WebView must not load it, and false only for
     * about:blank, http and https URLs that no earlier branch claims. An empty URL counts as
     * consumed. A URL equal to the last finished page is loaded directly and reported as consumed.
     */
    public boolean handleUrl(WebView view, String url){
        if(TextUtils.isEmpty(url)){
            return true;
        }
        if(view.getTag(R.string.app_name) != null && TextUtils.equals(view.getTag(R.string.app_name).toString(), url)){
            view.loadUrl(url);
            return true;
        }
        ArrayMap<String, String> argsMap = !url.contains("?") ? new ArrayMap<String, String>() : IntentArgsParser.parseArgs(url.substring(url.indexOf("?") + 1));
        if(TextUtils.isEmpty(argsMap.get("args"))){
            argsMap.put("args", url.substring(url.indexOf("?") + 1));
        }
        if(argsMap != null && argsMap.size() > 0){
            for(Map.Entry<String, String> entry : argsMap.entrySet()){
                putParam(url, entry.getKey(), entry.getValue());
            }
        }

        // These lookups fall back to the initial URL's settings. A target or type given only on
        // the initial URL therefore also applies to every later URL that has none of its own.
        String openClient = getUrlParam(url, "openClient");
        String target = getUrlParam(url, "target");
        String title = getUrlParam(url, "title");
        String type = getUrlParam(url, "type");
        String action = getUrlParam(url, "action");
        String args = getUrlParam(url, "args");
        // With openClient "1", the openTaobao helper is tried with the URL. With openClient "0",
        // URLs using one of the three listed schemes are swallowed. Either way the host finishes
        // cancelled if no page has loaded yet.
        if((TextUtils.equals(openClient, "1") && TaobaoUtils.openTaobao(this.activity, url))
                || (TextUtils.equals(openClient, "0") && (url.startsWith("taobao://") ||  url.startsWith("tmall://")  ||  url.startsWith("tbopen://")))
                ) {
            if (!pageLoaded) {
                view.stopLoading();
                activity.setResult(Activity.RESULT_CANCELED);
                if(!ActivityUtils.isActivityFinished(activity)){
                    activity.finish();
                }
            }
            return true;
        }
        else if("class".equalsIgnoreCase(type) && !TextUtils.isEmpty(action) && !IntentArgsParser.parseArgs(args).containsKey("pkgname")
                && ActivityUtils.isActivityAvailable(activity, activity.getPackageName(), action)){
            view.stopLoading();
            if(!fromRetry){
                EasyTypeAction.startAction(activity, "" + title, type, action, args, 0, true);
            }
            else if(TextUtils.equals(action, "cn.drabevex.android.user.UserLoginActivity")){
                EasyTypeAction.startAction(activity, "" + title, type, action, args);
            }
            else{
                EasyTypeAction.startAction(activity, "" + title, type, action, args);
                if (!pageLoaded) {
                    view.stopLoading();
                    activity.setResult(Activity.RESULT_CANCELED);
                    if(!ActivityUtils.isActivityFinished(activity)){
                        activity.finish();
                    }
                }
            }
        }
        else if("app".equalsIgnoreCase(type) && !TextUtils.isEmpty(action)){
            // If the app cannot be started, a "not installed" toast is shown with the title
            // appended, and the URL is still reported as consumed.
            if(EasyTypeAction.startAction(activity, "" + title, type, action, args)){
                view.stopLoading();
                if (!pageLoaded) {
                    view.stopLoading();
                    activity.setResult(Activity.RESULT_CANCELED);
                    if(!ActivityUtils.isActivityFinished(activity)){
                        activity.finish();
                    }
                }
            }
            else{
                ToastUtils.show(activity, getString(R.string.tips_no_install) + title);
            }
        }
        else if("action".equalsIgnoreCase(type) && !TextUtils.isEmpty(action)){
            // A failed start here does nothing visible, but the URL is still consumed.
            if(EasyTypeAction.startAction(activity, "" + title, type, action, args)){
                view.stopLoading();
                if (!pageLoaded) {
                    view.stopLoading();
                    activity.setResult(Activity.RESULT_CANCELED);
                    if(!ActivityUtils.isActivityFinished(activity)){
                        activity.finish();
                    }
                }
            }
        }
        else if(TextUtils.equals(target, "pay")){
            view.stopLoading();
            if (!pageLoaded) {
                view.stopLoading();
                activity.setResult(Activity.RESULT_CANCELED);
                if(!ActivityUtils.isActivityFinished(activity)){
                    activity.finish();
                }
            }
        }
        else if(TextUtils.equals(target, "back")){
            view.stopLoading();
            activity.setResult(Activity.RESULT_CANCELED);
            if(!ActivityUtils.isActivityFinished(activity)){
                activity.finish();
            }
        }
        else if(TextUtils.equals(target, "close")){
            view.stopLoading();
            Intent resultIntent = new Intent();
            for(Map.Entry<String, String> entry : argsMap.entrySet()){
                resultIntent.putExtra(entry.getKey() + "", entry.getValue() + "");
            }
            activity.setResult(Activity.RESULT_OK, resultIntent);
            if(!ActivityUtils.isActivityFinished(activity)){
                activity.finish();
            }
        }
        else if(TextUtils.equals(target, "logout")){
            // Clears the token cookie for the configured server URL and reports RESULT_OK before
            // finishing.
            view.stopLoading();
            EasyHttpCookie.setCookie(activity, AppConfig.getServerUrl(activity), "token", "");
            activity.setResult(Activity.RESULT_OK);
            if(!ActivityUtils.isActivityFinished(activity)){
                activity.finish();
            }
        }
        else if(pageLoaded && TextUtils.equals(target, "blank")){
            view.stopLoading();
            EasyTypeAction.startAction(activity, TextUtils.isEmpty(title) ? "" : title, "url", url, args);
        }
        else if(TextUtils.equals(url, "about:blank")
                || url.trim().startsWith("http:")
                || url.trim().startsWith("https:")){
            return false;
        }
        else{
            // Other schemes open through ACTION_VIEW when some app can handle them. Unresolvable
            // URLs are consumed with no feedback.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (ActivityUtils.isIntentAvailable(activity, intent)){
                EasyTypeAction.startAction(activity, "", "action", url);
                if (!pageLoaded) {
                    view.stopLoading();
                    activity.setResult(Activity.RESULT_CANCELED);
                    if(!ActivityUtils.isActivityFinished(activity)){
                        activity.finish();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sends page navigations through handleUrl and serves selected static resources from assets or
     * a local file cache.
     */
    public class EasyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(url)){
                WebResourceResponse response = getCachedResponse(view.getContext(), url);
                if(response != null){
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            return handleUrl(view, url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.getUrl() != null){
                WebResourceResponse response = getCachedResponse(view.getContext(), request.getUrl().toString());
                if(response != null){
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Returns null, meaning "load from the network", for anything not http or https, hosts not
         * covered, disabled caching, missing storage permission, other file types or any
         * exception. The host must be a substring of the server URL or an exact entry in the
         * ';'-separated preference list. Assets are tried first. After that, js and css files go
         * to the file cache and images to the hidden image cache. An existing file is served;
         * otherwise, when online, the file is downloaded synchronously, saved and served.
         */
        public WebResourceResponse getCachedResponse(Context context, String url){
            if(url.trim().startsWith("http:") || url.trim().startsWith("https:")){
                String fullUrl = url;
                url = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
                String ext = url.contains(".") ? url.substring(url.lastIndexOf(".")) : "";
                String host = Uri.parse(url).getHost();
                String cachePath = toCachePath(fullUrl);
                String interceptDomains = SharedPrefs.getString2(context, "intercept_cache_web_request_domains", "");
                List<String> interceptDomainList = Arrays.asList(interceptDomains.split(";"));
                if((AppConfig.getServerUrl(context).contains(host) || interceptDomainList.contains(host))
                        && TextUtils.equals(SharedPrefs.getString2(context, "intercept_cache_web_request_enable", "1"), "1")
                        && EasyPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    // 从assets缓存里读取
                    if(FileUtils.assetExists(context, cachePath)) {
                        try {
                            return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1)), "utf-8", context.getAssets().open(cachePath));
                        }
                        catch (Exception e){
                        }
                    }

                    File cacheFolder = null;
                    if(url.endsWith(".js")
                            || url.endsWith(".css")){
                        cacheFolder = new File(FileCache.getFileDir(context), cachePath);
                    }
                    if(url.endsWith(".jpg")
                            || url.endsWith(".jpeg")
                            || url.endsWith(".png")
                            || url.endsWith(".webp")
                            || url.endsWith(".gif")) {
                        cacheFolder = new File(FileCache.getHiddenImgDir(context), cachePath);
                    }

                    try {
                        // 从自定义缓存路径缓存里读取
                        if(cacheFolder != null && cacheFolder.exists()){
                            return new WebResourceResponse(FileUtils.getMimeType(cacheFolder), "UTF-8", new FileInputStream(cacheFolder));
                        }
                        else if(cacheFolder != null && NetworkUtils.isNetworkConnected(context)){
                            // 下载
                            File saveFile = FileDownloadUtils.saveFile(context, EasyHttp.get(context).url(fullUrl).execute(), cacheFolder.getParent(), cacheFolder.getName());
                            return new WebResourceResponse(FileUtils.getMimeType(saveFile), "UTF-8", new FileInputStream(saveFile));
                        }
                    }
                    catch (Exception e){
                    }
                }
            }
            return null;
        }

        public String toCachePath(String url) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String fileName = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(fileName)) {
                path = path.replace(fileName, Md5Utils.md5(url.replace("https://", "").replace("http://", "")) + "/" + fileName);
            }
            path = path.replace("/", File.separator);
            return path;
        }
    }

    /**
     * Handles window.open, alerts, prompts, progress and titles for the fragment's WebView.
     */
    public class EasyChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            //兼容window.open
            WebView newWebView = new WebView(getActivity());
            newWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    view.stopLoading();
                    if(!handleUrl(view, url)){
                        EasyTypeAction.startAction(activity, "", "url", url);
                    }
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            ToastUtils.show(activity, message + "");
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            handleUrl(view, message);
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                if (loadingLayout.getVisibility() != View.GONE) {
                    loadingLayout.hide();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            updateTitle(title);
        }
    }
}
