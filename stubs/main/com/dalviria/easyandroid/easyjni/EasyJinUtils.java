package com.dalviria.easyandroid.easyjni;

/**
 * Stand-in for the library's JNI front EasyJinUtils, whose native library (holding the keys) is not
 * part of the project. Without a key nothing can be encrypted or decrypted: both calls answer empty,
 * so the callers' own fallbacks apply.
 */
public class EasyJinUtils {

    public static String aesEncrypt(String text) {
        return "";
    }

    public static String aesDecrypt(String text) {
        return "";
    }
}
