/*
 * Holds a numeric code and a message, the common base of DataResult and ListResult.
 */
package com.dalviria.easyandroid.result;

public class BaseResult {
    public int code;
    public String message;

    public BaseResult(int code, String message){
        this.code = code;
        this.message = message;
    }

}
