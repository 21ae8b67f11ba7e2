/*
 * Checks that Robolectric builds the application as EasyApplication and that startup stores an
 * appPackage cookie for the configured server url. It also starts a StandInServer to prove the
 * HTTP client installed at startup sends stored cookies on each request.
 */
package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.http.OkHttpUtils;

import cn.drabevex.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasyApplicationTest {

    @Test
    public void startSetsServerCookiesAndTheCookieSendingClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(EasyApplication.class, app.getClass());
        // The cookie is read back for AppConfig.getServerUrl, so it must be stored under that url.
        assertEquals(app.getPackageName(), EasyHttpCookie.getCookie(AppConfig.getServerUrl(app), "appPackage"));

        // The client installed by onCreate sends the stored cookies: an unknown token is 11002,
        // no token at all would be 11001.
        StandInServer server = new StandInServer();
        String url = server.start();
        try {
            // The token cookie is set for the local server's url, which is where the tokenLogin
            // request goes.
            EasyHttpCookie.setCookie(app, url, "token", "unknown");
            String body = OkHttpUtils.get().url(url + "/api/user/tokenLogin").build().execute().body().string();
            // The response body is the failure message, so an unexpected code is shown.
            assertTrue(body, body.contains("11002"));
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop();
        }
    }
}
