/*
 * Each get, post or put starts a fresh RequestCall that gathers the url, headers, form fields,
 * files or a raw body, and per-call timeouts. Only execute turns these into a Request. It derives
 * a client from the shared one, so timeout overrides affect only that call. initClient swaps the
 * shared client for calls executed afterwards.
 */
package com.dalviria.easyandroid.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds the app's one OkHttpClient and builds GET/POST/PUT calls on it:
 * get().url(..).headers(..).build().connTimeOut(..).execute().
 */
public class OkHttpUtils {
    /**
     * Replaced by initClient. A RequestCall reads this field when it executes, not when it is
     * created.
     */
    private static OkHttpClient client = new OkHttpClient();

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static RequestCall get() {
        return new RequestCall("GET");
    }

    public static RequestCall post() {
        return new RequestCall("POST");
    }

    public static RequestCall put() {
        return new RequestCall("PUT");
    }

    public static class RequestCall {
        private final String method;
        private final Request.Builder builder = new Request.Builder();
        private final FormBody.Builder form = new FormBody.Builder();
        /**
         * Created only by addFile; when present, a POST is sent as multipart form data.
         */
        private MultipartBody.Builder multipart;
        private RequestBody requestBody;
        /**
         * Zero, the default, keeps the shared client's timeout for that phase.
         */
        private long connTimeOut, readTimeOut, writeTimeOut;

        RequestCall(String method) {
            this.method = method;
        }

        public RequestCall url(String url) {
            builder.url(url);
            return this;
        }

        public RequestCall params(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public RequestCall headers(Map<String, String> headers) {
            if (headers != null) {
                // Request.Builder.headers replaces any headers set before, so a second call does
                // not merge with the first.
                builder.headers(Headers.of(headers));
            }
            return this;
        }

        public RequestCall addFile(String name, String fileName, File file) {
            if (multipart == null) multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Each file is sent as application/octet-stream, whatever its real type.
            multipart.addFormDataPart(name, fileName, RequestBody.create(file, MediaType.parse("application/octet-stream")));
            return this;
        }

        public RequestCall requestBody(RequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        /**
         * Has no effect; it only keeps the chain in its usual order.
         */
        public RequestCall build() {
            return this;
        }

        public RequestCall connTimeOut(long millis) {
            connTimeOut = millis;
            return this;
        }

        public RequestCall readTimeOut(long millis) {
            readTimeOut = millis;
            return this;
        }

        public RequestCall writeTimeOut(long millis) {
            writeTimeOut = millis;
            return this;
        }

        public Response execute() throws IOException {
            RequestBody body = null;
            // A POST with no explicit body sends the form fields. When files were added, the
            // fields are copied into the multipart body after the files, so one file plus params
            // {a=1} gives two parts, the file first.
            if ("POST".equals(method) && requestBody == null) {
                FormBody fields = form.build();
                if (multipart != null) {
                    for (int i = 0; i < fields.size(); i++) {
                        multipart.addFormDataPart(fields.name(i), fields.value(i));
                    }
                    body = multipart.build();
                } else {
                    body = fields;
                }
            } else if (!"GET".equals(method)) {
                body = requestBody != null ? requestBody : form.build();
            }
            // newBuilder shares the base client's connection pool and dispatcher, so each per-call
            // client is cheap.
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            if (connTimeOut > 0) clientBuilder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) clientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) clientBuilder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            // Blocks the calling thread, and the caller must close the returned Response.
            return clientBuilder.build().newCall(builder.method(method, body).build()).execute();
        }
    }
}
