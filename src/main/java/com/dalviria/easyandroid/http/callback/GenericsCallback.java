/*
 * Converts a response body into the subclass's declared type argument: String gets the raw text,
 * and any other class goes to the serializer passed to the constructor; errors are only logged.
 */
package com.dalviria.easyandroid.http.callback;

import com.dalviria.easyandroid.helper.AppLog;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {

    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator genericsSerializator) {
        mGenericsSerializator = genericsSerializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        String string = response.body() != null ? response.body().string() : "";

        // the entity type is the type argument given by the concrete subclass
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] types = type.getActualTypeArguments();
        // Works only when the runtime class directly extends GenericsCallback with a plain class
        // argument, as in new GenericsCallback<User>(s){}; a deeper subclass or an argument such
        // as List<User> makes one of these casts throw.
        Class<T> entityClass = (Class<T>) (types[0]);

        if (entityClass == String.class) {
            return (T) string;
        }

        return mGenericsSerializator.transform(string, entityClass);
    }

    @Override
    public void onError(Call call, Throwable e, int id) {
        AppLog.logException(e, e.getMessage());
    }
}
