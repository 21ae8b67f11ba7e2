package com.dalviria.easyandroid.textcodec;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

public class StringUtils {

    /** HTML text (tags, entities) as styled text. */
    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
