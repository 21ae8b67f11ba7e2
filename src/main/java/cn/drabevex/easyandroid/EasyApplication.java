/*
 * Sets up process-wide services when the application starts: key-value storage and date-time
 * support first, then the shared HTTP client, then activity tracking, analytics and push. Before
 * the client exists, EasyHttpCookie is seeded with a basic cookie list for the configured server
 * URL. The client then keeps cookies through EasyHttpCookie, passing the full request URL string
 * each time. A stored preference decides whether the client gets an explicit socket factory built
 * on the platform's default trust store.
 */
package cn.drabevex.easyandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.dalviria.easyandroid.ActivityTracker;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.http.OkHttpUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.tencent.mmkv.MMKV;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Registers itself for activity lifecycle callbacks and forwards every event but saved state to
 * ActivityTracker.
 */
public class EasyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();

        // mmkv 初始化
        MMKV.initialize(this);

        // 安卓旧设备日期时间兼容
        AndroidThreeTen.init(this);

        // http, ssl处理
        EasyHttpCookie.setCookieList(getApplicationContext(), AppConfig.getServerUrl(getApplicationContext()), EasyHttpCookie.getBasicCookieList(getApplicationContext()));
        // This is read before the client is built. Only the exact value "1" enables the explicit
        // factory; the default "0" leaves OkHttp's own TLS setup in place.
        String use_ssl_socket_factory = SharedPrefs.getString(getApplicationContext(), "use_ssl_socket_factory", "0");
        // Read, write and connect each time out after 6 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(6000L, TimeUnit.MILLISECONDS)
                .writeTimeout(6000L, TimeUnit.MILLISECONDS)
                .connectTimeout(6000L, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        // Each cookie is handed to EasyHttpCookie with the response URL as a
                        // string and the cookie in its Cookie.toString text form.
                        for (Cookie cookie : list) {
                            EasyHttpCookie.setCookie(getApplicationContext(), httpUrl.toString(), cookie.toString());
                        }
                    }
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        return EasyHttpCookie.getCookieList(httpUrl.toString());
                    }
                });
        if (TextUtils.equals(use_ssl_socket_factory, "1")) {
            applyDefaultSslSocketFactory(builder);
        }
        // The client is built once, here, after every builder option, and handed to OkHttpUtils.
        // Options set on the builder afterwards would not reach it.
        OkHttpUtils.initClient(builder.build());

        // activity生命周期监听
        registerActivityLifecycleCallbacks(this);

        UmengAnalytics.initUmeng(getApplicationContext());
        UmengPushHelper.initPush(this);
        UmengPushHelper.registerVendorChannels(this);
    }

    /**
     * Initialising the factory with a null KeyStore selects the platform's default trusted
     * certificates. The first X509TrustManager found backs a TLS context. If none exists, or any
     * GeneralSecurityException is thrown, the builder is left unchanged.
     */
    private static void applyDefaultSslSocketFactory(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{tm}, null);
                    builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tm);
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the
        // initialisers there.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        // Asks for a garbage collection before the framework's own low-memory handling.
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityTracker.getInstance().onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This callback has no saved state, so the tracker receives null.
        ActivityTracker.getInstance().onActivityStarted(activity, null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityTracker.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityTracker.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,  Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityTracker.getInstance().onActivityDestroyed(activity);
    }

}
