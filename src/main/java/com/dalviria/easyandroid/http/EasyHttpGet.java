/*
 * Sends a GET request: the inherited params are passed to EasyHttpUrl to build the URL, the
 * inherited headers are added, and the Response is returned directly rather than through a
 * callback.
 */
package com.dalviria.easyandroid.http;

import android.content.Context;

import com.dalviria.easyandroid.helper.AppLog;

import java.io.IOException;

import okhttp3.Response;

public class EasyHttpGet extends EasyHttpRequest<EasyHttpGet> {
    public EasyHttpGet(Context context) {
        super(context);
    }
    @Override
    public Response execute() throws IOException {
        // In debug mode, the logged URL is the exact one requested, params included.
        String fullUrl= EasyHttp.getUrl(context,this.url).params(params).toString();
        if(debug){
            AppLog.debug(fullUrl);
        }
        return OkHttpUtils.get()
                .url(fullUrl)
                .headers(headers)
                .build()
                .connTimeOut(6000L)
                .execute();
    }
}
