/*
 * Shows a translucent dialog made of a network-loaded image and a delete button, set up by chained
 * builder calls. Those calls write keys into the inherited bundle, which onCreateDialog reads back
 * through getArguments(). Tapping the image launches an EasyTypeAction when both type and action
 * are set, without closing the dialog. The delete button and a back-press cancel both notify the
 * cancel listener, each depending on the "cancelable" key.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;

public class EasyTypeImageDialogFragment extends AppCompatBaseDialogFragment {
    public static EasyTypeImageDialogFragment newInstance() {
        return new EasyTypeImageDialogFragment();
    }

    public EasyTypeImageDialogFragment img(String img) {
        bundle.putString("img", img);
        return this;
    }

    public EasyTypeImageDialogFragment type(String type) {
        bundle.putString("type", type);
        return this;
    }

    public EasyTypeImageDialogFragment action(String action) {
        bundle.putString("action", action);
        return this;
    }

    public EasyTypeImageDialogFragment args(String args) {
        bundle.putString("args", args);
        return this;
    }

    public EasyTypeImageDialogFragment cancelable(boolean cancelable) {
        bundle.putBoolean("cancelable", cancelable);
        return this;
    }

    /**
     * This also sets "cancelable" to true, but a later cancelable(false) wins, and then neither
     * the delete button nor onCancel calls the listener.
     */
    public EasyTypeImageDialogFragment cancelListener(final OnClickListener listener) {
        cancelListener = listener;
        bundle.putBoolean("cancelable", true);
        return this;
    }

    protected OnClickListener cancelListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_type_image_layout, null);

        // Unlike the text dialog, the URL is not checked here; the value is passed as is to
        // setImageUrl along with image_default.
        ViewFindUtils.setImageUrl(view, R.id.easy_dialog_img, getContext(), BundleUtils.getExtra(getArguments(), "img", ""), R.drawable.image_default);

        ViewFindUtils.setOnClickListener(view, R.id.easy_dialog_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not go through onCancel, so the delete button calls the cancel
                // listener itself, with the same cancelable check and BUTTON_NEUTRAL.
                if (EasyTypeImageDialogFragment.this.cancelListener != null && BundleUtils.getExtra(getArguments(), "cancelable", true)) {
                    EasyTypeImageDialogFragment.this.cancelListener.onClick(EasyTypeImageDialogFragment.this, Dialog.BUTTON_NEUTRAL);
                }
                EasyTypeImageDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.easy_dialog_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog, so it stays open after starting the action.
                // "title" is read even though no builder in this class sets it, so it is "" by
                // default.
                if (!TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "type", ""))
                    && !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "action", ""))) {
                    EasyTypeAction.startAction(getActivity(),
                        BundleUtils.getExtra(getArguments(), "title", ""),
                        BundleUtils.getExtra(getArguments(), "type", ""),
                        BundleUtils.getExtra(getArguments(), "action", ""),
                        BundleUtils.getExtra(getArguments(), "args", ""));
                }
            }
        });

        // Setting a cancel listener marks the dialog cancelable, but a later cancelable(false) wins.
        // "cancelable" decides, and it defaults to true.
        this.setCancelable(BundleUtils.getExtra(getArguments(), "cancelable", true));
        final AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.EasyAndroid_Dialog_Translucent_BackgroundDimEnabled);
        dialog.setContentView(view);
        // Outside taps do not cancel, so closing needs the delete button or, when cancelable, a
        // back press.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // This covers back-press cancellation and is skipped when "cancelable" is false.
        if (cancelListener != null && BundleUtils.getExtra(getArguments(), "cancelable", true)) {
            cancelListener.onClick(EasyTypeImageDialogFragment.this, Dialog.BUTTON_NEUTRAL);
        }
    }

    public interface OnClickListener {
        void onClick(EasyTypeImageDialogFragment dialog, int which);
    }
}
