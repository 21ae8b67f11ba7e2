/*
 * Draws span text on a rounded, filled background. getSize measures the text, adds radius on each
 * side and stores the sum in width, and draw uses that width for the background, so draw depends
 * on getSize having run first. The text is drawn radius pixels in from the left edge.
 */
package com.dalviria.easyandroid.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class RoundedSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private int width;
    private int radius;

    public RoundedSpan(int radius, int backgroundColor) {
        // The colour string is empty and names no colour; text colour 0 keeps the paint's own.
        this(radius, backgroundColor, "".isEmpty() ? 0 : Color.parseColor(""));
    }

    public RoundedSpan(int radius, int backgroundColor, int textColor) {
        this.radius = radius;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        int foreground = paint.getColor();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // Top is the baseline plus the (negative) ascent and bottom is the baseline plus the
        // descent, so the box spans the paint's glyph height rather than the whole line.
        RectF rect = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The paint's original colour is restored for the text unless a non-zero textColor was
        // given. Anti-aliasing stays on afterwards.
        paint.setColor(textColor != 0 ? textColor : foreground);
        canvas.drawText(text, start, end, x + radius, y, paint);
    }
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text measuring 40.7 px with radius 6 gives (int) 52.7, which is 52, because the
        // cast drops the fraction.
        return width = (int) (paint.measureText(text, start, end) + radius * 2);
    }
}
