package com.dalviria.easyandroid.helper.codec;

public class NumberCodec {

    // a number written in base 36 (digits and lower-case letters): the short invite code of a user id
    public static String encode(int number) {
        return Integer.toString(number, Character.MAX_RADIX);
    }
}
