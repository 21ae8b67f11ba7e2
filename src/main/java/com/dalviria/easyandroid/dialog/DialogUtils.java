/*
 * Static helpers for a Dialog that is already built. One makes the dialog's status bar transparent
 * in a way that depends on the running API level. The other sizes a bottom sheet so it opens at
 * its content view's full measured height.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalviria.easyandroid.R;

/**
 * 对话框辅助类
 */
public class DialogUtils {
    /**
     * 不同的版本对状态栏进行处理，达到显示透明状态栏的效果
     *
     * @param dialog
     */
    public static void applyTransparentWindow(Dialog dialog) {
        // Before KitKat there is no translucent status flag, so the window is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //从Android 5.0开始，状态栏是可以设置颜色的
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only takes effect while the window draws system bar backgrounds
            // and the translucent status flag is off, which is why the flag is added and cleared
            // first.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bottom_alert_transparent);
        } else {
            //透明状态栏
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bottom_alert_transparent);
        }
    }

    /**
     * 根据弹窗的高度，设置底部的大小
     *
     * @param view
     */
    public static void configureBottomSheet(View view) {

        // Only a parent placed inside a CoordinatorLayout can carry a BottomSheetBehavior; any
        // other parent is left alone.
        View parent = (View) view.getParent();
        if (parent == null || !(parent.getParent() instanceof CoordinatorLayout)) {
            return;
        }
        // BottomSheetBehavior.from throws if the parent's layout params carry no
        // BottomSheetBehavior, so the parent must be the sheet container.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // A MeasureSpec of 0 means UNSPECIFIED, so the view reports its natural, unconstrained
        // height. The peek height then shows all of the content.
        view.measure(0, 0);
        //可设置BottomSheet 初始化高度
        behavior.setPeekHeight(view.getMeasuredHeight());
        //设置CoordinatorLayout Gravity
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Setting the params again makes the new gravity request a fresh layout.
        parent.setLayoutParams(layoutParams);
    }
}
