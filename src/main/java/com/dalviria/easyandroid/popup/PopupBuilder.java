package com.dalviria.easyandroid.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StyleRes;

public class PopupBuilder {

    private Context context;

    private View contentView;
    private int width;
    private int height;
    private boolean focusable;
    private boolean outsideTouchable;
    private Drawable background;

    @StyleRes
    private int animationStyle;

    /**
     * Defaults are applied through the setters, so a builder with only a content view still yields
     * a full-width, wrap-content, focusable, outside-touchable popup with a transparent
     * background.
     */
    private PopupBuilder(Context context) {
        this.context = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    public static PopupBuilder create(Context context) {
        return new PopupBuilder(context);
    }

    /**
     * Change the height
     */
    public PopupBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Change the width
     */
    public PopupBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Sets the view to be used as the content for the popup.
     */
    public PopupBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * Set whether this window should receive touch events outside
     * of ites bounds.
     */
    public PopupBuilder setOutsideTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
        return this;
    }

    /**
     * Sets whether the PopupWindow can grab the focus from the current
     * focused widget.
     */
    public PopupBuilder setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    /**
     * Sets the background drawable for the PopupWindow.
     *
     * @param background the background drawable to set
     */
    public PopupBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    /**
     * Sets the popup animation style; only applied when positive
     */
    public PopupBuilder setAnimationStyle(@StyleRes int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    /**
     * Each call creates a new EasyPopupWindow from the current fields; all fields except the
     * content view fall back to the constructor defaults.
     */
    public EasyPopupWindow build() {
        // A content view is required: build() throws if setContentView was never called or was
        // given null.
        if (contentView == null) {
            throw new RuntimeException("contentView is null");
        }
        EasyPopupWindow popup = new EasyPopupWindow(context);

        popup.setContentView(contentView);

        popup.setWidth(width);
        popup.setHeight(height);
        popup.setFocusable(focusable);
        popup.setOutsideTouchable(outsideTouchable);
        popup.setBackgroundDrawable(background);

        // animationStyle starts at 0, so the window keeps its own animation unless a positive
        // style id was set; zero and negative ids are ignored.
        if (animationStyle > 0) {
            popup.setAnimationStyle(animationStyle);
        }

        return popup;
    }
}
