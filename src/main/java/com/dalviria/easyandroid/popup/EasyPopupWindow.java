/*
 * A plain PopupWindow subclass that adds nothing beyond its context constructor.
 */
package com.dalviria.easyandroid.popup;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The popup PopupBuilder builds.
 */
public class EasyPopupWindow extends PopupWindow {
    public EasyPopupWindow(Context context) {
        super(context);
    }
}
