/*
 * Downloads a URL into a file on a background thread and reports progress through notifications,
 * toasts and analytics events. Callers fill a DownloadIntent, whose start method checks the URL
 * and network and requests storage permission before starting the service. onStartCommand reads
 * the extras and calls download, which runs an Observable on the io scheduler. That Observable
 * emits DownloadEvent values, and a main-thread consumer turns each one into a notification
 * update. Tapping a notification sends this service type and action extras, which onStartCommand
 * forwards to EasyTypeAction.
 */
package com.dalviria.easyandroid.http.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.device.NotificationHelper;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.http.OkHttpUtils;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Each download keeps its state in its own anonymous subscriber objects rather than in service
 * fields.
 */
public class DownloadService extends Service {

    public static DownloadIntent newDownloadIntent() {
        return new DownloadIntent();
    }

    private File createFile(String url, String dir, String fileName, long total) {
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.indexOf("?") > 0) {//fix apk?param=value format
                fileName = fileName.substring(0, fileName.indexOf("?"));
            }
        } else {
            if (url.indexOf("?") > 0) {//fix apk?param=value format
                url = url.substring(0, url.indexOf("?"));
            }
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        File baseDir = new File(dir + File.separator);
        File file = new File(dir + File.separator + fileName);
        if (!isInsideDir(baseDir, file)) {
            fileName = new File(fileName).getName();
            file = new File(dir + File.separator + fileName);
            if (!isInsideDir(baseDir, file)) {
                throw new IllegalArgumentException("invalid file name: " + fileName);
            }
        }
        int count = 0;
        while (file.exists() && file.length() != total) {
            if (file.getName().contains(".")) {
                count++;
                file = new File(dir + File.separator + fileName.substring(0, fileName.lastIndexOf(".")) + "(" + count + ")" + fileName.substring(fileName.lastIndexOf(".")));
                continue;
            }
            count++;
            file = new File(dir + File.separator + fileName + "(" + count + ")");
        }
        return file;
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. The separator
     * appended to the base keeps a sibling such as "/data/files2/x" from matching "/data/files".
     * An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns silently when there is no network or no write permission, because the permission
     * request is made by DownloadIntent.start. A network URL is fetched, and a path beginning with
     * the separator is treated as an existing local file.
     */
    @SuppressLint("CheckResult")
    private void download(final Context context, final String url, final String dir, final String fileName, final boolean autoOpen) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        if (!EasyPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // Every notification below passes this same id, the package name plus ".update", to
        // setChannelId, so the channel must exist before the first event.
        NotificationHelper.createNotificationChannel(context, getPackageName() + ".update", getString(R.string.notification_channel_update));
        Observable.create(new ObservableOnSubscribe<DownloadEvent>() {
            // Set by createFile before any network event is emitted, so every event carries the
            // chosen file.
            File mFile;

            @Override
            public void subscribe(@NonNull ObservableEmitter<DownloadEvent> emitter) throws Throwable {
                if (URLUtil.isNetworkUrl(url)) {
                    long total = 0L;
                    // 60 * 10 * 1000 ms is ten minutes for each of connect, read and write. An
                    // IOException from execute() is thrown before the try block, so it produces no
                    // failed event and goes to the error consumer instead.
                    Response response = OkHttpUtils.get().url(url).build().connTimeOut(60 * 10 * 1000).readTimeOut(60 * 10 * 1000).writeTimeOut(60 * 10 * 1000).execute();
                    BufferedSink sink = null;
                    try {
                        total = response.body().contentLength();
                        // The file is chosen before the status check so that the failure event can
                        // carry its name. An IllegalArgumentException from createFile is not an
                        // IOException, so it too reaches the error consumer.
                        mFile = createFile(url, dir, fileName, total);
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        emitter.onNext(new DownloadEvent(1, url, mFile, total, 0L));
                        // A file with the same name whose length already equals contentLength is
                        // taken as complete, and finished is emitted without writing anything.
                        if (mFile.exists() && mFile.length() == total) {
                            emitter.onNext(new DownloadEvent(0, url, mFile, total, total));
                        } else {
                            // The body is written to a ".tmp" file in the temp directory and
                            // renamed onto the target only after the whole body is written. Any
                            // temp file left by an earlier attempt is deleted first.
                            File cacheFile = new File(FileCache.getTmpDir(context), mFile.getName() + ".tmp");
                            if (cacheFile.exists()) {
                                cacheFile.delete();
                            }
                            sink = Okio.buffer(Okio.sink(cacheFile));
                            long finalTotal = total;
                            sink.writeAll(new ForwardingSource(response.body().source()) {
                                // The end-of-stream result of -1 adds nothing, so the final event
                                // repeats the previous byte count.
                                long totalBytesRead = 0L;

                                @Override
                                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                                    long bytesRead = super.read(sink, byteCount);
                                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                                    // One progress event is emitted per read call, and the
                                    // consumer ignores those whose percentage hasn't changed.
                                    emitter.onNext(new DownloadEvent(2, url, mFile, finalTotal, totalBytesRead));
                                    return bytesRead;
                                }
                            });
                            // Closing here flushes the temp file before the rename, and the
                            // finally block then finds the sink closed and skips it.
                            sink.close();
                            if (mFile.exists()) {
                                mFile.delete();
                            }
                            if (!cacheFile.renameTo(mFile)) {
                                throw new IOException("rename failed: " + mFile);
                            }
                            emitter.onNext(new DownloadEvent(0, url, mFile, total, total));
                        }
                    } catch (IOException e) {
                        AppLog.logException(e, e.getMessage());
                        emitter.onNext(new DownloadEvent(3, url, mFile, total, 0L));
                    } finally {
                        try {
                            // On the failure path the sink is still open and is closed here, and
                            // the response is closed on every path.
                            if (sink != null && sink.isOpen()) {
                                sink.close();
                            }
                        } catch (IOException e) {
                            AppLog.logException(e, e.getMessage());
                            emitter.onNext(new DownloadEvent(3, url, mFile, total, 0L));
                        }
                        response.close();
                    }
                } else if (url.startsWith(File.separator)) {
                    //本地文件
                    if (new File(url).exists()) {
                        // An existing local file is reported as finished at once, with total and
                        // progress both 100, which the finished branch does not read. A missing
                        // local path, or a URL of any other form, emits nothing before completion.
                        emitter.onNext(new DownloadEvent(0, url, new File(url), 100L, 100L));
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DownloadEvent>() {
            // Holds the last percentage shown and starts at -1, so the first progress event always
            // updates the notification.
            int percent = -1;

            @Override
            public void accept(@NonNull DownloadEvent downloadEvent) throws Throwable {
                //不显示GOOGLE包的apk下载通知
                if ("google".equalsIgnoreCase(AppInfoUtils.getMetaString(getBaseContext(), "UMENG_CHANNEL")) && downloadEvent.file.getName().endsWith("apk")) {
                    // This repeats the channel check from onStartCommand against the actual file
                    // name, which matters when the name came from the URL. Matching events produce
                    // no toast, notification or analytics.
                    return;
                }
                switch (downloadEvent.code) {
                    case 1: // started
                        // The analytics label is the URL with any query string removed.
                        UmengAnalytics.logEventWithLabel(context, "DOWNLOAD_START", url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url);
                        ToastUtils.show(context, getString(R.string.download_begin));
                        NotificationHelper.createBuilder(context).setTag(url).setContentTitle(downloadEvent.file.getName()).setContentText(getString(R.string.download_begin)).setProgressIndeterminate(100, 0).setChannelId(getPackageName() + ".update").show();
                        break;
                    case 2: // in progress
                        // contentLength is -1 when the server sends no length, and 0 would divide
                        // by zero, so neither case shows progress.
                        if (downloadEvent.total <= 0) {
                            break;
                        }
                        // The percentage is an integer; for example, 512 of 2048 bytes gives 51200
                        // / 2048 = 25.
                        int progress = (int) (downloadEvent.progress * 100 / downloadEvent.total);
                        if (this.percent != progress) {
                            this.percent = progress;
                            NotificationHelper.createBuilder(context).setTag(url).setContentTitle(downloadEvent.file.getName()).setContentText(getString(R.string.download_going) + " " + progress + "%").setProgressIndeterminate((int) downloadEvent.total, (int) downloadEvent.progress).setChannelId(getPackageName() + ".update").show();
                        }
                        break;
                    case 0: // finished
                        UmengAnalytics.logEventWithLabel(context, "DOWNLOAD_SUCCESS", url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url);
                        ToastUtils.show(context, downloadEvent.file.getName() + getString(R.string.download_finish));
                        if (autoOpen) {
                            // The progress notification, tagged by URL, is removed and the file is
                            // opened at once instead of posting a completion notification.
                            NotificationHelper.cancelByTag(context, url);
                            EasyTypeAction.startAction(context, downloadEvent.file.getName(), "file", downloadEvent.file.toString());
                        } else {
                            // The hash of the file path is the request code, so different files
                            // get separate pending intents. A tap sends a "file" action for that
                            // path to the second branch of onStartCommand.
                            PendingIntent pendingIntent = PendingIntent.getService(context, downloadEvent.file.toString().hashCode(), new Intent(context, DownloadService.class).putExtra("title", downloadEvent.file.getName()).putExtra("type", "file").putExtra("action", downloadEvent.file.toString()).putExtra("args", ""), 0);
                            // The action label reads install for names ending in "apk" and open
                            // otherwise; this notification is tagged by file path rather than URL.
                            NotificationHelper.createBuilder(context).setTag(downloadEvent.file.toString()).setContentTitle(downloadEvent.file.getName()).setContentText(getString(R.string.download_finish) + " " + 100 + "%").setProgressIndeterminate(100, 100).setContentIntent(pendingIntent).addActions(new NotificationCompat.Action[]{new NotificationCompat.Action(0, downloadEvent.file.getName().endsWith("apk") ? getString(R.string.download_click_to_install) : getString(R.string.download_click_to_open), pendingIntent)}).setChannelId(getPackageName() + ".update").show();
                        }
                        break;
                    case 3: // failed
                        // The retry intent carries the URL as a "download" action and uses the
                        // URL's hash as its request code, the same as the error consumer.
                        PendingIntent pendingIntent = PendingIntent.getService(context, url.hashCode(), new Intent(context, DownloadService.class).putExtra("title", downloadEvent.file.getName()).putExtra("type", "download").putExtra("action", url).putExtra("args", ""), 0);
                        NotificationHelper.createBuilder(context).setTag(url).setContentTitle(downloadEvent.file.getName()).setContentText(getString(R.string.download_failed)).setContentIntent(pendingIntent).addActions(new NotificationCompat.Action[]{new NotificationCompat.Action(0, getString(R.string.download_click_to_retry), pendingIntent)}).setChannelId(getPackageName() + ".update").show();
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            // Handles exceptions that the subscribe body does not turn into a failed event, such
            // as execute() failures or an invalid file name. It shows the same retry notification,
            // titled with the requested fileName, which may be empty.
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                AppLog.logException(throwable, throwable.getMessage());
                PendingIntent pendingIntent = PendingIntent.getService(context, url.hashCode(), new Intent(context, DownloadService.class).putExtra("title", fileName).putExtra("type", "download").putExtra("action", url).putExtra("args", ""), 0);
                NotificationHelper.createBuilder(context).setTag(url).setContentTitle(fileName).setContentText(getString(R.string.download_failed)).setContentIntent(pendingIntent).addActions(new NotificationCompat.Action[]{new NotificationCompat.Action(0, getString(R.string.download_click_to_retry), pendingIntent)}).setChannelId(getPackageName() + ".update").show();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // An empty dir extra falls back to the app's file directory, and a missing fileName
            // becomes "" so that createFile derives one from the URL.
            if (intent != null && intent.hasExtra("url")) {
                final String url = intent.getStringExtra("url");
                final String dir = TextUtils.isEmpty(intent.getStringExtra("dir")) ? FileCache.getFileDir(getBaseContext()) : intent.getStringExtra("dir");
                final String fileName = TextUtils.isEmpty(intent.getStringExtra("fileName")) ? "" : intent.getStringExtra("fileName");
                //不显示GOOGLE包的apk下载通知
                if ("google".equalsIgnoreCase(AppInfoUtils.getMetaString(getBaseContext(), "UMENG_CHANNEL")) && fileName.endsWith("apk")) {
                    return super.onStartCommand(intent, flags, startId);
                }
                // Any autoOpen value other than "0", including a missing extra, means the file is
                // opened after download.
                final boolean autoOpen = !TextUtils.equals(intent.getStringExtra("autoOpen"), "0");
                download(getApplicationContext(), url, dir, fileName, autoOpen);
            }
            // Handles notification taps, and since it tests different extras, both branches can
            // run for one intent. The title, type, action and args are passed on to
            // EasyTypeAction.
            if (intent != null && intent.hasExtra("type") && intent.hasExtra("action")) {
                //notification click
                if (intent.hasExtra("notificationClick")) {
                    UmengAnalytics.logEventWithLabel(getApplicationContext(), "NOTIFICATION_CLICK", intent.getStringExtra("notificationClick"));
                }
                EasyTypeAction.startAction(getApplicationContext(), intent.getStringExtra("title"), intent.getStringExtra("type"), intent.getStringExtra("action"), intent.getStringExtra("args"));
            }
        } catch (Exception e) {
            AppLog.logException(e, e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Collects the extras that onStartCommand reads, and gives the Intent this service as its
     * target only once permission is granted.
     */
    public static class DownloadIntent {
        private Intent intent = new Intent();

        public DownloadIntent url(String url) {
            intent.putExtra("url", url);
            return this;
        }

        /**
         * not set will use default directory. see {@link FileCache#getFileDir(Context)}
         *
         * @param dir file directory
         */
        public DownloadIntent dir(String dir) {
            intent.putExtra("dir", dir);
            return this;
        }

        public DownloadIntent fileName(String fileName) {
            intent.putExtra("fileName", fileName);
            return this;
        }

        /**
         * Whether to open the file after download
         */
        public DownloadIntent autoOpen(boolean autoOpen) {
            // read back as a string extra by the service
            intent.putExtra("autoOpen", autoOpen ? "1" : "0");
            return this;
        }

        public DownloadIntent showNotification(boolean show) {
            intent.putExtra("showNotification", show);
            return this;
        }

        /**
         * start download
         *
         * @param context {@link Context}
         */
        public void start(Context context) {
            // The URL and network are checked before permission is requested, so no permission
            // dialog appears for a request that cannot start; download() repeats the network check
            // when the service runs.
            if (TextUtils.isEmpty(intent.getStringExtra("url"))) {
                ToastUtils.show(context, "url is empty");
                AppLog.debug("extra url is empty");
                return;
            }
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.show(context, R.string.tips_no_network);
                AppLog.debug("network is not connected");
                return;
            }
            EasyPermission
                    .with(context)
                    .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .request(new EasyPermission.PermissionCallback() {
                        @Override
                        public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
                            ToastUtils.show(context, R.string.easypermission_rationale_dialog_message);
                        }

                        @Override
                        public void onPermissionGranted(int requestCode, List<String> permissions) {
                            // On denial nothing is started; only a grant sets the target class and
                            // starts the service.
                            intent.setClass(context, DownloadService.class);
                            context.startService(intent);
                        }
                    });
        }
    }

    /**
     * Carries state from the background download to the main-thread consumer. total is the
     * response's contentLength, and progress is the number of bytes written so far.
     */
    public static class DownloadEvent {
        // code: 0 finished, 1 started, 2 in progress, 3 failed
        public int code;
        public String url;
        public File file;
        public long total;
        public long progress;

        public DownloadEvent(int code, String url, File mFile, long total, long progress) {
            this.code = code;
            this.url = url;
            this.file = mFile;
            this.total = total;
            this.progress = progress;
        }
    }
}
