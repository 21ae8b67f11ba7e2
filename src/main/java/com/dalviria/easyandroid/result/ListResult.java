/*
 * Adds a typed list of items and an untyped extra object to BaseResult's code and message.
 */
package com.dalviria.easyandroid.result;

import java.util.List;

public class ListResult<T> extends BaseResult{
    public List<T> items;
    public Object extra;

    public ListResult(int code, String message, List<T> items, Object extra) {
        super(code, message);
        this.items = items;
        this.extra = extra;
    }
}
