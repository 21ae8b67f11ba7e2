/*
 * Turns a social platform's authorization result into a server login. onComplete reworks a few
 * fields of the returned map in place, saves every entry to shared preferences, pulls out the
 * login parameters and calls UserApi.socialLogin. The reply comes back through SocialLoginCallback
 * to the activity's onLoginResult. The other callbacks only show a toast.
 */
package cn.drabevex.android.user;

import android.text.TextUtils;

import cn.drabevex.android.R;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;

import java.util.Map;

class SocialAuthListener implements UMAuthListener {
    final UserLoginActivity activity;
    /**
     * The server receives this platform's name, while the preference keys below use the name
     * passed to onComplete.
     */
    final SHARE_MEDIA platform;

    public SocialAuthListener(UserLoginActivity activity, SHARE_MEDIA platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        ToastUtils.show(activity, R.string.tips_login_social_start);
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        if (null != map) {
            // Only SHARE_MEDIA.SINA results are split: a location of exactly two space-separated
            // parts, such as "A B", becomes province "A" and city "B"; one or three parts add
            // nothing.
            if (share_media == SHARE_MEDIA.SINA && map.containsKey("location")) {
                String[] location = map.get("location").split(" ");
                if (location != null && location.length == 2) {
                    map.put("province", location[0]);
                    map.put("city", location[1]);
                }
            }
            // Gender becomes "1" or "2" for the two recognized values and "0" for anything else,
            // including a missing key, so the map always holds a gender after this step.
            if (map.containsKey("gender") && TextUtils.equals(map.get("gender"), "男")) {
                map.put("gender", "1");
            } else if (map.containsKey("gender") && TextUtils.equals(map.get("gender"), "女")) {
                map.put("gender", "2");
            } else {
                map.put("gender", "0");
            }
            // This runs after the rewrites, so the derived province, city and numeric gender are
            // saved too; for SINA the key "uid" is stored as "social_SINA_uid".
            for (Map.Entry<String, String> entity : map.entrySet()) {
                SharedPrefs.putString2(activity, "social_" + share_media.name() + "_" + entity.getKey(), entity.getValue());
            }
            // Each field falls back to an empty string when it is absent or empty, so socialLogin
            // gets no null from these lookups.
            String accessToken = map.containsKey("accessToken") && !TextUtils.isEmpty(map.get("accessToken")) ? map.get("accessToken") : "";
            String refreshToken = map.containsKey("refreshToken") && !TextUtils.isEmpty(map.get("refreshToken")) ? map.get("refreshToken") : "";
            String uid = map.containsKey("uid") && !TextUtils.isEmpty(map.get("uid")) ? map.get("uid") : "";
            String unionId = map.containsKey("unionid") && !TextUtils.isEmpty(map.get("unionid")) ? map.get("unionid") : "";
            // openId is unionid when that is non-empty, and uid otherwise.
            String openId = !TextUtils.isEmpty(unionId) ? unionId : uid;
            String name = map.containsKey("name") && !TextUtils.isEmpty(map.get("name")) ? map.get("name") : "";
            String iconurl = map.containsKey("iconurl") && !TextUtils.isEmpty(map.get("iconurl")) ? map.get("iconurl") : "";
            String gender = map.containsKey("gender") && !TextUtils.isEmpty(map.get("gender")) ? map.get("gender") : "";
            String province = map.containsKey("province") && !TextUtils.isEmpty(map.get("province")) ? map.get("province") : "";
            String city = map.containsKey("city") && !TextUtils.isEmpty(map.get("city")) ? map.get("city") : "";
            // onLoginResult dismisses this dialog once the reply has been parsed.
            LoadingDialogFragment.newInstance()
                    .setTextId(R.string.tips_login_going)
                    .showIn(activity);
            UserApi.socialLogin(activity, accessToken, refreshToken, uid, unionId, openId, platform.name(), name, iconurl, gender, province, city, new SocialLoginCallback(this));
        } else {
            ToastUtils.show(activity, R.string.tips_login_social_error);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        // A null message shows as the text "null".
        ToastUtils.show(activity, (throwable.getMessage()) + "");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        ToastUtils.show(activity, R.string.tips_login_social_cancel);
    }
}
