/*
 * Produces a full URL string from a relative path or an absolute URL, plus optional query
 * parameters. url() prefixes the AppConfig server URL when the value is not an http or https URL,
 * and the constructor sets context first because that lookup needs it. toString joins the
 * parameters as key=value pairs inserted as given and appends them after "?" or "&".
 */
package com.dalviria.easyandroid.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.AppConfig;

import java.util.Map;

public class EasyHttpUrl {
    private Context context;
    private String url;
    protected ArrayMap<String, String> params;

    /**
     * Uses "&" when the URL already has a "?" after its first character, otherwise "?". For
     * example, "a/b?x=1" plus "y=2" gives "a/b?x=1&y=2". Empty input on either side returns url
     * unchanged.
     */
    private String append(String url, String params) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(params)) {
            int index = url.indexOf("?");
            if (index > 0) {
                url += "&" + params;
            } else {
                url += "?" + params;
            }
        }
        return url;
    }


    public EasyHttpUrl(Context context, String url) {
        this.context(context);
        this.url(url);
    }

    public EasyHttpUrl context(Context context) {
        this.context = context;
        return this;
    }

    public EasyHttpUrl param(String key, String value) {
        if (this.params == null) this.params = new ArrayMap<>();
        this.params.put(key, value);
        return this;
    }

    public EasyHttpUrl params(ArrayMap<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public String toString() {
        if (params != null && params.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each pair is prefixed with "&", and substring(1) below drops the first one, so
                // {k:v} on "/p" becomes "/p?k=v".
                builder.append("&" + entry.getKey() + "=" + entry.getValue());
            }
            return append(url, builder.substring(1));
        } else {
            return url;
        }
    }

    public EasyHttpUrl url(String url) {
        // isNetworkUrl is false for null, empty or non-http(s) values, so any of these becomes the
        // server URL followed by the given text.
        if (!URLUtil.isNetworkUrl(url)) {
            url = AppConfig.getServerUrl(context) + url;
        }
        this.url = url;
        return this;
    }
}
