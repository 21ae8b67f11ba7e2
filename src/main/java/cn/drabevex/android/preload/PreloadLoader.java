/*
 * Fetches a list of key/value preload entries from the server on an IO thread, copies each entry
 * into SharedPrefs under its own key, and hands the list to the consumer on the main thread.
 * Server failures and thrown errors both reach the same consumer as a result with code -1. When an
 * entry with key "timestamp" arrives, a local time taken as the midpoint of the request is also
 * saved under "timestamp_offset".
 */
package cn.drabevex.android.preload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

import cn.drabevex.android.user.UserApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PreloadLoader {

    /**
     * Returns at once; the request runs when the Observable is subscribed below, and the consumer
     * is later called on the main thread exactly once per call.
     */
    public static void loadPreloads(EasyActivity activity,final Consumer<ListResult<Preload>> consumer) {
        final long startTime = System.currentTimeMillis(); // 用于计算时间差
        Observable.create(new ObservableOnSubscribe<ListResult<Preload>>() {
            public void subscribe(@NonNull ObservableEmitter<ListResult<Preload>> emitter) throws Throwable {
                ListResult<Preload> result = EasyHttp.post(activity)
                        .url("/api/common/preloadlist")
                        .params(UserApi.commonParams(activity))
                        .executeToEasyList(Preload.class);
                if (result != null) {
                    long endTime = System.currentTimeMillis();
                    // Midpoint between request start and end, as an estimate of when the server
                    // produced its reply; e.g. start 1000 and end 1400 give 1400 + (-400)/2 =
                    // 1200.
                    long now = endTime + (startTime - endTime) / 2; // 校正本地时间
                    if (result.items != null && result.items.size() > 0) {
                        for (Preload preload : result.items) {
                            if (TextUtils.equals(preload.getKey(), "timestamp")) {
                                SharedPrefs.putString2(activity, "timestamp_offset", "" + now); // 校正本地时间
                            }
                            SharedPrefs.putString2(activity, preload.getKey(), preload.getValue());
                        }
                    }
                    emitter.onNext(result);
                }else{
                    // A null response becomes code -1 with an empty message and no items, so the
                    // consumer never receives null.
                    emitter.onNext(new ListResult<>(-1,"",null,null));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer,new Consumer<Throwable>() {
            public void accept(@NonNull Throwable throwable) throws Throwable {
                // Errors are turned into a normal -1 result carrying the exception message, so
                // callers only need the one consumer.
                consumer.accept(new ListResult<>(-1,throwable.getMessage(),null,null));
            }
        });
    }
}
