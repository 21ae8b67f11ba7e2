/*
 * Fetches the current partner's info from the server on an IO thread, mirrors four of its fields
 * into shared preferences and hands a DataResult to the caller's consumer on the main thread. If
 * the response carries no data, those preference keys are reset to empty or zero and a result with
 * code -1 is delivered. A thrown error also becomes a code -1 result carrying the exception
 * message, so the consumer hears about success, missing data and failure through one callback.
 * DaogouPartnerPosterUtils reads the relation id and commission rate keys back to work out the
 * partner level and commission.
 */
package cn.drabevex.dailycoupon.partner;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.http.EasyHttp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DaogouPartnerInfoLoader {

    /**
     * Returns at once; the result reaches consumer later on the main thread.
     */
    public static void loadPartnerInfo(EasyActivity activity, Consumer<DataResult<DaogouPartner>> consumer) {
        Observable.create(new ObservableOnSubscribe<DataResult<DaogouPartner>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DataResult<DaogouPartner>> emitter) throws Throwable {
                // This blocking post runs on an IO thread because of the subscribeOn below.
                DataResult<DaogouPartner> result = EasyHttp.post(activity).url("/api/daogouPartner/partnerInfo").executeToEasyObject(DaogouPartner.class);
                if (result.data != null) {
                    SharedPrefs.putString2(activity, "daogou_partner_pid", result.data.getPid());
                    SharedPrefs.putString2(activity, "daogou_partner_relation_id", result.data.getRelation_id());
                    SharedPrefs.putFloat(activity, "daogou_partner_commission_rate", result.data.getCommissionRate());
                    // A null or empty group number is stored as an empty string.
                    SharedPrefs.putString2(activity, "daogou_partner_qq_group_number", !TextUtils.isEmpty(result.data.getQqGrooupNumber()) ? result.data.getQqGrooupNumber() : "");
                    emitter.onNext(result);
                }
                else {
                    // All four keys are cleared so values from an earlier partner don't linger;
                    // with an empty relation id and a rate of 0, getPartnerLevel can only return
                    // 20, 11 or 0.
                    SharedPrefs.putString2(activity, "daogou_partner_pid", "");
                    SharedPrefs.putString2(activity, "daogou_partner_relation_id", "");
                    SharedPrefs.putFloat(activity, "daogou_partner_commission_rate", 0);
                    SharedPrefs.putString2(activity, "daogou_partner_qq_group_number", "");
                    // The server's own code and message are dropped and replaced by -1 and an
                    // empty message.
                    emitter.onNext(new DataResult<DaogouPartner>(-1, "", null, null));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // Failures go to the same consumer as a -1 result; in RxJava, an exception
                        // thrown by consumer on success is also routed here.
                        consumer.accept(new DataResult<DaogouPartner>(-1, throwable.getMessage(), null, null));
                    }
                });

    }
}
