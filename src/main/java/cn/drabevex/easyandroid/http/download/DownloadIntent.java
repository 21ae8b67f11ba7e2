/*
 * Collects download options as extras on one Intent through chained setters, then start checks
 * them and passes the Intent to DownloadService. The service reads "url", "dir", "fileName" and
 * "autoOpen" under these same keys, so a key renamed on only one side silently drops that option.
 */
package cn.drabevex.easyandroid.http.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;

public class DownloadIntent {
    /**
     * One Intent is reused for the builder's whole life, so a later setter call overwrites an
     * earlier value and a second start sends the same extras again.
     */
    private Intent intent = new Intent();

    public DownloadIntent url(String url) {
        intent.putExtra("url", url);
        return this;
    }

    public DownloadIntent fileName(String fileName) {
        intent.putExtra("fileName", fileName);
        return this;
    }

    public DownloadIntent dir(String dir) {
        intent.putExtra("dir", dir);
        return this;
    }

    public DownloadIntent showNotification(boolean showNotification) {
        intent.putExtra("showNotification", showNotification);
        return this;
    }

    public DownloadIntent autoOpen(boolean autoOpen) {
        intent.putExtra("autoOpen", autoOpen);
        return this;
    }

    public void start(Context context) {
        // getStringExtra gives null for an unset url and isEmpty treats null as empty, so a
        // missing url and "" both stop here with a toast and a log, and no service is started.
        if (TextUtils.isEmpty(intent.getStringExtra("url"))) {
            ToastUtils.show(context, "url is empty");
            LogUtils.e("extra url is empty");
            return;
        }
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, R.string.tips_no_network);
            LogUtils.e("network is not connected");
            return;
        }
        // The target class is only set here, because the Context is first known at start time.
        intent.setClass(context, DownloadService.class);
        context.startService(intent);
    }
}
