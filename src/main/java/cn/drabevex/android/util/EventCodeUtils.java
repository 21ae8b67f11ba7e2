/*
 * Result codes shared with server responses, grouped by leading digits, plus checkCode, which
 * reads a response's "code" and "message" and reacts to a few codes by opening another screen.
 * Callers pass the parsed JSON and an activity. A false return means checkCode has already started
 * a screen. A true return means the caller should go on handling the response itself.
 */
package cn.drabevex.android.util;

import android.content.Intent;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserPhoneBindActivity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import com.google.gson.JsonObject;

public class EventCodeUtils {

    public static final int CODE_SUCCESS = 0;//成功
    public static final int CODE_EXCEPTION = -2;//异常
    public static final int CODE_ERROR = -1;//错误

    // 1开头，1开头是全局可识别错误
    public static final int CODE_ERROR_SYSTEM = 10000;//系统级错误
    public static final int CODE_ERROR_SYSTEM_VERSION_TOO_LOW = 10001;//系统版本太低
    public static final int CODE_ERROR_SYSTEM_VERSION_TOO_HIGH = 10002;//系统版本太高

    // 11开头为权限错误
    public static final int CODE_ERROR_PERMISSION = 11000;//权限错误
    public static final int CODE_ERROR_PERMISSION_NO_LOGIN = 11001;//用户未登录
    public static final int CODE_ERROR_PERMISSION_LOGIN_OUT_OF_DATE = 11002;//登录过期
    public static final int CODE_ERROR_PERMISSION_NO_BIND_PHONE = 11003;//未绑定手机号
    public static final int CODE_ERROR_PERMISSION_NO_PERMISSION = 11004;//没有权限

    // 12开头是数据错误
    public static final int CODE_ERROR_DATABASE = 12000;

    // 4为数据错误
    public static final int CODE_ERROR_PARAM = 40000;//系统参数错误
    public static final int CODE_EMPTY_PARAM = 41000;//传入空参数
    public static final int CODE_NO_PARAM = 42000;//没传对应参数
    public static final int CODE_OVER_LIMIT = 43000;//超出限制
    public static final int CODE_CONTENT_NOT_EXIST = 44000;//内容不存在


    /**
     * A missing "code" counts as CODE_ERROR and a missing "message" as "". Each redirect needs a
     * non-null activity that is not destroyed. With a null or destroyed activity, or with any
     * other code, the method returns true without side effects.
     */
    public static boolean checkCode(EasyActivity activity, JsonObject object) {
        String message = GsonUtils.get(object, "message", "");
        int code = GsonUtils.get(object, "code", EventCodeUtils.CODE_ERROR);

        if (EventCodeUtils.CODE_ERROR_SYSTEM_VERSION_TOO_LOW == code && activity != null && !ActivityUtils.isDestroyed(activity)) {
            ToastUtils.show(activity, message);
            // The response's "data" string is passed as the download target with request code
            // 20051, the same code used for the login screen below.
            EasyTypeAction.startAction(activity, "", "download", GsonUtils.get(object, "data", ""), "", 20051);
            return false;
        } else if ((EventCodeUtils.CODE_ERROR_PERMISSION_NO_LOGIN == code || EventCodeUtils.CODE_ERROR_PERMISSION_LOGIN_OUT_OF_DATE == code) && activity != null && !ActivityUtils.isDestroyed(activity)) {
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserLoginActivity", "tips=" + message, 20051);
            return false;
        } else if (EventCodeUtils.CODE_ERROR_PERMISSION_NO_BIND_PHONE == code && activity != null && !ActivityUtils.isDestroyed(activity)) {
            // The user in "data" is parsed into the app's configured user class and stored as the
            // current user before the binding screen opens with request code 20055. If it parses
            // to null, nothing starts and the method returns true.
            UserBase userBase = GsonUtils.fromJson(object.get("data"), UserBaseUtils.getUserClass(activity));
            if (userBase != null) {
                UserBaseUtils.setCurUser(activity, userBase);
                Intent intent = new Intent(activity, UserPhoneBindActivity.class);
                activity.startActivityForResult(intent, 20055);
                return false;
            }
        }
        return true;
    }

}
