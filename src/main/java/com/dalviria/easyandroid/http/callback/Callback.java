/*
 * Implementations turn a Response into T or handle a failed call; id tags the request.
 */
package com.dalviria.easyandroid.http.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Throwable;

    public abstract void onError(Call call, Throwable e, int id);
}
