/*
 * Sends a PUT request whose params go into the URL, as GET does, while the body is whatever
 * RequestBody was set through requestBody. Unlike POST, it adds no sign, timestamp or nonce.
 */
package com.dalviria.easyandroid.http;

import android.content.Context;

import com.dalviria.easyandroid.helper.AppLog;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.Response;

public class EasyHttpPut extends EasyHttpRequest<EasyHttpPut> {
    protected RequestBody requestBody;
    public EasyHttpPut(Context context) {
        super(context);
    }

    @Override
    public Response execute() throws IOException {
        // The params end up in the query string, not in the body.
        String fullUrl= EasyHttp.getUrl(context,url).params(params).toString();
        if(debug){
            AppLog.debug(fullUrl);
        }
        return OkHttpUtils.put()
                .url(fullUrl)
                .headers(headers)
                .requestBody(requestBody)
                .build()
                .connTimeOut(6000L)
                .execute();
    }
    public EasyHttpPut requestBody(RequestBody requestBody){
        this.requestBody=requestBody;
        return this;
    }
}
