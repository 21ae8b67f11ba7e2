/*
 * Turns a response body string into an object of the given class.
 */
package com.dalviria.easyandroid.http.callback;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
