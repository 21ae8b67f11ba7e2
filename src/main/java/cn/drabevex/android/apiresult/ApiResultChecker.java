/*
 * Reads the code and message from an API response and, for a few codes, sends the user elsewhere:
 * a download action, the login screen, or the phone-binding web page. checkResponse returns false
 * only when it has started one of those navigations and true otherwise, so callers go on handling
 * the result only on true. Most of the declared codes are never checked here; only 10001, 11001,
 * 11002 and 11003 lead anywhere.
 */
package cn.drabevex.android.apiresult;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserLoginActivity;
import cn.drabevex.android.user.UserManager;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.http.EasyHttp;

public class ApiResultChecker {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;
    public static final int CODE_CANCELLED = -2;

    public static final int CODE_APP_OUTDATED = 10000;
    public static final int CODE_DOWNLOAD_REQUIRED = 10001; // 10001==提示并跳转下载
    public static final int CODE_SERVICE_BUSY = 10002;
    public static final int CODE_TOKEN_INVALID = 11000;
    public static final int CODE_LOGIN_REQUIRED = 11001;
    public static final int CODE_LOGIN_EXPIRED = 11002;
    public static final int CODE_PHONE_BIND_REQUIRED = 11003; //11003==账号需要绑定手机
    public static final int CODE_VERIFY_REQUIRED = 12000;
    public static final int CODE_PARAM_ERROR = 40000;
    public static final int CODE_AUTH_ERROR = 41000;
    public static final int CODE_NO_PERMISSION = 42000;
    public static final int CODE_DATA_ERROR = 43000;
    public static final int CODE_SERVER_ERROR = 44000;

    // 已跳转处理时返回false，其余返回true
    public static boolean checkResponse(EasyActivity activity, JsonObject result) {
        // A missing field falls back to an empty message and code -1, which equals CODE_FAILED and
        // matches no branch, so the method returns true.
        String message = GsonUtils.getString(result, "message", "");
        int code = GsonUtils.getInt(result, "code", -1);

        if (CODE_DOWNLOAD_REQUIRED == code) {
            // Each branch navigates only when the activity is non-null and not finishing;
            // otherwise control falls through to return true.
            if (activity != null && !ActivityUtils.isActivityFinished(activity)) {
                ToastUtils.show(activity, message);

                // For this code the data field is read as a plain string and used as the download
                // URL.
                String url = result.get("data").getAsString();
                EasyTypeAction.startAction(activity, "", "download", url, "", 20051);
                return false;
            }
        } else if (CODE_LOGIN_REQUIRED == code || CODE_LOGIN_EXPIRED == code) {
            if (activity != null && !ActivityUtils.isActivityFinished(activity)) {
                // The server message reaches the login screen as a tips argument, e.g. message
                // "expired" becomes "tips=expired".
                String param = "tips=" + message;
                EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserLoginActivity", param, UserLoginActivity.REQUEST_LOGIN);
                return false;
            }
        } else if (CODE_PHONE_BIND_REQUIRED == code) {
            if (activity != null && !ActivityUtils.isActivityFinished(activity)) {
                // The data field is parsed into the app's user class, and the bind page opens only
                // when that parse gives a non-null object.
                UserBase userBindData = GsonUtils.fromJson(result.get("data"), UserManager.getUserClass(activity));
                if (userBindData != null) {
                    String url = EasyHttp.getUrl(activity, activity.getString(R.string.url_login_phone_bind)).toString();

                    EasyTypeAction.startAction(activity, activity.getString(R.string.user_info_phone_bind), "url", url, "", 20053);
                    return false;
                }
            }
        }

        return true;
    }
}
