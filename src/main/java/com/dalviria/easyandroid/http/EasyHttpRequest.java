/*
 * Builds an HTTP request fluently and turns its response body into raw text, a JsonObject, or
 * result objects carrying code, message, data and extra. Setters return S so that a subclass's
 * chain keeps its own type, and subclasses supply the actual call in execute(). executeToString is
 * the hub: it resolves the URL with its parameters, serves a cached body from FileCache when one
 * is fresh within cacheTime, and otherwise checks connectivity and calls execute(). The executeTo*
 * methods parse that string and turn an IOException into a code -2 result. The observe* methods
 * run the same blocking calls on the io scheduler and deliver on the Android main thread.
 */
package com.dalviria.easyandroid.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.result.ListResult;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class EasyHttpRequest<S extends EasyHttpRequest> {
    protected Context context;
    /**
     * Freshness window handed to FileCache.readCacheWithin; only a value above zero lets a fresh
     * response be written to the cache.
     */
    protected int cacheTime;
    protected boolean debug;
    /**
     * Holds the URL as already resolved by url(), without the query parameters, which
     * executeToString appends later.
     */
    protected String url;
    protected ArrayMap<String, String> params;
    protected ArrayMap<String, String> headers;

    /**
     * Empty input, or a parse that yields null, gives an empty object. A parse exception gives an
     * object with code -2, the exception message, and the exception class name in extra, but only
     * when url lies under the server URL; other hosts get an empty object.
     */
    private JsonObject parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonObject jsonObject = GsonUtils.fromJson(json, JsonObject.class);
                if (jsonObject != null) return jsonObject;
            }
        } catch (Exception e) {
            AppLog.logException(e, e.getMessage());
            JsonObject jsonObject = new JsonObject();
            if (url.startsWith(AppConfig.getServerUrl(context))) {
                jsonObject.addProperty("code", -2);
                jsonObject.addProperty("message", e.getMessage());
                jsonObject.addProperty("extra", e.getClass().getName());
            }
            return jsonObject;
        }
        return new JsonObject();
    }

    private BaseResult parseEasyBase(String json) {
        JsonObject jsonObject = parseJson(json);
        return parseEasyBase(jsonObject);
    }

    /**
     * Both code and message must be present. For example, {"code":3,"message":"x"} gives
     * BaseResult(3,"x"), while {} gives (-1,"").
     */
    private BaseResult parseEasyBase(JsonObject jsonObject) {
        if (GsonUtils.hasField(jsonObject, "code") && GsonUtils.hasField(jsonObject, "message")) {
            return new BaseResult(jsonObject.get("code").getAsInt(), jsonObject.get("message").getAsString());
        } else {
            return new BaseResult(-1, "");
        }
    }

    private <T> ListResult<T> parseEasyList(String json, Class<T> classT) {
        JsonObject jsonObject = parseJson(json);
        return parseEasyList(jsonObject, classT);
    }

    /**
     * Only code 0 reads extra and data; any other code returns null data and null extra with the
     * server's code and message. extra is kept whether it is an object or an array. data is
     * converted only when it is a JSON array; a conversion failure is logged and gives a null list
     * while keeping code, message and extra.
     */
    private <T> ListResult<T> parseEasyList(JsonObject jsonObject, Class<T> classT) {
        if (GsonUtils.hasField(jsonObject, "code") && GsonUtils.hasField(jsonObject, "message")) {
            String message = jsonObject.get("message").getAsString();
            int code = jsonObject.get("code").getAsInt();
            if (code == 0) {
                JsonElement extra = null;
                if (GsonUtils.isJsonObjectField(jsonObject, "extra")) {
                    extra = jsonObject.get("extra").getAsJsonObject();
                }
                if (GsonUtils.isJsonArrayField(jsonObject, "extra")) {
                    extra = jsonObject.get("extra").getAsJsonArray();
                }
                if (GsonUtils.isJsonArrayField(jsonObject, "data")) {
                    try {
                        ArrayList<T> list = GsonUtils.fromJsonList(jsonObject.get("data"), classT);
                        return new ListResult<>(code, message, list, extra);
                    } catch (Exception e) {
                        AppLog.logException(e, e.getMessage());
                        return new ListResult<>(code, message, null, extra);
                    }
                } else {
                    return new ListResult<>(code, message, null, extra);
                }
            } else {
                return new ListResult<>(code, message, null, null);
            }
        } else {
            return new ListResult<>(-1, "", null, null);
        }
    }

    private <T> DataResult<T> parseEasyObject(String json, Class<T> classT) {
        JsonObject jsonObject = parseJson(json);
        return parseEasyObject(jsonObject, classT);
    }

    private <T> DataResult<T> parseEasyObject(JsonObject jsonObject, Class<T> classT) {
        if (GsonUtils.hasField(jsonObject, "code") && GsonUtils.hasField(jsonObject, "message")) {
            String message = jsonObject.get("message").getAsString();
            int code = jsonObject.get("code").getAsInt();
            if (code == 0) {
                JsonElement extra = null;
                if (GsonUtils.isJsonObjectField(jsonObject, "extra")) {
                    extra = jsonObject.get("extra").getAsJsonObject();
                }
                if (GsonUtils.isJsonArrayField(jsonObject, "extra")) {
                    extra = jsonObject.get("extra").getAsJsonArray();
                }
                // data is converted when it is an object, or, for a String target, when it is
                // present in any form. For example, "data":"abc" with String.class gives "abc",
                // while an array with a non-String class falls to the null-data branch.
                if (GsonUtils.isJsonObjectField(jsonObject, "data") || (GsonUtils.hasField(jsonObject, "data") &&
                        (!GsonUtils.isJsonObjectField(jsonObject, "data") && classT == String.class))) {
                    try {
                        T data = GsonUtils.fromJson(jsonObject.get("data"), classT);
                        return new DataResult<>(code, message, data, extra);
                    } catch (Exception e) {
                        AppLog.logException(e, e.getMessage());
                        return new DataResult<>(code, message, null, extra);
                    }
                } else {
                    return new DataResult<>(code, message, null, extra);
                }
            } else {
                return new DataResult<>(code, message, null, null);
            }
        } else {
            return new DataResult<>(-1, "", null, null);
        }
    }


    public EasyHttpRequest(Context context) {
        this.context(context);
    }

    public S cacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return (S) this;
    }

    public S context(Context context) {
        this.context = context;
        return (S) this;
    }

    public S debug(boolean debug) {
        this.debug = debug;
        return (S) this;
    }

    public abstract Response execute() throws IOException;

    /**
     * The IOException includes the no-network case from executeToString. It is turned into a JSON
     * object and parsed like a real body, so callers get a result instead of an exception. For a
     * URL outside the server the object is empty, so the result becomes (-1,"").
     */
    public BaseResult executeToEasyBase() {
        try {
            String json = executeToString();
            return parseEasyBase(json);
        } catch (IOException e) {
            AppLog.logException(e, e.getMessage());
            JsonObject jsonObject = new JsonObject();
            if (url.startsWith(AppConfig.getServerUrl(context))) {
                jsonObject.addProperty("code", -2);
                jsonObject.addProperty("message", e.getMessage());
                jsonObject.addProperty("extra", e.getClass().getName());
            }
            return parseEasyBase(jsonObject.toString());
        }
    }

    /**
     * Handles IOException the same way as executeToEasyBase, so a failed call to a foreign host
     * yields ListResult(-1,"",null,null).
     */
    public <T> ListResult<T> executeToEasyList(Class<T> classT) {
        try {
            String json = executeToString();
            return parseEasyList(json, classT);
        } catch (IOException e) {
            AppLog.logException(e, e.getMessage());
            JsonObject jsonObject = new JsonObject();
            if (url.startsWith(AppConfig.getServerUrl(context))) {
                jsonObject.addProperty("code", -2);
                jsonObject.addProperty("message", e.getMessage());
                jsonObject.addProperty("extra", e.getClass().getName());
            }
            return parseEasyList(jsonObject.toString(), classT);
        }
    }

    /**
     * Handles IOException the same way as executeToEasyBase; a server-URL failure yields code -2
     * with the exception message, null data and null extra, because code is non-zero.
     */
    public <T> DataResult<T> executeToEasyObject(Class<T> classT) {
        try {
            String json = executeToString();
            return parseEasyObject(json, classT);
        } catch (IOException e) {
            AppLog.logException(e, e.getMessage());
            JsonObject jsonObject = new JsonObject();
            if (url.startsWith(AppConfig.getServerUrl(context))) {
                jsonObject.addProperty("code", -2);
                jsonObject.addProperty("message", e.getMessage());
                jsonObject.addProperty("extra", e.getClass().getName());
            }
            return parseEasyObject(jsonObject.toString(), classT);
        }
    }

    /**
     * On IOException the built object is serialised and re-parsed through parseJson, giving the -2
     * object for server URLs and an empty object otherwise.
     */
    public JsonObject executeToJson() {
        try {
            String json = executeToString();
            return parseJson(json);
        } catch (IOException e) {
            AppLog.logException(e, e.getMessage());
            JsonObject jsonObject = new JsonObject();
            if (url.startsWith(AppConfig.getServerUrl(context))) {
                jsonObject.addProperty("code", -2);
                jsonObject.addProperty("message", e.getMessage());
                jsonObject.addProperty("extra", e.getClass().getName());
            }
            return parseJson(jsonObject.toString());
        }
    }

    public String executeToString() throws IOException {
        // This local copy includes the query parameters and is also the cache key, so the same
        // path with different parameters is cached separately.
        String url = EasyHttp.getUrl(context, this.url).params(params).toString();
        String json = FileCache.readCacheWithin(context, url, cacheTime);
        // An empty value from the cache counts as a miss and leads to a live request.
        if (TextUtils.isEmpty(json)) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                // This is thrown before execute() is reached; the executeTo* wrappers turn it into
                // a code -2 result.
                throw new IOException(context.getString(R.string.tips_no_network));
            }
            Response response = execute();
            // If the response is null or unsuccessful, json keeps the cache-miss value and is
            // returned as is; the parsers treat an empty string as an empty object.
            if (response != null && response.isSuccessful() && response.body() != null) {
                json = response.body().string();
                if (cacheTime > 0 && !TextUtils.isEmpty(json)) {
                    // Bodies from the server are cached only when they begin exactly with
                    // {"code":0,, so error replies and differently ordered JSON are never stored.
                    // Bodies from other hosts are cached whenever they are non-empty.
                    if (!TextUtils.isEmpty(url) && url.startsWith(AppConfig.getServerUrl(context)) && json.startsWith("{\"code\":0,")) {
                        FileCache.writeCache(context, url, json);
                    }
                    if (!TextUtils.isEmpty(url) && !url.startsWith(AppConfig.getServerUrl(context))) {
                        FileCache.writeCache(context, url, json);
                    }
                }
            } else if (response != null && response.body() != null) {
                // An unsuccessful response with a body is closed here so its connection is
                // released; the successful branch consumes the body through string().
                response.close();
            }
        }
        return json;
    }

    /**
     * Creates the map on first use. headers() replaces the whole map, so calling it after header()
     * discards the entries added before.
     */
    public S header(String name, String value) {
        if (this.headers == null) this.headers = new ArrayMap<>();
        this.headers.put(name, value);
        return (S) this;
    }

    public S headers(ArrayMap<String, String> headers) {
        this.headers = headers;
        return (S) this;
    }

    /**
     * defer postpones execute() until subscription, so no request is made when observe() is
     * called, and each subscription issues a fresh request; an IOException reaches the subscriber
     * as onError.
     */
    public Observable<Response> observe() {
        return Observable
                .defer(new Supplier<ObservableSource<? extends Response>>() {
                    @Override
                    public ObservableSource<? extends Response> get() throws Throwable {
                        return Observable.just(execute());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike observe() and observeToString(), this and the other parsed variants turn IOException
     * into a result object rather than an onError.
     */
    public Observable<BaseResult> observeToEasyBase() {
        return Observable
                .defer(new Supplier<ObservableSource<? extends BaseResult>>() {
                    @Override
                    public ObservableSource<? extends BaseResult> get() throws Throwable {
                        return Observable.just(executeToEasyBase());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<ListResult<T>> observeToEasyList(Class<T> classT) {
        return Observable
                .defer(new Supplier<ObservableSource<? extends ListResult<T>>>() {
                    @Override
                    public ObservableSource<? extends ListResult<T>> get() throws Throwable {
                        return Observable.just(executeToEasyList(classT));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<DataResult<T>> observeToEasyObject(Class<T> classT) {
        return Observable
                .defer(new Supplier<ObservableSource<? extends DataResult<T>>>() {
                    @Override
                    public ObservableSource<? extends DataResult<T>> get() throws Throwable {
                        return Observable.just(executeToEasyObject(classT));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonObject> observeToJson() {
        return Observable
                .defer(new Supplier<ObservableSource<? extends JsonObject>>() {
                    @Override
                    public ObservableSource<? extends JsonObject> get() throws Throwable {
                        return Observable.just(executeToJson());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> observeToString() {
        return Observable
                .defer(new Supplier<ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> get() throws Throwable {
                        return Observable.just(executeToString());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parameters are appended only when executeToString builds its URL, so they can be added
     * before or after url().
     */
    public S param(String key, String value) {
        if (this.params == null) this.params = new ArrayMap<>();
        this.params.put(key, value);
        return (S) this;
    }

    /**
     * Replaces any parameters added earlier through param().
     */
    public S params(ArrayMap<String, String> params) {
        this.params = params;
        return (S) this;
    }

    /**
     * Resolution uses context, which the constructor has already set, so a relative path here is
     * prefixed with the server URL at once.
     */
    public S url(String url) {
        this.url = EasyHttp.getUrl(context, url).toString();
        return (S) this;
    }
}
