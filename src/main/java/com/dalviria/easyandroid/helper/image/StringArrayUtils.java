/*
 * Parses a string holding one value, a semicolon-separated list or a JSON string array into its
 * parts. first and isSingleValue are shortcuts over the same rules.
 */
package com.dalviria.easyandroid.helper.image;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.dalviria.easyandroid.helper.json.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 字符串数组工具类
 */
public class StringArrayUtils {

    /**
     * Returns "" when split yields null or an empty array.
     */
    public static String first(String str){
        String [] array=  split(str);
        if(array!=null&&array.length>0){
            return array[0];
        }
        return "";
    }

    public static String[] split(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Semicolons take priority over brackets, so "[a;b]" splits into "[a" and "b]". A
            // string of only semicolons, such as ";", splits to length 0 and goes on to the
            // bracket check.
            if (str.contains(";") || str.contains("[") || str.contains("]")) {
                if (str.contains(";") && str.split(";").length > 0) {
                    return str.split(";");
                } else {
                    // Both brackets are needed. The text is then parsed as a JSON array and each
                    // element is read with getAsString. A stray single bracket, or bare semicolons
                    // without a bracket pair, fall through to null.
                    if (str.contains("[") && str.contains("]")) {
                        JsonArray jsonArray = GsonUtils.fromJson(str, JsonArray.class);
                        String[] array = new String[jsonArray.size()];
                        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                            array[i] = jsonArray.get(i).getAsString();
                        }
                        return array;
                    }
                }
            } else {
                // With no separator or bracket, the whole string is the single value.
                return new String[]{str};
            }
        }
        return null;
    }

    public static List<String> splitToList(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.contains(";") || str.contains("[") || str.contains("]")) {
                if (str.contains(";") && str.split(";").length > 0) {
                    // Arrays.asList gives a fixed-size list here, while the other branches return
                    // a growable ArrayList.
                    return Arrays.asList(str.split(";"));
                } else {
                    if (str.contains("[") && str.contains("]")) {
                        JsonArray jsonArray = GsonUtils.fromJson(str, JsonArray.class);
                        List<String> array = new ArrayList<>();
                        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                            array.add(jsonArray.get(i).getAsString());
                        }
                        return array;
                    }
                }
            } else {
                List<String> list = new ArrayList<>();
                list.add(str);
                return list;
            }
        }
        return null;
    }
    /**
     * True exactly when split would take its single-value branch.
     */
    public static boolean isSingleValue(String str) {
        return !TextUtils.isEmpty(str) && !str.contains(";") && !str.contains("[") && !str.contains("]");
    }
}
