/*
 * init turns on JavaScript and DOM storage, installs a chrome client for file inputs and a
 * download listener, and sets a plain WebViewClient through the overridden setWebViewClient. That
 * override wraps any client given, so page events reach the client first and then the
 * WebViewCallback. A file input starts a chooser from the host activity and keeps its callback in
 * filePathCallback until the host passes the result to onActivityResult. The cookie and
 * mixed-content setters change settings on demand.
 */
package com.dalviria.easyandroid.widget.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports page events and downloads to a WebViewCallback, whatever WebViewClient is
 * set afterwards, and answers file inputs through its host's onActivityResult.
 */
public class ContentWebView extends WebView {
    /**
     * Lets onActivityResult tell the chooser's result from the host's other requests.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 10031;

    private WebViewCallback callback;
    /**
     * The page's waiting file input; at most one is held, and it is cleared once answered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public interface WebViewCallback {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onReceivedError(int errorCode, String description, String failingUrl);

        void onUrlChanged(String url);

        void onDownloadStart(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String extension);
    }

    public ContentWebView(Context context) {
        super(context);
    }

    /**
     * Call before loading anything: the download listener uses the callback without a null check,
     * so it needs a non-null one.
     */
    public void init(final Activity activity, WebViewCallback callback) {
        this.callback = callback;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Goes through the override below, so even the default client is wrapped and the callback
        // hears page events.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A file input still waiting is answered with null before the new one is held.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    // The host activity must pass its results to this view's onActivityResult, or
                    // the page never hears back.
                    activity.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // With no app to pick files, the callback is dropped and false tells the
                    // WebView no chooser was shown.
                    filePathCallback = null;
                    return false;
                }
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Guesses the file name from the url, Content-Disposition and MIME type, then
                // takes the extension from that name; contentLength and mimetype swap places in
                // the callback.
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                ContentWebView.this.callback.onDownloadStart(url, userAgent, contentDisposition, contentLength, mimetype, MimeTypeMap.getFileExtensionFromUrl(fileName));
            }
        });
    }

    /**
     * The given client keeps its own behaviour; the callback hears of page starts, ends, errors and
     * url changes around it.
     */
    @Override
    public void setWebViewClient(final WebViewClient client) {
        // Each event goes to the given client first, then to the callback when one is set.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
                if (callback != null) {
                    callback.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
                if (callback != null) {
                    callback.onPageFinished(url);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older, url-based error callback; every error it gets is reported.
                client.onReceivedError(view, errorCode, description, failingUrl);
                if (callback != null) {
                    callback.onReceivedError(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                client.onReceivedError(view, request, error);
                // Only main-frame failures reach the callback, so a broken image or script on a
                // page that loads is not reported.
                if (callback != null && request.isForMainFrame()) {
                    // getDescription gives a CharSequence, so it is turned into a String.
                    callback.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Fires for each history entry, reloads included, so the callback sees each url
                // the page moves to.
                client.doUpdateVisitedHistory(view, url, isReload);
                if (callback != null) {
                    callback.onUrlChanged(url);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing of links and requests is left wholly to the given client.
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            @SuppressWarnings("deprecation")
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return client.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return client.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors go to the given client alone; the callback hears nothing of them.
                client.onReceivedSslError(view, handler, error);
            }
        });
    }

    public void setMixedContentAllowed(boolean allowed) {
        // ALWAYS_ALLOW lets an https page load http content; NEVER_ALLOW blocks it.
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is process-wide, so this affects every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        // Unlike the setting above, this applies to this view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    /**
     * Hands the files picked for a page's file input back to the page; a cancel gives it none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && filePathCallback != null) {
            // parseResult gives null on a cancel, so the page's input receives no files.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so each request is answered only once.
            filePathCallback = null;
        }
    }
}
