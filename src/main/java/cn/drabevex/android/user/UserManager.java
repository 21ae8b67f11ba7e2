/*
 * Keeps the logged-in user in three places that must agree: a static in-memory cache, an encrypted
 * JSON copy in SharedPrefs and a token cookie for the server URL. getCurrentUser treats the token
 * cookie as the deciding signal and falls back from the cache to the stored JSON. saveCurrentUser
 * writes all three, and clearCurrentUser empties all three. parseResponse turns a login reply into
 * a LoginInfo and saves or clears the user according to its code. The remaining methods are
 * helpers: a recent-input id list stored as a ';'-joined string, login-platform flags read from
 * string resources, and checks against the current user's ids.
 */
package cn.drabevex.android.user;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.android.apiresult.ApiResultChecker;

import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.ResourceStrings;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserManager {
    /**
     * Shared across all callers. It is set by saveCurrentUser or by a successful read in
     * getCurrentUser, and reset by clearCurrentUser.
     */
    private static UserBase cachedUser;

    public static UserBase getCurrentUser(Context context, boolean isShowLoginTipDialog) {
        String token = EasyHttpCookie.getCookie(AppConfig.getServerUrl(context), "token");
        // No token cookie means logged out. Any stale cache and stored JSON are wiped before
        // falling through to the optional login prompt.
        if (TextUtils.isEmpty(token)) {
            clearCurrentUser(context);
        } else {
            if (cachedUser != null) {
                return cachedUser;
            } else {
                // On a cache miss, the stored JSON is decoded into the configured user class. A
                // copy that lacks a token or user id, or fails to parse, is ignored and null is
                // returned, but the stored copy is left in place.
                String json = SharedPrefs.getEncryptedString(context, "sp_cur_user", "");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        UserBase user = GsonUtils.fromJson(json, getUserClass(context));
                        if (user != null && !TextUtils.isEmpty(user.getToken()) && !TextUtils.isEmpty(user.getUserId())) {
                            cachedUser = user;
                            return user;
                        }
                    } catch (Exception ignored) {}
                }
            }
        }
        // The login screen opens only when asked, with a tip text and
        // UserLoginActivity.REQUEST_LOGIN as the request code. The method still returns null
        // straight away.
        if (isShowLoginTipDialog) {
            EasyTypeAction.startAction(context, "", "class", "cn.drabevex.android.user.UserLoginActivity", "tips=" + context.getString(R.string.tips_login_first), UserLoginActivity.REQUEST_LOGIN);
        }
        return null;
    }

    public static UserBase getLoginUser(Context context) {
        return getCurrentUser(context, true);
    }

    public static Class<? extends UserBase> getUserClass(Context context) {
        try {
            // The default UserBase class name is passed through resolveResourceText and loaded
            // reflectively, and the unchecked cast treats the result as a UserBase subclass. A
            // name that can't be found is logged, and UserBase itself is used instead.
            return (Class<? extends UserBase>) Class.forName(EasyTypeAction.resolveResourceText(context, "cn.drabevex.android.user.UserBase"));
        } catch (ClassNotFoundException e) {
            AppLog.logException(e, e.getMessage());
            return UserBase.class;
        }
    }

    public static boolean hasMaster(Context context) {
        UserBase currentUser = getCurrentUser(context, false);
        // A master id of "0" counts as no master, the same as an empty one.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getMasterId()) && !TextUtils.equals("" + currentUser.getMasterId(), "0")) {
            return true;
        }
        return false;
    }

    public static String[] getInputIdArray(Context context) {
        List<String> inputIds = getInputIdList(context);
        // Returns null rather than an empty array when no ids are stored.
        if (inputIds != null && inputIds.size() > 0) {
            String[] result = new String[inputIds.size()];
            inputIds.toArray(result);
            return result;
        }
        return null;
    }

    public static List<String> getInputIdList(Context context) {
        List<String> inputIds = new ArrayList<>();

        // Stored as ids each followed by ';', e.g. "b;a;". Empty pieces from leading or doubled
        // separators are skipped.
        String inputIdListStr = SharedPrefs.getString(context, "sp_input_id_list", "");
        if (!TextUtils.isEmpty(inputIdListStr)) {
            String[] inputIdList = inputIdListStr.split(";");
            for (String id : inputIdList) {
                if (!TextUtils.isEmpty(id)) {
                    inputIds.add(id);
                }
            }
        }

        return inputIds;
    }

    public static boolean isFacebookLogin(Context context) {
        // Each platform flag is on only when its string resource is exactly "1". Except for QQ web
        // login, the platform must also be configured in the share SDK.
        return TextUtils.equals(ResourceStrings.getString(context, "login_type_facebook"), "1") && SocialShareHelper.isPlatformConfigured(context, SHARE_MEDIA.FACEBOOK);
    }

    public static boolean isQqLogin(Context context) {
        return TextUtils.equals(ResourceStrings.getString(context, "login_type_qq"), "1") && SocialShareHelper.isPlatformConfigured(context, SHARE_MEDIA.QQ);
    }

    public static boolean isQqWebLogin(Context context) {
        return TextUtils.equals(ResourceStrings.getString(context, "login_type_qq_web"), "1");
    }

    public static boolean isSinaLogin(Context context) {
        return TextUtils.equals(ResourceStrings.getString(context, "login_type_sina"), "1") && SocialShareHelper.isPlatformConfigured(context, SHARE_MEDIA.SINA);
    }

    public static boolean isTwitterLogin(Context context) {
        return TextUtils.equals(ResourceStrings.getString(context, "login_type_twitter"), "1") && SocialShareHelper.isPlatformConfigured(context, SHARE_MEDIA.TWITTER);
    }

    public static boolean isWeixinLogin(Context context) {
        return TextUtils.equals(ResourceStrings.getString(context, "login_type_weixin"), "1") && SocialShareHelper.isPlatformConfigured(context, SHARE_MEDIA.WEIXIN);
    }

    public static boolean isCurrentUserId(Context context, String userId) {
        UserBase currentUser = getCurrentUser(context, false);
        // An empty or "0" id never matches, whatever the current user's id is.
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "0") && currentUser != null && TextUtils.equals(currentUser.getUserId(), userId)) {
            return true;
        }
        return false;
    }

    public static void saveCurrentUser(Context context, UserBase user) {
        // A user without a token is not saved at all. The cache is set before the writes below, so
        // it keeps the user even if one of them throws, which is only logged.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            cachedUser = user;
            try {
                SharedPrefs.putString(context, "umeng_push_alias", "" + user.getUserId());
                SharedPrefs.putEncryptedString(context, "sp_cur_user", GsonUtils.toJson(user));
                // The token cookie written here is what later lets getCurrentUser accept the
                // stored user.
                EasyHttpCookie.setCookie(context, AppConfig.getServerUrl(context), "token", "" + user.getToken());
                EasyHttpCookie.setCookie(context, AppConfig.getServerUrl(context), "userId", "" + user.getUserId());
            } catch (Exception e) {
                AppLog.logException(e, e.getMessage());
            }
        }
    }

    public static void clearCurrentUser(Context context) {
        cachedUser = null;
        SharedPrefs.putString(context, "umeng_push_alias", "");
        SharedPrefs.putEncryptedString(context, "sp_cur_user", "");
        // Emptying the token cookie is enough for getCurrentUser to report logged out on its next
        // call.
        EasyHttpCookie.setCookie(context, AppConfig.getServerUrl(context), "token", "");
    }

    public static void addInputId(Context context, String id) {
        String inputIdList = SharedPrefs.getString(context, "sp_input_id_list", "");
        // The first add stores a leading ';', because splitting an empty string gives one empty
        // entry. This step moves that separator to the end, where split drops it as a trailing
        // empty piece.
        if (inputIdList.startsWith(";")) {
            inputIdList = inputIdList.substring(1) + ";";
        }
        // A repeated id is removed here and re-appended below, so it moves to the end: "a;b;" plus
        // "a" becomes "b;a;".
        if ((";" + inputIdList).contains(";" + id + ";")) {
            inputIdList = (";" + inputIdList).replace(";" + id + ";", ";").substring(1);
        }

        String[] list = inputIdList.split(";");
        // Keeps the last 99 existing entries, so the list holds at most 100 with the new one.
        if (list != null && list.length > 99) {
            list = Arrays.copyOfRange(list, list.length - 99, list.length);
        }
        StringBuilder resultList = new StringBuilder();
        for (String temp : list) {
            resultList.append(temp).append(";");
        }
        resultList.append(id).append(";");

        SharedPrefs.putString(context, "sp_input_id_list", resultList.toString());
    }

    public static UserApi.LoginInfo parseResponse(EasyActivity activity, JsonObject response, String type, boolean handleCode) {
        if (response != null) {
            String message = GsonUtils.getString(response, "message", "");
            int code = GsonUtils.getInt(response, "code", -1);
            // Code 0 with data saves the parsed user and returns it. Code 0 without usable data
            // falls past every branch to the final -1 result.
            if (code == 0 && GsonUtils.hasKey(response, "data")) {
                UserBase user = GsonUtils.fromJson(response.get("data"), UserManager.getUserClass(activity));
                if (user != null) {
                    UserManager.saveCurrentUser(activity, user);
                    return new UserApi.LoginInfo(code, message, type, user);
                }
            }
            // When ApiResultChecker rejects the reply, the reply's code and message are returned
            // with no user, and the locally stored user is kept.
            if (handleCode && !ApiResultChecker.checkResponse(activity, response)) {
                return new UserApi.LoginInfo(code, message, type, null);
            }
            // Code -2 is turned into success when a user is already logged in locally, returning
            // code 0 with that user.
            if (-2 == code) {
                UserBase user = UserManager.getCurrentUser(activity, false);
                if (user != null) {
                    return new UserApi.LoginInfo(0, "", type, user);
                }
            }
            // Any other non-zero code logs the user out locally before returning.
            if (code != 0) {
                UserManager.clearCurrentUser(activity);
                return new UserApi.LoginInfo(code, message, type, null);
            }
        }
        // A null response also ends here with code -1.
        return new UserApi.LoginInfo(-1, "", type, null);
    }
}
