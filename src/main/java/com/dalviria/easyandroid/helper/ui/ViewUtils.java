package com.dalviria.easyandroid.helper.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ViewUtils {

    /**
     * Keeps the view above the soft keyboard where the window does not resize for it: while the
     * keyboard covers more than a quarter of the window the view ends at its top, else it fills
     * its parent again.
     */
    public static void adjustLayout(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                int rootHeight = view.getRootView().getHeight();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int height = rootHeight - visible.bottom > rootHeight / 4 ? visible.bottom - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
                if (view.getLayoutParams().height != height) {
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }
            }
        });
    }
}
