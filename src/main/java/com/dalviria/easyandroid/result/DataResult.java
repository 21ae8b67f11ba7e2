/*
 * Adds one typed data value and an untyped extra object to BaseResult's code and message.
 */
package com.dalviria.easyandroid.result;

public class DataResult<T> extends BaseResult{
    public T data;
    public Object extra;

    public DataResult(int code, String message, T data, Object extra) {
        super(code, message);
        this.data = data;
        this.extra = extra;
    }
}
