/*
 * Parses the response body as a Gson JsonObject and substitutes an empty object when parsing
 * yields null, so the method never returns null; errors are only logged with their message.
 */
package com.dalviria.easyandroid.http.callback;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.json.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class GsonCallback extends Callback<JsonObject> {
    @Override
    public JsonObject parseNetworkResponse(Response response, int id) throws IOException {
        JsonObject json = GsonUtils.fromJson(response.body().string(), JsonObject.class);
        return json != null ? json : new JsonObject();
    }

    @Override
    public void onError(Call call, Throwable e, int id) {
        AppLog.logException(e, e.getMessage());
    }
}
