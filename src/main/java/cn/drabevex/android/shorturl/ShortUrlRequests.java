/*
 * Shortens a URL through the server's shorten endpoint. The blocking request runs on an IO thread
 * and its result reaches the consumer on the main thread. When the result is null or the request
 * throws, the consumer still gets a -1 result holding a ShortUrl built from an empty string and
 * the original long URL.
 */
package cn.drabevex.android.shorturl;

import androidx.annotation.NonNull;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.textcodec.UrlEncoder;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpGet;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ShortUrlRequests {
    public static void shortenUrl(EasyActivity activity, final String longUrl,final Consumer<DataResult<ShortUrl>> consumer) {
        System.currentTimeMillis();
        Observable.create(new ObservableOnSubscribe<DataResult<ShortUrl>>() {
            public void subscribe(@NonNull ObservableEmitter<DataResult<ShortUrl>> emitter) throws Throwable {
                // Executes synchronously, which is safe here only because subscribeOn moves this
                // body onto the IO scheduler.
                DataResult<ShortUrl> result = createShortUrlRequest(activity,longUrl).executeToEasyObject(ShortUrl.class);
                if (result != null) {
                    emitter.onNext(result);
                }else{
                    // The fallback still carries the long URL, so callers can share the original
                    // link when shortening fails.
                    emitter.onNext(new DataResult<>(-1,"",new ShortUrl("",longUrl),null));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer,new Consumer<Throwable>() {
            public void accept(@NonNull Throwable throwable) throws Throwable {
                // Thrown errors take the same fallback shape, with the exception message in place
                // of the empty one.
                consumer.accept(new DataResult<>(-1,throwable.getMessage(),new ShortUrl("",longUrl),null));
            }
        });
    }

    /**
     * Returns the GET request unexecuted; the long URL is URL-encoded as UTF-8 so characters such
     * as '&' or '?' in it cannot break the query string.
     */
    public static EasyHttpGet createShortUrlRequest(EasyActivity activity,String longUrl) {
        return EasyHttp.get(activity).url("/api/common/shorten?longUrl="+ UrlEncoder.encode(longUrl,"UTF-8"));
    }
}
