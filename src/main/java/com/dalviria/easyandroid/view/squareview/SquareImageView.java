package com.dalviria.easyandroid.view.squareview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Square until an image size is given; then as high as the width keeps that image's proportions.
 */
public class SquareImageView extends AppCompatImageView {
    private int imageWidth;
    private int imageHeight;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes of 0 or less (a drawable without a natural size) keep the view square.
     */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, imageWidth > 0 && imageHeight > 0 ? (int) ((long) width * imageHeight / imageWidth) : width);
    }
}
