/*
 * Runs EasyHttp requests against a JDK HttpServer on a free loopback port, whose url is stored as
 * the preloaded server_url. One handler records the form params of each request into the sorted
 * map sent and replies 200 with whatever body the current test set. The tests check the timestamp,
 * nonce and sign params added to posts, the plain fallback of encrypt, how the JSON envelope maps
 * onto BaseResult, DataResult and ListResult, and the file cache. assertSigned recomputes the
 * signature from sent.
 */
package com.dalviria.easyandroid.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.easyjni.EasyJinUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.storage.FileCache;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Requests to the app's server: signed params, the {code,message,data,extra} envelope, the response cache. */
@RunWith(RobolectricTestRunner.class)
public class EasyHttpTest {
    /**
     * A minimal Gson target for the envelope's data, with one public field.
     */
    public static class Item {
        public String name;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A TreeMap keeps keys sorted. The handler clears it on each request, so it holds only the
     * latest request's params.
     */
    private final Map<String, String> sent = new TreeMap<>();
    private HttpServer server;
    private String serverUrl;
    /**
     * The response text for the next request. Each test sets it before calling, because the
     * handler reads it at request time.
     */
    private String body;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and the actual port is read back into
        // serverUrl.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            sent.clear();
            // The body is split into key=value pairs and URL-decoded as UTF-8. An empty GET body
            // splits into one empty piece, which has no '=' and is skipped, so sent stays empty.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) sent.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
            byte[] bytes = body.getBytes(UTF_8);
            // The exact byte length goes into the header before the body is written, and close
            // ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // what the preload does with the server's config
        SharedPrefs.putString2(app, "server_url", serverUrl);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsTimestampNonceAndSign() throws Exception {
        body = "{\"code\":0,\"message\":\"ok\"}";
        // An offset of -3600000 ms moves the request timestamp one hour back. The check below
        // requires it to be more than 3,500,000 ms before now, which leaves 100 s of slack.
        SharedPrefs.putString2(app, "timestamp_offset", "-3600000");
        BaseResult result = EasyHttp.post(app).url("/api/t").param("a", "1").executeToEasyBase();
        assertEquals(0, result.code);
        assertEquals("ok", result.message);
        assertTrue(sent.keySet().containsAll(List.of("a", "timestamp", "nonce", "sign")));
        assertTrue(Long.parseLong(sent.get("timestamp")) < System.currentTimeMillis() - 3500000);
        assertSigned();
    }

    @Test
    public void withoutACipherTheParamsGoPlainFlaggedAndSigned() throws Exception {
        body = "{\"code\":0,\"message\":\"ok\"}";
        // encrypt(true) with no cipher available still sends the params plainly: there is no
        // encryption param, encryptionFlag is "0", and a stays "1". The request is still signed.
        EasyHttp.post(app).url("/api/t").param("a", "1").encrypt(true).executeToEasyBase();
        assertFalse(sent.containsKey("encryption"));
        assertEquals("0", sent.get("encryptionFlag"));
        assertEquals("1", sent.get("a"));
        assertSigned();
    }

    @Test
    public void envelopeIsParsedIntoTheResultTypes() {
        // With code 0, data is parsed into Item, while extra is kept as a raw Gson JsonObject.
        body = "{\"code\":0,\"message\":\"ok\",\"data\":{\"name\":\"n1\"},\"extra\":{\"page\":2}}";
        DataResult<Item> object = EasyHttp.get(app).url("/api/o").executeToEasyObject(Item.class);
        assertEquals("n1", object.data.name);
        assertEquals(2, ((JsonObject) object.extra).get("page").getAsInt());

        body = "{\"code\":0,\"message\":\"ok\",\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}";
        ListResult<Item> list = EasyHttp.post(app).url("/api/l").executeToEasyList(Item.class);
        assertEquals("b", list.items.get(1).name);

        // A nonzero code keeps the code and message but leaves data null, even though the body has
        // a data object.
        body = "{\"code\":3,\"message\":\"denied\",\"data\":{\"name\":\"n1\"}}";
        object = EasyHttp.get(app).url("/api/o").executeToEasyObject(Item.class);
        assertEquals(3, object.code);
        assertEquals("denied", object.message);
        assertNull(object.data);

        // A body that is not JSON yields code -2.
        body = "<html>busy</html>";
        assertEquals(-2, EasyHttp.get(app).url("/api/o").executeToEasyBase().code);
    }

    @Test
    public void cachedResponseServesUntilItExpires() {
        // The cache writes to storage that needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        body = "{\"code\":0,\"message\":\"first\"}";
        // cacheTime(600) caches the reply for 600 s. The second call returns "first" from the
        // cache even though the server now replies "second".
        assertEquals("first", EasyHttp.get(app).url("/api/c").cacheTime(600).executeToEasyBase().message);
        body = "{\"code\":0,\"message\":\"second\"}";
        assertEquals("first", EasyHttp.get(app).url("/api/c").cacheTime(600).executeToEasyBase().message);
        // The cache entry is the file named by FileCache.encodeKey of the full request url.
        File entry = new File(FileCache.getDataDir(app), FileCache.encodeKey(serverUrl + "/api/c"));
        // Backdating the file by 601 s makes it older than 600 s, so the third call goes to the
        // server.
        assertTrue(entry.setLastModified(System.currentTimeMillis() - 601 * 1000L));
        assertEquals("second", EasyHttp.get(app).url("/api/c").cacheTime(600).executeToEasyBase().message);
    }

    /** sign = md5 of the sorted "key=value" pairs of all other params plus key0, joined by '&'. */
    private void assertSigned() throws Exception {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : sent.entrySet()) {
            // The sign param itself is left out of what is signed.
            if (!e.getKey().equals("sign")) pairs.add(e.getKey() + "=" + e.getValue());
        }
        // key0 is read from the string resource through EasyJinUtils.aesDecrypt and added as one
        // more pair.
        pairs.add("key0=" + EasyJinUtils.aesDecrypt(app.getString(R.string.key0)));
        // Whole "key=value" strings are sorted, with key0 among them, before being joined by '&'.
        Collections.sort(pairs);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("&", pairs).getBytes(UTF_8));
        // %032x on the positive BigInteger gives 32 lowercase hex digits, keeping leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.get("sign"));
    }
}
