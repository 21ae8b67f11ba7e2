/*
 * Shows a dialog fragment built on AlertDialog, with a title, text, an optional network image and
 * up to two buttons. The chained setters write values into a pending Bundle and keep click
 * listeners in fields. showIn turns resource-id entries into text, installs the Bundle as the
 * fragment's arguments and adds the fragment under a new tag. onCreateDialog then reads everything
 * back from the arguments. The positive button can also start an action through EasyTypeAction
 * when both a type and an action are set.
 */
package com.dalviria.easyandroid.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

import java.util.ArrayList;

/**
 * 基于AlertDialog的对话框
 */
public class EasyTypeDialogFragment extends AppCompatDialogFragment {

    /**
     * The listeners are kept in fields, not in the Bundle, so they are not part of the arguments
     * the fragment carries.
     */
    private OnButtonClickListener positiveListener, negativeListener;

    /**
     * Static, and overwritten by every showIn with the current time in milliseconds. It therefore
     * names only the most recently shown instance, and dismissIfShowing looks that one up.
     */
    public static String tag = "EasyTypeDialogFragment";

    /**
     * Collects setter values under fixed keys. showIn passes the Bundle to setArguments, and
     * onCreateDialog reads the values back under the same keys.
     */
    private Bundle pendingArgs = new Bundle();

    public EasyTypeDialogFragment setTitle(CharSequence text) {
        pendingArgs.putCharSequence("title", text);
        return this;
    }

    public EasyTypeDialogFragment setArgs(String args) {
        pendingArgs.putString("args", args);
        return this;
    }

    public EasyTypeDialogFragment setImageUrl(String imgUrl) {
        pendingArgs.putString("img", imgUrl);
        return this;
    }

    public EasyTypeDialogFragment setType(String type) {
        pendingArgs.putString("type", type);
        return this;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because the view becomes the AlertDialog's custom view and has no
        // parent yet.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.easy_type_dialog_layout, null);
        ImageView imageView = ViewBinder.findView(dialogView, R.id.easy_type_dialog_img);

        TextView content = ViewBinder.findView(dialogView, R.id.easy_type_dialog_content);
        // Arguments exist only after showIn has run. A missing "content" shows empty text.
        content.setText(getArguments().getCharSequence("content", ""));


        String imgUrl = getArguments().getString("img");
        // The image appears only for a non-empty http or https URL. Any other value, including
        // null, hides the view.
        if (!TextUtils.isEmpty(imgUrl) && URLUtil.isNetworkUrl(imgUrl)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).load(imgUrl).loadInto(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getArguments().getCharSequence("title", ""));
        builder.setView(dialogView);
        final CharSequence positive = getArguments().getCharSequence("positiveText", "");
        // A button is added only when its text is non-empty. Without text the button is absent, so
        // its listener can never run.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        positiveListener.onButtonClick(EasyTypeDialogFragment.this, which);
                    }

                    // Runs after the listener, and only when both "type" and "action" are
                    // non-empty.
                    if (!TextUtils.isEmpty(getArguments().getString("type")) && !TextUtils.isEmpty(getArguments().getString("action"))) {
                        EasyTypeAction.startAction(getActivity(), getArguments().getString("title"), getArguments().getString("type"), getArguments().getString("action"), getArguments().getString("args"));
                    }
                    dismiss();
                }
            });
        }
        final CharSequence negative = getArguments().getCharSequence("negativeText", "");
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onButtonClick(EasyTypeDialogFragment.this, which);
                    }
                    dismiss();
                }
            });
        }
        Dialog builderDialog = builder.create();
        //根据参数设置返回键和点击外部是否可取消
        builderDialog.setCancelable(getArguments().getBoolean("cancelable", true));
        builderDialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancelable", true));

        return builderDialog;
    }

    public static EasyTypeDialogFragment newInstance() {
        return new EasyTypeDialogFragment();
    }

    public EasyTypeDialogFragment setContent(CharSequence content) {
        pendingArgs.putCharSequence("content", content);
        return this;
    }

    /**
     * The "Id" suffix makes showIn replace this entry with the resolved string under "title".
     * Resolved values are written after literal ones, so a resource id overrides setTitle.
     */
    public EasyTypeDialogFragment setTitleId(int resId) {
        pendingArgs.putInt("titleId", resId);
        return this;
    }

    public EasyTypeDialogFragment setContentId(int resId) {
        pendingArgs.putInt("contentId", resId);
        return this;
    }

    public EasyTypeDialogFragment setPositiveText(CharSequence text) {
        pendingArgs.putCharSequence("positiveText", text);
        return this;
    }

    public EasyTypeDialogFragment setAction(String action) {
        pendingArgs.putString("action", action);
        return this;
    }


    public EasyTypeDialogFragment setCancelableFlag(boolean cancelable) {
        pendingArgs.putBoolean("cancelable", cancelable);
        return this;
    }

    public EasyTypeDialogFragment setPositiveTextId(int resId) {
        pendingArgs.putInt("positiveTextId", resId);
        return this;
    }

    /**
     * The text goes into the Bundle while the listener goes into a field, so both must be set
     * before showIn.
     */
    public EasyTypeDialogFragment setNegativeTextAndListener(CharSequence text, OnButtonClickListener onButtonClickListener) {
        pendingArgs.putCharSequence("negativeText", text);
        this.negativeListener = onButtonClickListener;
        return this;
    }

    public EasyTypeDialogFragment setPositiveTextAndListener(CharSequence text, OnButtonClickListener onDialogButtonClickListener) {
        pendingArgs.putCharSequence("positiveText", text);
        this.positiveListener = onDialogButtonClickListener;
        return this;
    }

    public EasyTypeDialogFragment setNegativeTextIdAndListener(int resId, OnButtonClickListener onDialogButtonClickListener) {
        pendingArgs.putInt("negativeTextId", resId);
        this.negativeListener = onDialogButtonClickListener;
        return this;
    }

    public EasyTypeDialogFragment setPositiveTextIdAndListener(int resId, OnButtonClickListener onButtonClickListener) {
        pendingArgs.putInt("positiveTextId", resId);
        this.positiveListener = onButtonClickListener;
        return this;
    }

    /**
     * button is the which value the AlertDialog passes, for example
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public interface OnButtonClickListener {
        void onButtonClick(EasyTypeDialogFragment dialogFragment, int button);
    }

    /**
     * Searches by the current static tag, so only the dialog from the latest showIn is found.
     * dismissAllowingStateLoss lets the dismissal go through even after the activity's state has
     * been saved.
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof EasyTypeDialogFragment) {
                EasyTypeDialogFragment dialog = (EasyTypeDialogFragment) fragment;
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    public void showIn(EasyActivity activity) {
        // A finished activity cannot host the fragment, so nothing is shown.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        // A new tag on each call lets several instances sit in one fragment manager at the same
        // time.
        tag = System.currentTimeMillis() + "";
        // Keys ending in "Id" (or "sId" for arrays) are resolved into their resource values
        for (String key : new ArrayList<>(pendingArgs.keySet())) {
            if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                // Drops the last two characters. For example, "itemsId" becomes "items" holding a
                // string array, and "positiveTextId" becomes "positiveText".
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
            // Runs the transaction synchronously and tolerates a saved state. Any exception is
            // only logged, so showIn does not throw from here.
            fragmentTransaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            AppLog.logException(e, e.getMessage());
        }
    }
}
