/*
 * Asks the server whether an update exists and turns the reply into a toast or a dialog on the
 * given activity. checkUpdate can exit early for the "google" channel or for a recent check, and
 * the "last_auto_update_time" preference is what links one call to the next. The request posts the
 * activity's args plus the version code and channel, and it is parsed into AutoUpdate. The success
 * consumer then checks, in order, for a store match, a forced upgrade and an optional upgrade;
 * when none of these applies, or the request fails, a forced check shows a toast.
 */
package cn.drabevex.android.autoupdate;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;
import com.dalviria.easyandroid.http.download.DownloadService;
import com.dalviria.easyandroid.result.DataResult;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 更新检查管理类，封装了检查更新的UI逻辑
 */
public class AutoUpdateChecker {

    /**
     * The force flag skips the one-hour throttle and enables feedback toasts; it does not skip the
     * channel check.
     */
    public static void checkUpdate(EasyActivity activity, boolean force) {
        // The channel match ignores case and returns before force is read, so even a manual check
        // does nothing on this channel.
        if ("google".equalsIgnoreCase(AppInfoUtils.getMetaString(activity, "UMENG_CHANNEL"))) {
            return;
        }
        // 距离上次检查更新的小于1小时，就不检查了
        if (!force && System.currentTimeMillis() - SharedPrefs.getLong(activity, "last_auto_update_time", 0L) < 1 * 60 * 60 * 1000L) {
            return;
        }
        // The request parameters start from the activity's own args, so any key taken from them
        // with the same name is overwritten by verCode or channel below.
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        final long versionCode = AppInfoUtils.getVersionCode(activity);// 获取versionCode
        params.put("verCode", "" + versionCode);
        params.put("channel", "" + AppInfoUtils.getMetaString(activity, "UMENG_CHANNEL"));
        EasyHttp.post(activity)
                .url("/api/common/autoUpdate")
                .params(params)
                .observeToEasyObject(AutoUpdate.class)
                .subscribe(new Consumer<DataResult<AutoUpdate>>() {
                    @Override
                    public void accept(@NonNull DataResult<AutoUpdate> result) throws Throwable {
                        // The timestamp is saved for every reply, including a nonzero code or
                        // empty data. The error consumer does not save it, so after a failed
                        // request the next automatic call tries again at once.
                        SharedPrefs.putLong(activity, "last_auto_update_time", System.currentTimeMillis());
                        if (result.code == 0 && result.data != null) {
                            final AutoUpdate update = result.data;
                            // A match with the store version ends the check with no dialog.
                            // Example: installed 120 and storeVerCode 120 gives a toast only when
                            // force is set.
                            if (update.getStoreVerCode() > 0 && update.getStoreVerCode() == versionCode) {
                                // 当前版本与商店最新版本一样，不需要再更新
                                if (force) {
                                    ToastUtils.showToast(activity, R.string.tips_check_update_dialog_no_update);
                                }
                                return;
                            }
                            String title = activity.getString(R.string.tips_check_update_dialog_find_version_title) + " " + (TextUtils.isEmpty(update.getVerName()) ? "" : update.getVerName());
                            String message = TextUtils.isEmpty(update.getUpdateContent()) ? activity.getString(R.string.tips_check_update_dialog_find_version_message) : update.getUpdateContent();
                            // A download package that is present and differs from appPackage
                            // replaces both title and message. The forced dialog below still uses
                            // this title but shows its own fixed message.
                            if (!TextUtils.isEmpty(update.getDownloadAppPackage()) && !TextUtils.equals(update.getDownloadAppPackage(), update.getAppPackage())) {
                                title = activity.getString(R.string.tips_check_update_dialog_find_ad_title);
                                message = String.format(activity.getString(R.string.tips_check_update_dialog_find_ad_message), update.getDownloadAppName());
                            }
                            // The forced check comes before the optional one, so a version below
                            // both minVerCode and verCode sees only the blocking dialog.
                            if (versionCode <= update.getMinVerCode()) {
                                String msg = activity.getString(R.string.tips_check_update_dialog_find_version_to_low);
                                // 显示强制升级对话框，不能关闭
                                EasyAlertDialogFragment.newInstance()
                                        .setTitle(title)
                                        .setContent(msg)
                                        .setPositiveButtonId(R.string.tips_check_update_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                                            @Override
                                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                                DownloadService.newDownloadIntent()
                                                        .url(update.getDownloadUrl())
                                                        .start(activity);
                                            }
                                        })
                                        .setNegativeButtonId(R.string.tips_check_update_dialog_close, new EasyAlertDialogFragment.ClickListener() {
                                            @Override
                                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                                // The dialog cannot be cancelled, so refusing the
                                                // upgrade sends a back press to the host activity
                                                // instead of just closing the dialog.
                                                activity.onBackPressed();
                                            }
                                        })
                                        .setCancelableFlag(false)
                                        .showSafely(activity);
                                return;
                            }
                            // Example: installed 100, minVerCode 90 and verCode 105 skip the
                            // forced branch and reach this optional dialog.
                            if (versionCode < update.getVerCode()) {
                                EasyAlertDialogFragment.newInstance()
                                        .setTitleId(R.string.dialog_notice)
                                        .setTitle(title)
                                        .setContent(message)
                                        .setPositiveButtonId(R.string.tips_check_update_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                                            @Override
                                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                                DownloadService.newDownloadIntent()
                                                        .url(update.getDownloadUrl())
                                                        .start(activity);
                                            }
                                        })
                                        .setNegativeButtonId(R.string.dialog_cancel, null)
                                        .showSafely(activity);
                                return;
                            }
                        }
                        // Reached for a nonzero code, null data, or an installed version at or
                        // above verCode. The network state decides which toast explains the empty
                        // result.
                        if (force) {
                            if (NetworkUtils.isNetworkConnected(activity)) {
                                ToastUtils.showToast(activity, R.string.tips_check_update_no);
                            } else {
                                ToastUtils.showToast(activity, R.string.tips_no_network);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // Failures give the same toasts as the no-update path, and they do so only
                        // for a forced check.
                        if (force) {
                            if (NetworkUtils.isNetworkConnected(activity)) {
                                ToastUtils.showToast(activity, R.string.tips_check_update_no);
                            } else {
                                ToastUtils.showToast(activity, R.string.tips_no_network);
                            }
                        }
                    }
                });
    }

}
