/*
 * Draws span text inside a rounded outline, with the outline in strokeColor and the text in
 * fillColor, which defaults to the stroke colour. getSize stores the text width plus radius on
 * each side in width, and draw uses it for the outline box, so getSize must run first. The paint's
 * original colour is not restored: after draw the paint is left in FILL style with fillColor.
 */
package com.dalviria.easyandroid.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class RoundedStrokeSpan extends ReplacementSpan {

    private int strokeColor;
    private int fillColor;
    private int width;
    private int radius;

    public RoundedStrokeSpan(int radius, int strokeColor) {
        this(radius, strokeColor, strokeColor);
    }

    public RoundedStrokeSpan(int radius, int strokeColor, int fillColor) {
        this.radius = radius;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        RectF rect = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Switching back to FILL makes the glyphs solid instead of outlined.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, radius 4 and a text width of 30 give a width of 38.
        return width = (int) (paint.measureText(text, start, end) + radius * 2);
    }
}
