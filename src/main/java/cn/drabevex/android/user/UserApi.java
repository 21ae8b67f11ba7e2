/*
 * Builds and sends the user-account requests: password, token and social login, logout, profile
 * update, user lookup and avatar upload. Each request starts from commonParams, which adds
 * channel, device identifiers, build fields and the push token to the activity's intent arguments.
 * The request's own fields and userPackage are added next, and the request is posted to a URL
 * taken from string resources. The login and logout methods subscribe at once and hand the parsed
 * JSON to the caller's consumer. On error they dismiss any loading dialog and toast the message
 * instead of calling the consumer. updateUser and getUser return unsent requests, and uploadAvatar
 * chains three calls on an IO thread.
 */
package cn.drabevex.android.user;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.android.oss.OssUpload;
import cn.drabevex.android.oss.OssUploadUrl;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easyjni.EasyJinUtils;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.device.DeviceIdManager;
import com.dalviria.easyandroid.device.DeviceUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.util.encryption.Md5Utils;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

public class UserApi {

    /**
     * Posts the account and password. Every value is joined with an empty string, so a null
     * argument is sent as the text "null" rather than being dropped; the same holds for every
     * param in this class.
     */
    public static void login(EasyActivity activity, final String act, final String pwd, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = commonParams(activity);
        params.put("act", act + "");
        params.put("pwd", pwd + "");
        params.put("userPackage", activity.getString(R.string.user_package) + "");
        EasyHttp.post(activity)
                .url(activity.getString(R.string.api_user_login))
                .params(params)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // The consumer is not called on failure, so a loading dialog shown by the
                        // caller would stay up without this dismiss. The toast shows the
                        // throwable's own message.
                        LoadingDialogFragment.dismissIfShowing(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Same request shape as tokenLogin, but sent to the logout URL; only the common fields and
     * userPackage go out.
     */
    public static void logout(EasyActivity activity, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = commonParams(activity);
        params.put("userPackage", activity.getString(R.string.user_package) + "");
        EasyHttp.post(activity)
                .url(activity.getString(R.string.api_user_logout))
                .params(params)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissIfShowing(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Runs tokenLogin with a fixed handler that passes the response to UserManager.parseResponse
     * with the tokenType label. The returned LoginInfo is discarded, and failures take
     * tokenLogin's toast path.
     */
    public static void autoLogin(final EasyActivity activity) {
        tokenLogin(activity, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                UserManager.parseResponse(activity, result, LoginInfo.tokenType, false);
            }
        });
    }

    /**
     * Forwards the third-party login fields as given; a null province, for example, arrives at the
     * server as "null".
     */
    public static void socialLogin(EasyActivity activity, final String accessToken, final String refreshToken, final String openid, final String unionid, final String key, final String type, final String nickName, final String avatar, final String gender, final String province, final String city, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = commonParams(activity);
        params.put("accessToken", accessToken + "");
        params.put("refreshToken", refreshToken + "");
        params.put("openid", openid + "");
        params.put("unionid", unionid + "");
        params.put("key", key + "");
        params.put("type", type + "");
        params.put("nickName", nickName + "");
        params.put("avatar", avatar + "");
        params.put("gender", gender + "");
        params.put("province", province + "");
        params.put("city", city + "");
        // "l" is the encrypted current time, "b" is the encrypted MD5 of the time, and "token" is
        // the plain MD5 of the time. All three use a single clock read.
        final String now = System.currentTimeMillis() + "";
        params.put("l", EasyJinUtils.aesEncrypt(now) + "");
        params.put("b", EasyJinUtils.aesEncrypt(Md5Utils.md5(now)) + "");
        params.put("token", Md5Utils.md5(now));
        params.put("userPackage", activity.getString(R.string.user_package) + "");
        EasyHttp.post(activity)
                .url(activity.getString(R.string.api_user_social_login))
                .params(params)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissIfShowing(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Posts only the common fields and userPackage. Both autoLogin and the mine fragment's
     * pull-to-refresh use it.
     */
    public static void tokenLogin(EasyActivity activity, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = UserApi.commonParams(activity);
        params.put("userPackage", activity.getString(R.string.user_package) + "");
        EasyHttp.post(activity)
                .url(activity.getString(R.string.api_user_token_login))
                .params(params)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissIfShowing(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Returns the request without sending it, so the caller must execute or observe it. The key is
     * used as the param name itself, so one call changes one field. A key equal to a common field,
     * such as channel, overwrites that field's value in the map.
     */
    public static EasyHttpPost updateUser(EasyActivity activity, String key, String value) {
        ArrayMap<String, String> params = UserApi.commonParams(activity);
        params.put(key + "", value + "");
        params.put("userPackage", activity.getString(R.string.user_package) + "");
        return EasyHttp.post(activity)
                .url(activity.getString(R.string.api_user_update))
                .params(params);
    }

    // Requests an upload URL, uploads the file there, then reports the resulting file URL as the new avatar.
    public static Disposable uploadAvatar(EasyActivity activity, String filePath, Consumer<JsonObject> consumer) {
        // The whole chain runs inside one subscribe call on an IO thread, using blocking execute
        // calls, and the result is delivered on the main thread. Every failure is turned into a
        // JSON object with code -1 and a message, so the consumer receives a JsonObject on each
        // path instead of an error.
        return Observable.create(new ObservableOnSubscribe<JsonObject>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<JsonObject> emitter) throws Throwable {
                        DataResult<OssUploadUrl> uploadUrlResult = OssUpload.createUploadAuth(activity, "avatar", filePath).executeToEasyObject(OssUploadUrl.class);
                        // A null result from the upload-auth request skips all three steps and
                        // falls through to the generic failure object at the end.
                        if (uploadUrlResult != null) {
                            // Any nonzero code means the server refused an upload URL; its message
                            // is passed on to the consumer.
                            if (uploadUrlResult.code != 0) {
                                JsonObject json = new JsonObject();
                                json.addProperty("code", -1);
                                json.addProperty("message", uploadUrlResult.message);
                                emitter.onNext(json);
                                return;
                            }

                            String uploadResponse = OssUpload.createPutRequest(activity, uploadUrlResult.data.getUploadUrl(), filePath).executeToString();
                            // The upload response is judged only by substring. A body containing
                            // "Error" fails, while an empty or null body counts as success.
                            if (!TextUtils.isEmpty(uploadResponse) && uploadResponse.contains("Error")) {
                                JsonObject json = new JsonObject();
                                json.addProperty("code", -1);
                                json.addProperty("message", "上传失败");
                                emitter.onNext(json);
                                return;
                            }

                            // The avatar is reported as the file URL from the first step, not the
                            // upload URL the file was put to.
                            ArrayMap<String, String> params = UserApi.commonParams(activity);
                            params.put("userPackage", activity.getString(R.string.user_package) + "");
                            params.put("avatar", uploadUrlResult.data.getFileUrl() + "");
                            JsonObject result = EasyHttp.post(activity)
                                    .url(activity.getString(R.string.api_user_upload_avatar_v2))
                                    .params(params)
                                    .executeToJson();
                            // A null reply from the avatar update also falls through to the
                            // generic failure object.
                            if (result != null) {
                                emitter.onNext(result);
                                return;
                            }
                        }

                        JsonObject json = new JsonObject();
                        json.addProperty("code", -1);
                        json.addProperty("message", "请求失败");
                        emitter.onNext(json);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    // An exception thrown in any step lands here and is reported to the same
                    // consumer, as code -1 with the exception's message.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        JsonObject json = new JsonObject();
                        json.addProperty("code", -1);
                        json.addProperty("message", throwable.getMessage());
                        consumer.accept(json);
                    }
                });
    }

    /**
     * Unlike the other requests, this starts from the activity arguments alone, without
     * commonParams, so no device fields are sent. The request is returned unsent.
     */
    public static EasyHttpPost getUser(EasyActivity activity, String uid) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        params.put("uid", uid + "");
        params.put("userPackage", activity.getString(R.string.user_package) + "");
        return EasyHttp.post(activity)
                .url(activity.getString(R.string.api_user_get))
                .params(params);
    }

    /**
     * Puts identifying fields into the map returned for the activity's intent arguments, so an
     * argument with a matching key is overwritten. Each device value gets the empty-string suffix,
     * so a missing value is sent as "null".
     */
    public static ArrayMap<String, String> commonParams(EasyActivity activity) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        params.put("channel", AppInfoUtils.getMetaString(activity, "UMENG_CHANNEL") + "");
        params.put("trackUserName", DeviceIdManager.resolveDeviceId(activity, activity.getPackageName()) + "");
        params.put("imsi", DeviceUtils.getSubscriberId(activity) + "");
        params.put("macAddress", DeviceUtils.getMacAddress(activity) + "");
        params.put("deviceId", DeviceUtils.getDeviceId(activity) + "");
        params.put("deviceAdnroidId", DeviceUtils.getAndroidId(activity) + "");
        params.put("deviceRelease", Build.VERSION.RELEASE + "");
        params.put("deviceDisplay", Build.DISPLAY + "");
        params.put("deviceModel", Build.MODEL + "");
        params.put("deviceBrand", Build.BRAND + "");
        // The serial number is read only when the lowercased brand contains one particular maker's
        // name; every other device sends an empty string.
        params.put("deviceSN", Build.BRAND.toLowerCase(Locale.getDefault()).contains("meizu") ? DeviceUtils.getSystemProperty("ro.serialno") : "");
        params.put("deviceToken", UmengPushHelper.getDeviceToken(activity.getApplicationContext()) + "");
        return params;
    }

    /**
     * Holds the outcome of one login attempt as a plain mutable value; the constructor stores its
     * four arguments as given.
     */
    public static class LoginInfo {
        /**
         * These strings are login-type labels handed to parseResponse. They are separate from the
         * int field code.
         */
        public static final String accountType = "ACCOUNT";
        public static final String tokenType = "TOKEN";
        public static final String qqType = "QQ";
        public static final String weixinType = "WEIXIN";
        public static final String sinaType = "SINA";
        // UserManager.parseResponse fills these with the result code, the server's message and the label above
        public int code;
        public String message;
        public String loginType;
        public UserBase user;

        public LoginInfo(int code, String message, String loginType, UserBase user) {
            this.code = code;
            this.message = message;
            this.loginType = loginType;
            this.user = user;
        }
    }
}
