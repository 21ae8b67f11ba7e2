/*
 * Shows a single-line input dialog hosted in a dialog fragment. Chained setters fill a private
 * Bundle with texts, resource ids and the cancelable flag, and keep the two button listeners in
 * fields. showSafely renames TAG, resolves ids into text, installs the Bundle as arguments and
 * adds the fragment. onCreateDialog inflates the input layout, seeds the field with content and
 * hint, and wires both buttons to hand the field to their listener before dismissing. The keyboard
 * is raised once the dialog is on screen.
 */
package com.dalviria.easyandroid.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.device.ActivityUtils;

import java.util.ArrayList;

public class EasyInputDialogFragment extends AppCompatDialogFragment {
    private Bundle args = new Bundle();
    /**
     * Both buttons use the same listener type and both receive the EditText, so the negative side
     * can read the typed text as well.
     */
    private InputListener positiveListener;
    private InputListener negativeListener;
    /**
     * Not fixed: showSafely replaces it with the current time in milliseconds, so dismissIfShowing
     * finds only the instance from the latest showSafely call.
     */
    public static String TAG = "EasyInputDialogFragment";

    public EasyInputDialogFragment setTitleId(@StringRes int id) {
        args.putInt("titleId", id);
        return this;
    }

    /**
     * Depends on the arguments installed by showSafely. The view is inflated without a parent
     * because the builder attaches it as the dialog content.
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getContext()).
                inflate(R.layout.easy_input_dialog_layout, null);
        final EditText editText = ViewBinder.findView(dialogView,
                R.id.easy_input_dialog_edit);
        // Unset content or hint fall back to an empty string, leaving the field blank with no
        // hint.
        editText.setText(getArguments().getCharSequence("content", ""));
        editText.setHint(getArguments().getCharSequence("hint", ""));
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Unlike the alert dialog, the title is set even when empty.
        builder.setTitle(getArguments().getCharSequence("title", ""));
        builder.setView(dialogView);
        final CharSequence positiveText  = getArguments().getCharSequence("positiveText", "");
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (positiveListener != null) {
                        // The listener reads the text from the field itself, and the dialog closes
                        // afterwards whatever the listener does.
                        positiveListener.onConfirm(EasyInputDialogFragment.this, editText);
                    }
                    EasyInputDialogFragment.this.dismiss();
                }
            });
        }
        final CharSequence negativeText  = getArguments().getCharSequence("negativeText", "");
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (negativeListener != null) {
                        negativeListener.onConfirm(EasyInputDialogFragment.this, editText);
                    }
                    EasyInputDialogFragment.this.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Cancelable defaults to true when setCancelableFlag was never called.
        dialog.setCancelable(getArguments().getBoolean("cancelable", true));
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancelable", true));
        // The keyboard waits for onShow so that focus and the input method act on a dialog window
        // that is already on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard(editText);
            }
        });
        return dialog;
    }

    public static EasyInputDialogFragment newInstance() {

        return new EasyInputDialogFragment();
    }

    public EasyInputDialogFragment setContent(CharSequence text) {
        args.putCharSequence("content", text);
        return this;
    }

    public EasyInputDialogFragment setHint(String text) {
        args.putCharSequence("hint", text);
        return this;
    }

    public EasyInputDialogFragment setContentId(@StringRes int id) {
        args.putInt("contentId", id);
        return this;
    }

    public EasyInputDialogFragment setTitle(CharSequence text) {
        args.putCharSequence("title", text);
        return this;
    }

    public EasyInputDialogFragment setCancelableFlag(boolean flag) {
        args.putBoolean("cancelable", flag);
        return this;
    }

    /**
     * showSafely resolves hintId into hint, overriding text from setHint.
     */
    public EasyInputDialogFragment setHintId(@StringRes int id) {
        args.putInt("hintId", id);
        return this;
    }

    public EasyInputDialogFragment setNegativeButton(CharSequence text, InputListener listener) {
        args.putCharSequence("negativeText", text);
        this.negativeListener = listener;
        return this;
    }

    public EasyInputDialogFragment setPositiveButton(CharSequence text, InputListener listener) {
        args.putCharSequence("positiveText", text);
        this.positiveListener = listener;
        return this;
    }

    public EasyInputDialogFragment setNegativeButtonId(
            @StringRes int id,
            InputListener listener) {
        // Becomes negativeText in showSafely, replacing text from setNegativeButton.
        args.putInt("negativeTextId", id);
        this.negativeListener = listener;
        return this;
    }

    public EasyInputDialogFragment setPositiveButtonId(
            @StringRes int id,
            InputListener listener) {
        args.putInt("positiveTextId", id);
        this.positiveListener = listener;
        return this;
    }

    /**
     * Looks under the current TAG, and dismisses with state loss allowed only when the dialog
     * exists and is showing.
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            Fragment fragment =activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment != null && fragment instanceof EasyInputDialogFragment) {
                if (((DialogFragment)fragment).getDialog() != null) {
                    if (((DialogFragment)fragment).getDialog().isShowing()) {
                        ((DialogFragment)fragment).dismissAllowingStateLoss();
                    }
                }
            }
        }
    }

    public void showSafely(EasyActivity activity) {
        if (!ActivityUtils.isActivityFinished(activity)) {
            // A decimal millisecond count, so dialogs shown in different milliseconds get
            // different tags.
            EasyInputDialogFragment.TAG = System.currentTimeMillis()+"";
            // Resolve resource ids ("...sId" arrays, "...Id" strings) into values under the key without "Id"
            for (String key : new ArrayList<String>(args.keySet())) {
                if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                    String trueKey = key.substring(0,key.length() -2);
                    // getStringArray returns plain strings, so styling in an array resource is
                    // dropped.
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
                        EasyInputDialogFragment.TAG);
                fragmentTransaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                // Errors are logged and not rethrown.
                AppLog.logException(e, e.getMessage());
            }
        }
    }

    /**
     * Focus is requested first so showSoftInput has a focused view to attach to. SHOW_IMPLICIT
     * makes this an implicit request. A null field does nothing.
     */
    public void showKeyboard(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }

    }


    /**
     * Receives the live EditText rather than a string, so the listener calls getText() itself.
     */
    public interface InputListener {
        void onConfirm(EasyInputDialogFragment dialog, EditText editText);
    }
}
