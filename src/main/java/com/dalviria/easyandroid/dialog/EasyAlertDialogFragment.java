/*
 * Builds an AlertDialog inside a dialog fragment from settings gathered by chained setters. Texts,
 * item arrays and flags go into a private Bundle, while listeners stay in fields. showSafely turns
 * resource ids in that Bundle into text, installs the Bundle as the fragment arguments and adds
 * the fragment under TAG. onCreateDialog then reads those arguments to decide which title,
 * message, buttons and lists appear. Button and list taps report to their listener and then
 * dismiss, except multi-choice taps, which leave the dialog open; dismissIfShowing closes a
 * showing instance found under TAG.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.device.ActivityUtils;

import java.util.ArrayList;

/**
 * Every setter returns this so calls can be chained, and nothing reaches the fragment arguments
 * until showSafely runs, so all setters must be called before it.
 */
public class EasyAlertDialogFragment extends AppCompatDialogFragment {
    /**
     * Pending arguments. Keys ending in Id hold resource ids that showSafely resolves into the
     * same key without that suffix.
     */
    private Bundle args = new Bundle();
    /**
     * Listeners live only in these fields, not in the Bundle, so a fragment re-created from its
     * arguments keeps its texts but has null listeners. Every call site checks for null before
     * calling them.
     */
    private ClickListener positiveListener;
    private ClickListener negativeListener;
    private ClickListener neutralListener;
    /**
     * Shared by plain item lists and single-choice lists, so whichever of those setters runs last
     * decides the listener.
     */
    private ClickListener itemListener;
    private MultiChoiceListener multiChoiceListener;
    private ClickListener cancelListener;
    /**
     * Static and shared by all instances; showSafely adds the fragment under it and
     * dismissIfShowing looks it up by it.
     */
    public static String TAG = "EasyAlertDialogFragment";


    /**
     * Runs when the dialog is cancelled, for example by back press or a tap outside, not when a
     * button dismisses it. The cancel listener is called with index 0.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener!=null) {
            cancelListener.onClick(this, 0);
        }
    }

    /**
     * Reads only the arguments that showSafely installs, so the fragment must be shown through
     * that method. Each text part falls back to an empty string and is added only when non-empty,
     * so an unset key leaves that part out.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final CharSequence title  = getArguments().getCharSequence("title", "");
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        final CharSequence content  = getArguments().getCharSequence("content", "");
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        final CharSequence positiveText  = getArguments().getCharSequence("positiveText", "");
        if (!TextUtils.isEmpty(positiveText)) {
            // The index passed on is the builder's button constant, for example -1
            // (BUTTON_POSITIVE) here, -2 for negative and -3 for neutral. The listener runs first
            // and the fragment is dismissed after it.
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (positiveListener != null) {
                        positiveListener.onClick(EasyAlertDialogFragment.this, i);
                    }
                    EasyAlertDialogFragment.this.dismiss();
                }
            });
        }
        final CharSequence negativeText  = getArguments().getCharSequence("negativeText", "");
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (negativeListener != null) {
                        negativeListener.onClick(EasyAlertDialogFragment.this, i);
                    }
                    EasyAlertDialogFragment.this.dismiss();
                }
            });
        }
        final CharSequence neutralText  = getArguments().getCharSequence("neutralText", "");
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (neutralListener != null) {
                        neutralListener.onClick(EasyAlertDialogFragment.this, i);
                    }
                    EasyAlertDialogFragment.this.dismiss();
                }
            });
        }
        final CharSequence[] items  = getArguments().getCharSequenceArray("items");
        // Plain items report the tapped position, for example 0 for the first entry, and the
        // dialog closes right after.
        if (items != null && items.length > 0) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (itemListener != null) {
                        itemListener.onClick(EasyAlertDialogFragment.this, i);
                    }
                    EasyAlertDialogFragment.this.dismiss();
                }
            });
        }
        final CharSequence[] singleChoiceItems  = getArguments().getCharSequenceArray("singleChoiceItems");
        if (singleChoiceItems != null && singleChoiceItems.length > 0) {
            // -1, the default when no checked item was stored, shows no row selected.
            int checkedItem = getArguments().getInt("checkedItem", -1);
            builder.setSingleChoiceItems(singleChoiceItems, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (itemListener != null) {
                        itemListener.onClick(EasyAlertDialogFragment.this, i);
                    }
                    // Single choice closes on the first tap, so the choice is reported once and
                    // there is no confirm step.
                    EasyAlertDialogFragment.this.dismiss();
                }
            });
        }
        final CharSequence[] multiChoiceItems  = getArguments().getCharSequenceArray("multiChoiceItems");
        if (multiChoiceItems != null && multiChoiceItems.length > 0) {
            // A null array leaves every row unchecked.
            boolean[] checkedItems = getArguments().getBooleanArray("checkedItems")!=null? getArguments().getBooleanArray("checkedItems"): null;
            // Multi-choice taps report the position and its new checked state but do not dismiss.
            // The dialog stays open until a button or a cancel closes it.
            builder.setMultiChoiceItems(multiChoiceItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                    if (multiChoiceListener!=null) {
                        multiChoiceListener.onItemChecked(EasyAlertDialogFragment.this, i, b);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // A cancel listener always makes the dialog cancelable; set on the fragment, which applies it to its dialog
        setCancelable(cancelListener!=null? true: getArguments().getBoolean("cancelable", true));
        // Touch-outside follows the same rule: true when a cancel listener exists, otherwise the
        // stored flag, defaulting to true.
        dialog.setCanceledOnTouchOutside(cancelListener!=null? true: getArguments().getBoolean("cancelable", true));
        return dialog;
    }

    /**
     * Returns an empty instance; configure it with the setters, then call showSafely.
     */
    public static EasyAlertDialogFragment newInstance() {

        return new EasyAlertDialogFragment();
    }

    public EasyAlertDialogFragment setContent(CharSequence text) {
        args.putCharSequence("content", text);
        return this;
    }

    public EasyAlertDialogFragment setTitle(CharSequence text) {
        args.putCharSequence("title", text);
        return this;
    }

    /**
     * Stores only the string resource id. showSafely turns positiveTextId into positiveText, which
     * replaces any text given to setPositiveButton whatever the call order.
     */
    public EasyAlertDialogFragment setPositiveButtonId(
            @StringRes int id,
            ClickListener listener) {
        args.putInt("positiveTextId", id);
        this.positiveListener = listener;
        return this;
    }

    /**
     * Resolved into content by showSafely, overriding text from setContent.
     */
    public EasyAlertDialogFragment setContentId(@StringRes int id) {
        args.putInt("contentId", id);
        return this;
    }


    public EasyAlertDialogFragment setContentText(CharSequence text) {
        return setContent(text);
    }

    public EasyAlertDialogFragment setTitleId(@StringRes int id) {
        args.putInt("titleId", id);
        return this;
    }

    /**
     * Ignored when a cancel listener is set, because onCreateDialog then forces cancelable to
     * true.
     */
    public EasyAlertDialogFragment setCancelableFlag(boolean flag) {
        args.putBoolean("cancelable", flag);
        return this;
    }

    public EasyAlertDialogFragment setContentResId(@StringRes int id) {
        return this.setContentId(id);
    }

    public EasyAlertDialogFragment setPositiveButton(CharSequence text, ClickListener listener) {
        args.putCharSequence("positiveText", text);
        this.positiveListener = listener;
        return this;
    }

    /**
     * Setting a listener here makes the dialog cancelable by back press and outside taps, whatever
     * setCancelableFlag stored.
     */
    public EasyAlertDialogFragment setCancelListener(ClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public EasyAlertDialogFragment setNegativeButtonId(
            @StringRes int id,
            ClickListener listener) {
        args.putInt("negativeTextId", id);
        this.negativeListener = listener;
        return this;
    }

    public EasyAlertDialogFragment setNegativeButton(CharSequence text, ClickListener listener) {
        args.putCharSequence("negativeText", text);
        this.negativeListener = listener;
        return this;
    }

    public EasyAlertDialogFragment setNeutralButtonId(
            @StringRes int id,
            ClickListener listener) {
        args.putInt("neutralTextId", id);
        this.neutralListener = listener;
        return this;
    }

    public EasyAlertDialogFragment setNeutralButton(CharSequence text, ClickListener listener) {
        args.putCharSequence("neutralText", text);
        this.neutralListener = listener;
        return this;
    }

    /**
     * Item arrays and single-choice arrays both report through itemListener, so this replaces the
     * listener of a single-choice setup and the reverse.
     */
    public EasyAlertDialogFragment setItems(CharSequence[] items, ClickListener listener) {
        args.putCharSequenceArray("items", items);
        this.itemListener = listener;
        return this;
    }

    /**
     * Looks up the latest dialog added under TAG in this activity. Nothing happens if the dialog
     * is not created or not showing.
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            Fragment fragment =activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment != null && fragment instanceof EasyAlertDialogFragment) {
                if (((EasyAlertDialogFragment)fragment).getDialog() != null) {
                    if (((EasyAlertDialogFragment)fragment).getDialog().isShowing()) {
                        ((DialogFragment)fragment).dismissAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * The key itemsId ends in sId, so showSafely loads it as a text array into items.
     */
    public EasyAlertDialogFragment setItemsId(@ArrayRes int id, ClickListener listener) {
        args.putInt("itemsId", id);
        this.itemListener = listener;
        return this;
    }

    /**
     * checkedItem is a position in items; setSingleChoiceItemsId writes the same key.
     */
    public EasyAlertDialogFragment setSingleChoiceItems(CharSequence[] items,
                                                        int checkedItem,
                                                        ClickListener listener) {
        args.putCharSequenceArray("singleChoiceItems", items);
        args.putInt("checkedItem", checkedItem);
        this.itemListener = listener;
        return this;
    }

    public EasyAlertDialogFragment setSingleChoiceItemsId(@ArrayRes int id,
                                                          int checkedItem,
                                                          ClickListener listener) {
        args.putInt("singleChoiceItemsId", id);
        args.putInt("checkedItem", checkedItem);
        this.itemListener = listener;
        return this;
    }

    public EasyAlertDialogFragment setMultiChoiceItems(CharSequence[] items,
                                                       boolean[] checkedItems,
                                                       MultiChoiceListener listener) {
        args.putCharSequenceArray("multiChoiceItems", items);
        // checkedItems is stored as given and may be null, which leaves all rows unchecked.
        args.putBooleanArray("checkedItems", checkedItems);
        this.multiChoiceListener = listener;
        return this;
    }

    public EasyAlertDialogFragment setMultiChoiceItemsId(@ArrayRes int id,
                                                         boolean[] checkedItems,
                                                         MultiChoiceListener listener) {
        args.putInt("multiChoiceItemsId", id);
        args.putBooleanArray("checkedItems", checkedItems);
        this.multiChoiceListener = listener;
        return this;
    }

    /**
     * Does nothing when ActivityUtils.isActivityFinished reports true. Otherwise it resolves ids,
     * installs the arguments and adds the fragment under TAG.
     */
    public void showSafely(EasyActivity activity) {
        if (!ActivityUtils.isActivityFinished(activity)) {
            // Resolve resource ids ("...sId" arrays, "...Id" strings) into values under the key without "Id"
            for (String key : new ArrayList<>(args.keySet())) {
                if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                    // Example: itemsId has 7 characters, and cutting 2 leaves items. getTextArray
                    // returns CharSequence values, so styled text in the array resource is kept.
                    String trueKey = key.substring(0,key.length() -2);
                    args.putCharSequenceArray(trueKey,
                            activity.getResources().getTextArray(args.getInt(key, 0)));
                } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                    // Example: positiveTextId becomes positiveText. Any key ending in Id but not
                    // sId is read as a string resource and overwrites text set directly under that
                    // key.
                    String trueKey = key.substring(0,key.length() -2);
                    args.putCharSequence(trueKey,
                            activity.getString(args.getInt(key, 0)));
                }
            }
            // Must come before the transaction, because onCreateDialog reads these arguments once
            // the fragment is added.
            setArguments(args);
            try {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(this,
                        EasyAlertDialogFragment.TAG);
                // Runs the add at once instead of queueing it, and allows state loss so a call
                // after the activity saved its state is not rejected for that reason.
                fragmentTransaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                // Failures are only logged; the caller gets no sign that the dialog did not
                // appear.
                AppLog.logException(e, e.getMessage());
            }
        }
    }

    /**
     * index is a list position for item taps, the button constant for buttons (for example -1 for
     * positive) and 0 for cancel.
     */
    public interface ClickListener {
        void onClick(EasyAlertDialogFragment dialog, int index);
    }

    public interface MultiChoiceListener {
        void onItemChecked(EasyAlertDialogFragment dialog, int index, boolean isChecked);
    }
}
