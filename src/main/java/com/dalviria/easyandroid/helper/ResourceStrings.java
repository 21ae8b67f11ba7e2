package com.dalviria.easyandroid.helper;

import android.content.Context;

import com.dalviria.easyandroid.easyjni.EasyJinUtils;
import com.dalviria.easyandroid.util.res.ResourceLookup;

public class ResourceStrings {

    // the string resource of that name, "" when there is none
    public static String getString(Context context, String name) {
        int id = ResourceLookup.stringId(context, name);
        return id > 0 ? context.getString(id) : "";
    }

    // a string resource kept encrypted, opened by the native cipher
    public static String getDecryptedString(Context context, String name) {
        return EasyJinUtils.aesDecrypt(getString(context, name));
    }
}
