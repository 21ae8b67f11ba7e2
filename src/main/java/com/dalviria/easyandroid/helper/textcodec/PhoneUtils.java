package com.dalviria.easyandroid.helper.textcodec;

public class PhoneUtils {

    // a mainland mobile number: 11 digits starting with 1
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
