/*
 * Reads and writes cookies in the WebView CookieManager and converts between its "name=value;
 * name=value" string and okhttp3 Cookie objects. Cookie objects built here are scoped to the host
 * of the given URL with path "/", and each writer flushes so changes persist. getBasicCookieList
 * builds a fixed set of app description cookies for the server URL stored in EasyPreferences.
 */
package cn.drabevex.easyandroid.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.system.LanguageUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * 全局http cookie
 */
public class EasyHttpCookie {

    /**
     * 获取cookie
     * @param url url
     * @return cookie
     */
    public static String getCookie(String url) {
        // Any exception from CookieManager is logged and turns into an empty string; when no
        // cookie exists, the manager's own result, which may be null, is returned.
        try {
            CookieManager manager = CookieManager.getInstance();
            return manager.getCookie(url);
        }catch (Exception e) {
            LogUtils.e(e, e.getMessage());
        }
        return "";
    }

    /**
     * 获取特定key的cookie
     * @param url url
     * @param key key
     * @return cookie
     */
    public static String getCookie(String url, String key) {
        String cookie = getCookie(url);
        if(!TextUtils.isEmpty(cookie)) {
            // Splits "a=1; b=x=y" into pairs at ";" and each pair at its first "=", so for key "b"
            // the value "x=y" is returned; names are compared after trimming and the first match
            // wins.
            String[] cookies = cookie.split(";");
            for (int i = 0; cookies.length > 0 && i < cookies.length; i++) {
                String[] kv = cookies[i].split("=", 2);
                if(kv.length > 1 && TextUtils.equals(key, kv[0].trim())) {
                    return kv[1].trim();
                }
            }
        }
        // A missing cookie and a missing key both give an empty string.
        return "";
    }

    /**
     * 获取cookie列表
     * @param url url
     * @return okhttp3 cookie list
     */
    public static List<Cookie> getCookieList(String url) {
        List<Cookie> cookies = new ArrayList<>();
        // Every cookie from the string gets this host as domain and "/" as path, since the cookie
        // string carries no attributes.
        String domain = getDomain(url);
        String cookie = getCookie(url);
        if(!TextUtils.isEmpty(cookie)) {
            String[] cookie_arr = cookie.split(";");
            for (int i = 0; cookie_arr.length > 0 && i < cookie_arr.length; i++) {
                String[] kv = cookie_arr[i].split("=", 2);
                // An entry without "=" becomes a cookie with that name and an empty value.
                if(kv.length == 1) {
                    cookies.add(new Cookie.Builder().domain(domain).path("/").name(kv[0].trim()).value("").build());
                }
                if(kv.length > 1) {
                    cookies.add(new Cookie.Builder().domain(domain).path("/").name(kv[0].trim()).value(kv[1].trim()).build());
                }
            }
        }
        return cookies;
    }

    /**
     * 设置cookie
     * @param url url
     * @param cookie cookie
     */
    public static void setCookie(Context context, String url, String cookie) {
        // Empty or null strings are skipped; cookies are enabled before writing, and flush()
        // writes the store to disk.
        if(!TextUtils.isEmpty(cookie)) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, cookie);
                cookieManager.flush();
            } catch (Exception e) {
                LogUtils.e(e, e.getMessage());
            }
        }
    }

    /**
     * 设置cookie
     * @param url url
     * @param key key
     * @param value value
     */
    public static void setCookie(Context context, String url, String key, String value) {
        // okhttp3's Cookie.toString() renders the name, value, domain and path as a Set-Cookie
        // style string that CookieManager parses.
        setCookie(context, url, new Cookie.Builder().domain(getDomain(url)).path("/").name(key).value(value).build().toString());
    }

    /**
     * 设置cookie
     * @param url url
     * @param cookies cookies
     */
    public static void setCookieList(Context context,  String url,  List<Cookie> cookies) {
        if(cookies != null && cookies.size() > 0) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Each cookie is set separately because CookieManager takes one Set-Cookie string
                // per call; a single flush follows the loop.
                for (Cookie cookie : cookies) {
                    cookieManager.setCookie(url, cookie.toString());
                }
                cookieManager.flush();
            } catch (Exception e) {
                LogUtils.e(e, e.getMessage());
            }
        }
    }

    /**
     * 移除所有cookie
     * @param context context
     */
    public static void removeAllCookie(Context context) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Clears every cookie in the app's WebView store, not only those of one URL.
            cookieManager.removeAllCookie();
            cookieManager.flush();
        }catch (Exception e) {
            LogUtils.e(e, e.getMessage());
        }
    }

    private static String getDomain(String url) {
        String domain = url;
        if(URLUtil.isNetworkUrl(url)) {
            domain = Uri.parse(url).getHost();
        }
        return domain.trim();
    }
    
    /**
     * 获取基本的cookie列表
     * @return cooke list
     */
    public static List<Cookie> getBasicCookieList(Context context) {
        String serverUrl = EasyPreferences.getServerUrl(context);
        String domain = getDomain(serverUrl);
        // Seven cookies, all scoped to the host of the stored server URL; each value is built with
        // "" + ..., so a null config value becomes the text "null".
        List<Cookie> cookies = new ArrayList<>();
        // cook easyweb
        cookies.add(new Cookie.Builder().domain(domain).path("/").name("easyweb").value(""+ ConfigUtils.getConfig(context, "easy_web_easyweb")).build());
        // cook target
        cookies.add(new Cookie.Builder().domain(domain).path("/").name("target").value(""+ ConfigUtils.getConfig(context, "easy_web_target")).build());
        // cook navbar
        cookies.add(new Cookie.Builder().domain(domain).path("/").name("navbar").value(""+ ConfigUtils.getConfig(context, "easy_web_navbar")).build());
        // cook verCode
        cookies.add(new Cookie.Builder().domain(domain).path("/").name("verCode").value(""+PackageManagerUtils.getVersionCode(context)).build());
        // cook language
        cookies.add(new Cookie.Builder().domain(domain).path("/").name("lang").value("" + LanguageUtils.getLanguage(context)).build());
        // cook appPackage
        cookies.add(new Cookie.Builder().domain(domain).path("/").name("appPackage").value(""+context.getPackageName()).build());
        // cook userPackage
        cookies.add(new Cookie.Builder().domain(domain).path("/").name("userPackage").value(""+ConfigUtils.getConfig(context, "user_package")).build());
        return cookies;
    }
}
