/*
 * Turns an HTTP response into a Bitmap by decoding the body's byte stream, passing a null stream
 * when there is no body, and handles errors only by logging them with their message.
 */
package com.dalviria.easyandroid.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalviria.easyandroid.helper.AppLog;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Throwable {
        InputStream is = response.body() != null ? response.body().byteStream() : null;
        return BitmapFactory.decodeStream(is);
    }

    @Override
    public void onError(Call call, Throwable e, int id) {
        AppLog.logException(e, e.getMessage());
    }
}
