/*
 * Shows a translucent modal loading dialog with a single line of text. Setters fill a pending
 * Bundle. showIn first dismisses any loading dialog the activity already shows, resolves
 * resource-id entries, sets the Bundle as the fragment's arguments and adds the fragment under a
 * fixed tag. onCreateDialog then builds the dialog from those arguments.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.textcodec.TextHelper;

/**
 * 加载中dialog
 */
public class LoadingDialogFragment extends AppCompatDialogFragment {

    /**
     * The public no-argument constructor lets the fragment manager instantiate the fragment.
     */
    public LoadingDialogFragment() {

    }

    /**
     * Holds the values from setText, setTextId and setCancelableFlag until showIn installs the
     * Bundle as the fragment's arguments.
     */
    private Bundle pendingArgs = new Bundle();
    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }
    /**
     * Never changes; each activity's fragment manager holds its own loading dialog.
     */
    public static String tag = "LoadingDialogFragment";

    public LoadingDialogFragment setText(CharSequence text) {
        pendingArgs.putCharSequence("text", text);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //自定义dialog
        AppCompatDialog customDialog = new AppCompatDialog(getContext(), R.style.EasyAndroid_Dialog_Translucent);
        // Defaults to true when no flag was set. The same flag governs both outside touches and
        // the back key.
        customDialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancelable",true));
        customDialog.setCancelable(getArguments().getBoolean("cancelable",true));

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog_layout, null);
        TextView content = ViewBinder.findView(dialogView, R.id.loading_dialog_text);
        // Without "text", whether set directly or resolved from "textId", the text falls back to
        // the R.string.loading resource.
        TextHelper.setText(content, getArguments().getCharSequence("text", getString(R.string.loading)));

        customDialog.setContentView(dialogView);
        return customDialog;
    }

    /**
     * Because the tag is fixed, this finds the loading dialog in this activity's fragment manager.
     * The isShowing check skips an instance whose dialog is not created or is already hidden.
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof LoadingDialogFragment) {
                LoadingDialogFragment loadingDialog = (LoadingDialogFragment) fragment;
                if (loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    public LoadingDialogFragment setTextId(int resId) {
        pendingArgs.putInt("textId", resId);
        return this;
    }

    public LoadingDialogFragment setCancelableFlag(boolean cancelableFlag) {
        pendingArgs.putBoolean("cancelable", cancelableFlag);
        return this;
    }

    public void showIn(EasyActivity activity) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        //Only one loading dialog should be shown at a time
        dismissIfShowing(activity);
        // Keys ending in "Id" (or "sId" for arrays) are resolved into their resource values
        for (String key : pendingArgs.keySet()) {
            if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                String realKey = key.substring(0, key.length() - 2);
                pendingArgs.putCharSequenceArray(realKey, activity.getResources().getStringArray(pendingArgs.getInt(key, 0)));
            } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                String realKey = key.substring(0, key.length() - 2);
                pendingArgs.putCharSequence(realKey, activity.getString(pendingArgs.getInt(key, 0)));
            }
        }
        setArguments(pendingArgs);
        try {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(this, tag);
            // Runs the transaction synchronously even after the activity's state has been saved.
            // Exceptions are logged and not rethrown.
            fragmentTransaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            AppLog.logException(e, e.getMessage());
        }
    }

}
