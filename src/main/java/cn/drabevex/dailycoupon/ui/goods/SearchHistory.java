/*
 * Keeps search keywords in SharedPrefs under one key, newest first, with each entry followed by
 * ";". Adding a keyword moves an existing copy of it to the front and caps the list at 100
 * entries; removal and lookup read and write the same string.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.content.Context;
import android.text.TextUtils;

import com.dalviria.easyandroid.helper.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Search keywords are stored as one ";"-separated string, newest first.
public class SearchHistory {
    public static void addSearchHistory(Context context, String keyword) {
        String hs = SharedPrefs.getString2(context, "sp_search_history", "");
        String[] array;
        // The leading ";" makes the match cover whole entries only: removing b from "a;b;c;" gives
        // ";a;c;", and substring then drops the added ";" to leave "a;c;".
        if ((";" + hs).contains(";" + keyword + ";")) {
            hs = (";" + hs).replace(";" + keyword + ";", ";").substring(1);
        }
        array = hs.split(";");
        if (array != null && array.length > 99) {
            // Keeping 99 old entries plus the new keyword caps the history at 100.
            array = Arrays.copyOfRange(array, 0, 99);
        }
        hs = keyword + ";";
        for (String s : array) {
            hs += s + ";";
        }

        SharedPrefs.putString2(context, "sp_search_history", hs);
    }

    public static void removeSearchHistory(Context context, String keyword) {
        String hs = SharedPrefs.getString2(context, "sp_search_history", "");
        if ((";" + hs).contains(";" + keyword + ";")) {
            hs = (";" + hs).replace(";" + keyword + ";", ";").substring(1);
        }
        SharedPrefs.putString2(context, "sp_search_history", hs);
    }

    public static List<String> getSearchHistory(Context context) {
        List<String> list = new ArrayList<>();
        String hs = SharedPrefs.getString2(context, "sp_search_history", "");
        if (!TextUtils.isEmpty(hs)) {
            // The returned list is fixed-size, and split drops trailing empty pieces.
            return Arrays.asList(hs.split(";"));
        }
        return list;
    }

    public static void clearSearchHistory(Context context) {
        SharedPrefs.putString2(context, "sp_search_history", "");
    }
}
