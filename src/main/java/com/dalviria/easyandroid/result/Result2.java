package com.dalviria.easyandroid.result;

/**
 * Base result holding a numeric code and a message; ListResult and DataResult extend it.
 */
public class Result2 {
    public int code;
    public String message;

    public Result2(int code, String message){
        this.code = code;
        this.message = message;
    }

}
