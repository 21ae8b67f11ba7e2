/*
 * Moves cookies between OkHttp Cookie objects and the WebView CookieManager store. Reads parse the
 * CookieManager string for a URL into Cookie objects or single values. Writes push raw strings or
 * Cookie.toString() output back, then persist them: with CookieSyncManager.sync() before Lollipop
 * and with flush() after. Each Cookie built here is scoped to the URL's host with path /.
 * CookieManager failures are logged and not rethrown.
 */
package com.dalviria.easyandroid.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.helper.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Cookie;

public class EasyHttpCookie {

    /**
     * Returns six fixed or app-derived cookies plus a lang cookie, each scoped to the host of
     * AppConfig's server URL. The count cookie follows getPageSize, so a non-numeric page_size
     * preference throws here.
     */
    public static List<Cookie> getBasicCookieList(Context context){
        String domain=getDomain(AppConfig.getServerUrl(context));

        List<Cookie> cookieList=new ArrayList<>();
        cookieList.add(new Cookie.Builder().domain(domain).path("/").name("").value("2001").build());
        cookieList.add(new Cookie.Builder().domain(domain).path("/").name("target").value("blank").build());
        cookieList.add(new Cookie.Builder().domain(domain).path("/").name("navbar").value("0").build());
        cookieList.add(new Cookie.Builder().domain(domain).path("/").name("count").value(EasyHttp.getPageSize(context)+"").build());
        cookieList.add(new Cookie.Builder().domain(domain).path("/").name("").value(AppInfoUtils.getVersionCode(context)+"").build());
        cookieList.add(new Cookie.Builder().domain(domain).path("/").name("appPackage").value(context.getPackageName()+"").build());

        Locale locale= context.getResources().getConfiguration().locale;
        // toLanguageTag exists only from Lollipop on, so older releases send just the language,
        // for example zh instead of zh-CN. The replace turns any underscore form into the hyphen
        // form.
        String languageTag= Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?locale.toLanguageTag():locale.getLanguage();
        languageTag = languageTag.replace("_","-");
        cookieList.add(new Cookie.Builder().domain(domain).path("/").name("lang").value(languageTag+"").build());
        return cookieList;
    }

    /**
     * Returns the CookieManager string for the URL, made of name=value pairs separated by ';'. On
     * an exception it logs and returns an empty string. Callers test the result with
     * TextUtils.isEmpty, which also covers null.
     */
    public static String getCookie(String url) {
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (Exception e) {
            AppLog.logException(e,e.getMessage());
        }
        return "";
    }
    public static List<Cookie> getCookieList(String url){
        List<Cookie> cookieList=new ArrayList<>();
        String domain=getDomain(url);
        String cookieString=getCookie(url);
        if(!TextUtils.isEmpty(cookieString)){
            String[] list=cookieString.split(";");
            for(int i=0;list.length>0&&i<list.length;i++){
                // A limit of 2 splits only on the first '=', so t=x=y gives the name t and the
                // value x=y. A piece with no '=' becomes a cookie with an empty value.
                String[] split=list[i].split("=", 2);
                if(split.length==1){
                    Cookie cookie=new Cookie.Builder().domain(domain).path("/").name(split[0].trim()).value("").build();
                    cookieList.add(cookie);
                }
                if(split.length>1){
                    Cookie cookie=new Cookie.Builder().domain(domain).path("/").name(split[0].trim()).value(split[1].trim()).build();
                    cookieList.add(cookie);
                }
            }
        }
        return cookieList;
    }
    /**
     * An http or https URL yields its host. Anything else, such as a bare host, is used as given
     * and only trimmed.
     */
    private static String getDomain(String url){
        String domain=url;
        if(URLUtil.isNetworkUrl(url)){
            domain=Uri.parse(url).getHost();
        }
        return domain.trim();
    }
    public static void removeAllCookie(Context context) {
        try {
            // Before Lollipop, CookieSyncManager must be created before its getInstance is called,
            // and sync() persists the change. Later releases persist with flush() instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context.getApplicationContext());
                //同步cookie
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            }
        } catch (Exception e) {
            AppLog.logException(e,e.getMessage());
        }
    }

    public static void setCookie(Context context, String url, String cookie) {
        // A null or empty cookie string leaves the store untouched.
        if (!TextUtils.isEmpty(cookie)) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(context.getApplicationContext());
                    //同步cookie
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(url, cookie);
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(url, cookie);
                    cookieManager.flush();
                }
            } catch (Exception e) {
                AppLog.logException(e,e.getMessage());
            }
        }
    }
    public static void setCookieList(Context context, String url, List<Cookie> list){
        if (null!=list&&list.size()>0) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(context.getApplicationContext());
                    //同步cookie
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    for (Cookie cookie : list) {
                        // toString gives the Set-Cookie form, including the domain and path, so
                        // each cookie keeps the scope it was built with.
                        cookieManager.setCookie(url, cookie.toString());
                    }
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    for (Cookie cookie : list) {
                        cookieManager.setCookie(url, cookie.toString());
                    }
                    cookieManager.flush();
                }
            } catch (Exception e) {
                AppLog.logException(e, e.getMessage());
            }
        }
    }
    public static String getCookie(String url,String name){
        String cookieString=getCookie(url);
        if(!TextUtils.isEmpty(cookieString)){
            String[] list=cookieString.split(";");
            for(int i=0;list.length>0&&i<list.length;i++){
                String[] split=list[i].split("=", 2);
                // Returns the trimmed value of the first pair whose trimmed name matches. Pairs
                // without '=' are skipped, and when nothing matches the result is an empty string.
                if(split.length>1&& TextUtils.equals(name,split[0].trim())){
                    return split[1].trim();
                }
            }
        }
        return"";
    }
    public static void setCookie(Context context,String url,String name, String value){
        // Built through Cookie.Builder so that the written string carries the URL's host as its
        // domain and / as its path.
        Cookie cookie=new Cookie.Builder().domain(getDomain(url)).path("/").name(name).value(value).build();
        setCookie(context,url,cookie.toString());
    }
}
