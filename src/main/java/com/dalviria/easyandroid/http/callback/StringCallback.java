/*
 * Hands back the response body as text, or null when the response has no body, and reports
 * failures only by logging the exception with its message.
 */
package com.dalviria.easyandroid.http.callback;

import com.dalviria.easyandroid.helper.AppLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body() != null ? response.body().string() : null;
    }

    @Override
    public void onError(Call call, Throwable e, int id) {
        AppLog.logException(e, e.getMessage());
    }
}
