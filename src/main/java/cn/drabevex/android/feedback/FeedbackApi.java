/*
 * Builds the feedback server requests. submitFeedback runs on an IO thread: for a signed-in user
 * it uploads each image in turn through an upload authorization and a PUT, and collects the
 * resulting file URLs. It then posts the form with those URLs to the add endpoint and hands the
 * result to the consumer on the main thread. The detail and user-list methods only build POST
 * requests for the caller to execute, each starting from the activity's argument map.
 */
package cn.drabevex.android.feedback;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.oss.OssUpload;
import cn.drabevex.android.oss.OssUploadUrl;
import cn.drabevex.android.user.UserManager;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackApi {

    /**
     * Returns the subscription so callers can dispose it; the consumer is the single callback for
     * both server results and failures.
     */
    public static Disposable submitFeedback(EasyActivity activity, String parentId, String deviceToken, String content, List<String> images, String contactInfo, String tag, String custom, Consumer<BaseResult> consumer){
        Observable<BaseResult> observable = Observable.create(new ObservableOnSubscribe<BaseResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<BaseResult> emitter) throws Throwable {
                List<String> uploadImages = new ArrayList<String>();
                // Images are uploaded only for a signed-in user; otherwise the feedback is sent
                // with an empty image list.
                if(UserManager.getCurrentUser(activity, false)!=null){
                    for(int i=0;images!=null && i<images.size();i++){
                        // A failed authorization, a non-empty PUT response or an exception skips
                        // only that image, and the rest of the images and the submission go on.
                        // Example: three paths with the second failing send two URLs.
                        try{
                            DataResult<OssUploadUrl> uploadAuthRet = OssUpload.createUploadAuth(activity, "pics", images.get(i)).executeToEasyObject(OssUploadUrl.class);
                            if(uploadAuthRet!=null && uploadAuthRet.code==0){
                                // an empty response body means the upload succeeded
                                String uploadResult = OssUpload.createPutRequest(activity, uploadAuthRet.data.getUploadUrl(), images.get(i)).executeToString();
                                if(TextUtils.isEmpty(uploadResult)){
                                    uploadImages.add(uploadAuthRet.data.getFileUrl());
                                }
                            }
                        }catch (Exception e){
                        }
                    }
                }
                ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
                args.put("parentId", parentId);
                args.put("deviceToken", deviceToken);
                args.put("content", content);
                // The uploaded file URLs go out as one JSON array string, "[]" when none were
                // uploaded.
                args.put("images", GsonUtils.toJson(uploadImages));
                args.put("contactInfo", contactInfo);
                args.put("tag", tag);
                args.put("custom", custom);
                BaseResult result = EasyHttp.post(activity).url("/api/feedback/add").params(args).executeToEasyBase();
                // One value is emitted and onComplete is never called, so the consumer runs once
                // per submission.
                emitter.onNext(result);
            }
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                // An exception thrown outside the per-image catch, such as from the post itself,
                // reaches the consumer as a BaseResult with code -1 and the exception message, so
                // the UI handles it like a server error.
                consumer.accept(new BaseResult(-1, throwable.getMessage()));
            }
        });
    }

    public static EasyHttpPost getFeedbackDetail(EasyActivity activity, int id){
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        args.put("id", ""+id);
        return EasyHttp.post(activity).url("/api/feedback/detail").params(args);
    }

    public static EasyHttpPost getUserFeedbackList(EasyActivity activity, int count, int page){
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        args.put("deviceToken", ""+UmengPushHelper.getDeviceToken(activity.getApplicationContext()));
        args.put("count", ""+count);
        // Pages start at 1; zero or negative values are sent as 1, e.g. page 0 becomes "1".
        args.put("page", ""+(page<1?1:page));
        return EasyHttp.post(activity).url("/api/feedback/userList").params(args);
    }
}
