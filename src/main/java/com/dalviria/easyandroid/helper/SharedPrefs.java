package com.dalviria.easyandroid.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalviria.easyandroid.easyjni.EasyJinUtils;

import java.util.Locale;

/**
 * One preferences file behind every family: values are kept as strings, so a value put by one
 * family (the preloaded config with putString2) is read by any other (getString, getInt...).
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easy_shared_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static void putString2(Context context, String key, String value) {
        putString(context, key, value);
    }

    // the value stored for the device's language (key_zh...), else the plain key
    public static String getLocalizedString(Context context, String key, String defValue) {
        return getString(context, key + "_" + Locale.getDefault().getLanguage(), getString(context, key, defValue));
    }

    // numbers are kept as strings too; one that does not parse reads as the default
    private static double getNumber(Context context, String key, double defValue) {
        try {
            return Double.parseDouble(getString(context, key, "" + defValue));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        return (int) getNumber(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        putString(context, key, "" + value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return (long) getNumber(context, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        putString(context, key, "" + value);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return (float) getNumber(context, key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        putString(context, key, "" + value);
    }

    // Stored encrypted when the cipher gives a value, else plain; read back the same way.
    public static String getEncryptedString(Context context, String key, String defValue) {
        String stored = getString(context, key, "");
        if (TextUtils.isEmpty(stored)) {
            return defValue;
        }
        String plain = EasyJinUtils.aesDecrypt(stored);
        return TextUtils.isEmpty(plain) ? stored : plain;
    }

    public static void putEncryptedString(Context context, String key, String value) {
        String encrypted = EasyJinUtils.aesEncrypt(value);
        putString(context, key, TextUtils.isEmpty(encrypted) ? value : encrypted);
    }
}
