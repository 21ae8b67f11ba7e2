package com.dalviria.easyandroid.textcodec;

import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text in simplified Chinese shown in traditional characters where the locale reads them (zh-TW,
 * zh-HK), as the counts in GoodsTextFormatter switch to 萬 there. The conversion is ICU's, public
 * from Android 10; earlier versions show the text as it is.
 */
public class TextHelper {

    public static String localize(Context context, String text) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (TextUtils.isEmpty(text) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !"zh".equals(locale.getLanguage())
                || !("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()))) {
            return text;
        }
        return Transliterator.getInstance("Hans-Hant").transliterate(text);
    }

    public static String formatText(Context context, String text) {
        return localize(context, text);
    }

    /** Spans stay where the converted text keeps its length, character for character. */
    private static CharSequence convert(Context context, CharSequence text) {
        String converted = localize(context, text == null ? null : text.toString());
        if (!(text instanceof Spanned) || converted.length() != text.length()) {
            return converted;
        }
        SpannableString spannable = new SpannableString(converted);
        TextUtils.copySpansFrom((Spanned) text, 0, text.length(), null, spannable, 0);
        return spannable;
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(convert(view.getContext(), text));
    }

    public static void setTextRes(TextView view, int resId) {
        setText(view, view.getContext().getString(resId));
    }

    /** Plain text is read as HTML; text that already carries spans is shown with them. */
    public static void setHtmlText(TextView view, CharSequence text) {
        view.setText(text instanceof Spanned ? convert(view.getContext(), text) : StringUtils.fromHtml(localize(view.getContext(), text.toString())));
    }

    public static void setTextSize(TextView view, int dimenRes) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(dimenRes));
    }
}
