/*
 * Sends a form POST whose params first pass through EasyHttp.getRequestFullParams. By default they
 * gain a timestamp, a nonce and a sign, and with encrypt(true) they may collapse to a single
 * encrypted field. The URL carries no query params. An attached file that exists turns the request
 * into an upload under the chosen part name. The setters return this so they can be chained.
 */
package com.dalviria.easyandroid.http;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.json.GsonUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class EasyHttpPost extends EasyHttpRequest<EasyHttpPost> {
    protected File file;
    protected String name;
    protected boolean sign;
    protected boolean timestamp;
    protected boolean nonce;
    protected boolean encrypt;

    public EasyHttpPost(Context context) {
        super(context);
        // Signing, timestamp and nonce start on. encrypt starts off, since that is a boolean
        // field's default.
        sign(true).timestamp(true).nonce(true);
    }

    @Override
    public Response execute() throws IOException {
        ArrayMap<String,String> fullParams= EasyHttp.getRequestFullParams(context,sign,timestamp,nonce,encrypt,params);
        String url=EasyHttp.getUrl(context,this.url).toString();
        if(debug){
            // Logs the params after signing or encryption, exactly as they will be sent.
            AppLog.debug(url+GsonUtils.toJson(fullParams));
        }
        // A null or missing file falls back to the plain form post without any error.
        if(null!=file&&file.exists()){
            return OkHttpUtils.post()
                    .url(url)
                    .params(fullParams)
                    .headers(headers)
                    .addFile(name,file.getName(),file)
                    .build()
                    .connTimeOut(6000L)
                    .execute();
        }
        return OkHttpUtils.post()
                .url(url)
                .params(fullParams)
                .headers(headers)
                .build()
                .connTimeOut(6000L)
                .execute();
    }
    public EasyHttpPost file(File file){
        // The part name defaults to file.
        this.name="file";
        this.file=file;
        return this;
    }
    public EasyHttpPost file(String name,File file){
        this.name=name;
        this.file=file;
        return this;
    }

    public EasyHttpPost sign(boolean needSign){
        this.sign =needSign;
        return this;
    }
    public EasyHttpPost timestamp(boolean needTimestamp){
        this.timestamp=needTimestamp;
        return this;
    }
    public EasyHttpPost nonce(boolean needNonce){
        this.nonce=needNonce;
        return this;
    }
    public EasyHttpPost encrypt(boolean encrypt){
        this.encrypt=encrypt;
        return this;
    }
}
