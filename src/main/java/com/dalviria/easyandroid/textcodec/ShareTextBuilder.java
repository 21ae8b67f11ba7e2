package com.dalviria.easyandroid.textcodec;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder whose appends chain; each span given with a piece covers that piece.
 */
public class ShareTextBuilder extends SpannableStringBuilder {

    public ShareTextBuilder() {
    }

    public ShareTextBuilder(CharSequence text, Object... spans) {
        appendStyled(text, spans);
    }

    @Override
    public ShareTextBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    public ShareTextBuilder append(CharSequence text, Object... spans) {
        return appendStyled(text, spans);
    }

    public ShareTextBuilder appendWithSpans(CharSequence text, Object... spans) {
        return appendStyled(text, spans);
    }

    /** An empty piece gets no spans: an exclusive span can't be empty. */
    public ShareTextBuilder appendStyled(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        for (int i = 0; i < spans.length && length() > start; i++) {
            setSpan(spans[i], start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
