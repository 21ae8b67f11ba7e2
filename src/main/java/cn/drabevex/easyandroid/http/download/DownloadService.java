/*
 * Runs downloads in a started service and also carries out the actions behind taps on its own
 * notifications. onStartCommand reads the extras written by DownloadIntent, fills in a default
 * directory and file name, and calls download. download subscribes to
 * FileDownloadUtils.downloadFile and turns DownloadEvents into toasts, analytics events and a
 * notification tagged with the url. The failure and finish notifications hold PendingIntents that
 * start this same service with title/type/action/args extras, so a tap comes back into
 * onStartCommand through its second branch. The service has no fields, and the state of each
 * download lives in its own subscriber.
 */
package cn.drabevex.easyandroid.http.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.http.utils.FileDownloadUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;

import io.reactivex.rxjava3.functions.Consumer;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only driven through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Any exception from the extras or the helpers is logged here rather than thrown out of
        // the service, and the superclass value is still returned.
        try {
            // Download
            if (intent != null && intent.hasExtra("url")) {
                String url = intent.getStringExtra("url");
                // An empty or missing dir falls back to the cache file directory, and a missing
                // fileName is taken from the url by FileUtils.getFileName.
                String dir = TextUtils.isEmpty(intent.getStringExtra("dir")) ? CacheUtils.getCacheFileDir(getBaseContext()) : intent.getStringExtra("dir");
                String fileName = TextUtils.isEmpty(intent.getStringExtra("fileName")) ? FileUtils.getFileName(url) : intent.getStringExtra("fileName");

                // 针对Google商店, 不允许下载APK
                if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(getBaseContext(), "UMENG_CHANNEL")) && fileName.endsWith("apk")) {
                    // When the "UMENG_CHANNEL" meta-data equals "google" ignoring case and the
                    // name ends in "apk", the download is skipped.
                    return super.onStartCommand(intent, flags, startId);
                }

                // autoOpen defaults to true, so a caller that never set it gets the finished file
                // opened at once.
                boolean autoOpen = intent.getBooleanExtra("autoOpen", true);
                download(getApplicationContext(), url, dir, fileName, autoOpen);
            }

            // 点击消息通知按钮进行操作
            if (intent != null && intent.hasExtra("type") && intent.hasExtra("action")) {
                // The two branches are independent, so an intent with both url and type/action
                // would download and also run the action. notificationClick is only reported as an
                // analytics event, and the action runs either way.
                if (intent.hasExtra("notificationClick")) {
                    AppAgentUtils.onEvent(getApplicationContext(), "NOTIFICATION_CLICK", intent.getStringExtra("notificationClick"));
                }
                // Retry taps arrive with type "download" and the url as action, and finished-file
                // taps arrive with type "file" and the file path as action, as built in download
                // below.
                EasyTypeAction.startAction(getApplicationContext(), intent.getStringExtra("title"), intent.getStringExtra("type"), intent.getStringExtra("action"), intent.getStringExtra("args"));
            }
        } catch (Exception e) {
            LogUtils.e(e, e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns silently when offline, with no toast, unlike DownloadIntent.start.
     */
    private void download(final Context context, final String url, final String dir, final String destFileName, final boolean autoOpen) {
        if (!NetworkUtils.isConnected(context)) {
            return;
        }
        FileDownloadUtils.downloadFile(context, url, dir, destFileName).subscribe(new Consumer<DownloadEvent>() {
            // Last percentage posted, starting at -1 so the first progress event always posts. A
            // new subscriber is made on each download call, so each download keeps its own value.
            int percent = -1;

            @Override
            public void accept(DownloadEvent event) throws Throwable {
                // 针对Google商店, 不允许下载APK
                if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(getBaseContext(), "UMENG_CHANNEL")) && event.file.getName().endsWith("apk")) {
                    // The channel check is repeated for each event against event.file's name, so
                    // for a blocked file every event is dropped, including the finish toast.
                    return;
                }
                if (event.code == 1) {
                    // The query string is cut off so that analytics groups the same file, e.g.
                    // "/a.apk?t=5" becomes "/a.apk". Because the test is indexOf > 0, a url that
                    // starts with "?" is kept whole.
                    AppAgentUtils.onEvent(context, "DOWNLOAD_START", url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url);
                    ToastUtils.show(context, getString(R.string.download_begin));

                    // The channel id is the package name plus ".update". It is created before the
                    // first notification, and every later send here uses the same id.
                    PushNotificationUtils.createNotificationChannel(context.getApplicationContext(), context.getPackageName()
                            + ".update", context.getString(R.string.notification_channel_update));
                    // Tagging by url lets the progress and failure notifications that follow for
                    // this download reuse the same tag.
                    PushNotificationUtils.with(context)
                            .tag(url)
                            .contentTitle(event.file.getName()).contentText(getString(R.string.download_begin))
                            .progress(100, 0)
                            .channelId(getPackageName() + ".update")
                            .send();
                } else if (event.code == 2 && event.total > 0) {
                    // Multiplying by 100L keeps the math in long, and the total > 0 test above
                    // rules out division by zero. For example progress 512000 of total 2048000
                    // gives 25.
                    int new_percent = (int) (event.progress * 100L / event.total);
                    // A notification is posted only when the whole percentage changes, so a
                    // download posts at most about a hundred progress updates however many events
                    // arrive.
                    if (percent != new_percent) {
                        percent = new_percent;
                        PushNotificationUtils.with(context).tag(url).contentTitle(event.file.getName()).contentText(getString(R.string.download_going) + " " + new_percent + "%").progress((int) event.total, (int) event.progress).channelId(getPackageName() + ".update").send();
                    }
                } else if (event.code == 3) {
                    // url.hashCode() as request code gives one PendingIntent per url, and
                    // FLAG_UPDATE_CURRENT refreshes its extras. A tap starts this service with
                    // type "download" and the url as action, which starts the download again.
                    PendingIntent contentIntent = PendingIntent.getService(context, url.hashCode(), new Intent(context, DownloadService.class).putExtra("title", event.file.getName()).putExtra("type", "download").putExtra("action", url).putExtra("args", ""), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    PushNotificationUtils.with(context).tag(url).contentTitle(event.file.getName()).contentText(getString(R.string.download_failed)).contentIntent(contentIntent).actions(new NotificationCompat.Action(0, getString(R.string.download_click_to_retry), contentIntent)).channelId(getPackageName() + ".update").send();
                } else if (event.code == 0) {
                    AppAgentUtils.onEvent(context, "DOWNLOAD_SUCCESS", url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url);
                    ToastUtils.show(context, event.file.getName() + getString(R.string.download_finish));
                    if (autoOpen) {
                        // The url-tagged progress notification is cancelled before the file is
                        // handed to EasyTypeAction with type "file".
                        PushNotificationUtils.cancel(context, url);
                        EasyTypeAction.startAction(context, event.file.getName(), "file", event.file.toString());
                    } else {
                        // Keyed by the file path's hashCode, and the notification below is tagged
                        // with the path too, so finished files are told apart by path rather than
                        // by url.
                        PendingIntent contentIntent = PendingIntent.getService(context, event.file.toString().hashCode(), new Intent(context, DownloadService.class).putExtra("title", event.file.getName())
                                .putExtra("type", "file").putExtra("action", event.file.toString()).putExtra("args", ""
                                ), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        PushNotificationUtils.with(context)
                                .tag(event.file.toString())
                                .contentTitle(event.file.getName())
                                .contentText(getString(R.string.download_finish) + " 100%")
                                .progress(100, 100)
                                .contentIntent(contentIntent)
                                .actions(new NotificationCompat.Action(0, event.file.getName().endsWith("apk") ? getString(R.string.download_click_to_install) : getString(R.string.download_click_to_open), contentIntent))
                                .channelId(getPackageName() + ".update")
                                .send();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                LogUtils.e(throwable, throwable.getMessage());
                // No event file exists on a stream error, so the retry notification is titled with
                // destFileName.
                PendingIntent contentIntent = PendingIntent.getService(context, url.hashCode(), new Intent(context, DownloadService.class).putExtra("title", destFileName).putExtra("type", "download").putExtra("action", url).putExtra("args", ""), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PushNotificationUtils.with(context).tag(url).contentTitle(destFileName).contentText(getString(R.string.download_failed)).contentIntent(contentIntent).actions(new NotificationCompat.Action(0, getString(R.string.download_click_to_retry), contentIntent)).channelId(getPackageName() + ".update").send();
            }
        });
    }

    /**
     * Entry point for building a download request, and the builder's start then launches this
     * service.
     */
    public static DownloadIntent newDownloadIntent() {
        return new DownloadIntent();
    }
}
