/*
 * Shows an image in a translucent, dimmed dialog hosted in a dialog fragment, with a close control
 * and an image tap that can start an EasyTypeAction. Chained setters store the image string, type,
 * action, action arguments and a cancelable flag in a private Bundle. showSafely first dismisses a
 * showing instance under the current TAG, switches TAG to a new timestamp, installs the Bundle as
 * arguments and adds the fragment. onCreateDialog builds the dialog from those arguments.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.view.squareview.SquareImageView;

public class EasyTypeBigImageDialogFragment extends AppCompatDialogFragment {
    /**
     * Holds only strings and the flag. No setter stores a key ending in Id, so the resolution loop
     * in showSafely changes nothing here.
     */
    private Bundle args = new Bundle();
    /**
     * Replaced by a millisecond timestamp on each showSafely call; dismissIfShowing looks only
     * under the current value.
     */
    public static String TAG = "EasyTypeBigImageDialogFragment";

    public static EasyTypeBigImageDialogFragment newInstance() {

        return new EasyTypeBigImageDialogFragment();
    }

    public EasyTypeBigImageDialogFragment setCancelableFlag(boolean flag) {
        args.putBoolean("cancelable", flag);
        return this;
    }

    public EasyTypeBigImageDialogFragment setAction(String action) {
        args.putString("action", action);
        return this;
    }

    /**
     * Passed to EasyTypeAction as its last argument when the image is tapped.
     */
    public EasyTypeBigImageDialogFragment setArgs(String pArgs) {
        args.putString("args", pArgs);
        return this;
    }

    public EasyTypeBigImageDialogFragment setImage(String image) {
        args.putString("img", image);
        return this;
    }

    public EasyTypeBigImageDialogFragment setType(String type) {
        args.putString("type", type);
        return this;
    }




    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain AppCompatDialog with the translucent dim style, so the inflated layout forms the
        // whole content.
        AppCompatDialog dialog = new AppCompatDialog(getContext(),
                R.style.EasyAndroid_Dialog_Translucent_BackgroundDimEnabled);
        // Defaults to false, so unless setCancelableFlag(true) was called, back press and outside
        // taps do not close the dialog and the close control is the way out.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancelable", false));
        dialog.setCancelable(getArguments().getBoolean("cancelable", false));
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.easy_type_big_image_dialog_layout,
                null);
        SquareImageView imageView =  ViewBinder.findView(dialogView, R.id.easy_type_big_image_dialog_image);
        // The image source is the string stored by setImage.
        ImageLoader.with(getContext()).load(getArguments().getString("img")).into(imageView);
        ViewBinder.setOnClickListener(dialogView, R.id.easy_type_big_image_dialog_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows state loss so closing still works after the activity saved its state.
                EasyTypeBigImageDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        ViewBinder.setOnClickListener(dialogView, R.id.easy_type_big_image_dialog_image, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action starts only when both type and action are non-empty; otherwise the
                // tap does nothing. In both cases the dialog stays open.
                if (!TextUtils.isEmpty(getArguments().getString("type"))
                        && !TextUtils.isEmpty(getArguments().getString("action"))) {
                    EasyTypeAction.startAction(EasyTypeBigImageDialogFragment.this.getActivity(),
                            getArguments().getString("title"),
                            getArguments().getString("type"),
                            getArguments().getString("action"),
                            getArguments().getString("args"));
                }
            }
        });
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Dismisses with state loss allowed, and only when a fragment under the current TAG has a
     * dialog that is showing.
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            Fragment fragment =activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment != null && fragment instanceof EasyTypeBigImageDialogFragment) {
                if (((EasyTypeBigImageDialogFragment)fragment).getDialog() != null) {
                    if (((EasyTypeBigImageDialogFragment)fragment).getDialog().isShowing()) {
                        ((EasyTypeBigImageDialogFragment)fragment).dismissAllowingStateLoss();
                    }
                }
            }
        }
    }

    public void showSafely(EasyActivity activity) {
        if (!ActivityUtils.isActivityFinished(activity)) {
            // Runs before TAG changes, so it closes an instance shown by an earlier call, and the
            // new instance then gets a fresh tag.
            dismissIfShowing(activity);
            EasyTypeBigImageDialogFragment.TAG = System.currentTimeMillis()+"";
            // Resolve resource ids ("...sId" arrays, "...Id" strings) into values under the key without "Id"
            for (String key : args.keySet()) {
                if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                    String trueKey = key.substring(0,key.length() -2);
                    args.putCharSequenceArray(trueKey,
                            activity.getResources().getStringArray(args.getInt(key, 0)));
                } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                    String trueKey = key.substring(0,key.length() -2);
                    args.putCharSequence(trueKey,
                            activity.getString(args.getInt(key, 0)));
                }
            }
            // Must precede the add, because onCreateDialog reads these arguments.
            setArguments(args);
            try {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(this,
                        EasyTypeBigImageDialogFragment.TAG);
                fragmentTransaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                // Failures are only logged, so the caller cannot tell that the dialog was not
                // shown.
                AppLog.logException(e, e.getMessage());
            }
        }
    }
}
