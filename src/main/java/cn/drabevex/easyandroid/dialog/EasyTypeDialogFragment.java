/*
 * Builds a configurable alert dialog with an optional title, content text, network image and up to
 * two buttons, all set through chained builder calls before it is shown. Each builder call writes
 * a key into the inherited bundle, while the three click listeners are held in fields.
 * onCreateDialog later reads the same keys through getArguments() and inflates either a vertical
 * or a horizontal button row into the button frame. The positive button either calls its listener
 * or, when there is none, launches an EasyTypeAction from the title, type, action and args keys.
 * Cancel handling runs through onCancel and depends on the "cancelable" key.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.res.ColorUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;

public class EasyTypeDialogFragment extends AppCompatBaseDialogFragment {
    public static EasyTypeDialogFragment newInstance() {
        return new EasyTypeDialogFragment();
    }

    /**
     * Without this key, onCreateDialog falls back to the app config value
     * "easy_dialog_gravity_center" and centers only when it equals "1". The flag affects
     * horizontal buttons and the title, not vertical buttons.
     */
    public EasyTypeDialogFragment center(boolean center) {
        bundle.putBoolean("center", center);
        return this;
    }

    /**
     * When true, the buttons are stacked and always centered, whatever center says; the default is
     * false.
     */
    public EasyTypeDialogFragment vertical(boolean vertical) {
        bundle.putBoolean("vertical", vertical);
        return this;
    }

    /**
     * The title is shown only when non-empty. The same key is also passed as the title to
     * EasyTypeAction when the positive button has no listener.
     */
    public EasyTypeDialogFragment title(CharSequence title) {
        bundle.putCharSequence("title", title);
        return this;
    }

    public EasyTypeDialogFragment title(int title) {
        bundle.putInt("titleId", title);
        return this;
    }

    public EasyTypeDialogFragment content(CharSequence content) {
        bundle.putCharSequence("content", content);
        return this;
    }

    public EasyTypeDialogFragment content(int content) {
        bundle.putInt("contentId", content);
        return this;
    }

    public EasyTypeDialogFragment img(String img) {
        bundle.putString("img", img);
        return this;
    }

    /**
     * type and action must both be non-empty for a positive click without a listener to start an
     * EasyTypeAction; args is passed through as is.
     */
    public EasyTypeDialogFragment type(String type) {
        bundle.putString("type", type);
        return this;
    }

    public EasyTypeDialogFragment action(String action) {
        bundle.putString("action", action);
        return this;
    }

    public EasyTypeDialogFragment args(String args) {
        bundle.putString("args", args);
        return this;
    }

    public EasyTypeDialogFragment cancelable(boolean cancelable) {
        bundle.putBoolean("cancelable", cancelable);
        return this;
    }

    /**
     * This also sets "cancelable" to true. A later cancelable(false) wins: the dialog is then not
     * cancelable, and onCancel does not call the listener.
     */
    public EasyTypeDialogFragment cancelListener(final OnClickListener listener) {
        cancelListener = listener;
        bundle.putBoolean("cancelable", true);
        return this;
    }

    /**
     * Setting text here leaves positiveClickListener as it was, so a click without a listener
     * falls back to the type/action launch or just dismisses.
     */
    public EasyTypeDialogFragment positiveText(CharSequence positiveText) {
        bundle.putCharSequence("positiveText", positiveText);
        return this;
    }

    public EasyTypeDialogFragment positiveText(int positiveText) {
        bundle.putInt("positiveTextId", positiveText);
        return this;
    }

    /**
     * This replaces any earlier positive listener; passing null makes a click fall back to the
     * type/action launch.
     */
    public EasyTypeDialogFragment positiveButton(CharSequence positiveText, final OnClickListener listener) {
        bundle.putCharSequence("positiveText", positiveText);
        positiveClickListener = listener;
        return this;
    }

    public EasyTypeDialogFragment positiveButton(int positiveText, final OnClickListener listener) {
        bundle.putInt("positiveTextId", positiveText);
        positiveClickListener = listener;
        return this;
    }

    /**
     * The negative button appears only when its text is non-empty; the listener is optional and
     * the dialog dismisses either way.
     */
    public EasyTypeDialogFragment negativeButton(CharSequence negativeText, final OnClickListener listener) {
        bundle.putCharSequence("negativeText", negativeText);
        negativeClickListener = listener;
        return this;
    }

    public EasyTypeDialogFragment negativeButton(int negativeText, final OnClickListener listener) {
        bundle.putInt("negativeTextId", negativeText);
        negativeClickListener = listener;
        return this;
    }

    /**
     * The listeners are kept on the instance, not in the bundle, so onCreateDialog does not read
     * them from getArguments().
     */
    protected OnClickListener cancelListener;

    protected OnClickListener positiveClickListener;

    protected OnClickListener negativeClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent because the AlertDialog builder attaches it as its
        // custom view.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_type_layout, null);

        // An explicit "center" argument overrides the config default. For example, config "1" and
        // no argument give true, so horizontal buttons and the title get Gravity.CENTER instead of
        // RIGHT and LEFT.
        boolean center = BundleUtils.getExtra(getArguments(), "center", TextUtils.equals(ConfigUtils.getConfig(getContext(), "easy_dialog_gravity_center"), "1"));

        final FrameLayout buttonLayout = (FrameLayout) ViewFindUtils.findView(view, R.id.easy_dialog_button_layout);

        boolean vertical = BundleUtils.getExtra(getArguments(), "vertical", false);

        // Exactly one of the two button layouts is inflated into buttonLayout, chosen by the
        // vertical flag.
        if (vertical) {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_vertical_layout, buttonLayout);
            ViewFindUtils.setGravity(view, R.id.easy_dialog_button_vertical_layout, Gravity.CENTER);

        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_horizontal_layout, buttonLayout);
            ViewFindUtils.setGravity(view, R.id.easy_dialog_button_horizontal_layout, center ? Gravity.CENTER : Gravity.RIGHT);
        }

        // The empty Spanny default makes a missing key look like empty text, so the title view is
        // left as the layout defines it.
        CharSequence title = BundleUtils.getExtra(getArguments(), "title", new Spanny());
        if (!TextUtils.isEmpty(title)) {
            ViewFindUtils.setTextFt(view, R.id.easy_dialog_title, title);
            ViewFindUtils.setGravity(view, R.id.easy_dialog_title, center ? Gravity.CENTER : Gravity.LEFT);
        }

        CharSequence content = BundleUtils.getExtra(getArguments(), "content", new Spanny());
        if (!TextUtils.isEmpty(content)) {
            ViewFindUtils.setTextFt(view, R.id.easy_dialog_content, content);
        }

        String img = BundleUtils.getExtra(getArguments(), "img", "");
        if (!TextUtils.isEmpty(img) && URLUtil.isNetworkUrl(img)) {
            ViewFindUtils.setVisibility(view, R.id.easy_dialog_img, View.VISIBLE);
            ViewFindUtils.setImageUrl(view, R.id.easy_dialog_img, getContext(), img, R.drawable.image_default);
        } else {
            ViewFindUtils.setVisibility(view, R.id.easy_dialog_img, View.GONE);
        }

        // The positive button is set up only when there is text; otherwise it keeps the visibility
        // the layout gives it.
        CharSequence positiveText = BundleUtils.getExtra(getArguments(), "positiveText", new Spanny());
        if (!TextUtils.isEmpty(positiveText)) {
            // The color starts as the theme action color in string form, and a non-empty
            // "button_color" preference replaces it. Either value must be a form Color.parseColor
            // accepts, such as "#RRGGBB", or that call throws IllegalArgumentException.
            String color = ColorUtils.colorToString(ContextCompat.getColor(getContext(), R.color.easy_action_color));
            if (!TextUtils.isEmpty(PreferencesUtils.get(getContext(), "button_color", ""))) {
                color = PreferencesUtils.get(getContext(), "button_color", "");
            }
            // Fills the button with that color and a 32dp corner radius.
            ViewFindUtils.setBackground(view, R.id.easy_dialog_button_positive, DrawableUtils.getRadiusGradientDrawable(getContext(), Color.parseColor(color), true, DimenUtils.dp2px(getContext(), 32)));
            ViewFindUtils.setVisible(view, R.id.easy_dialog_button_positive, true);
            ViewFindUtils.setTextFt(view, R.id.easy_dialog_button_positive, positiveText);
            ViewFindUtils.setOnClickListener(view, R.id.easy_dialog_button_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener takes precedence: when one is set, the type/action launch is
                    // skipped even if both keys are present.
                    if (EasyTypeDialogFragment.this.positiveClickListener != null) {
                        EasyTypeDialogFragment.this.positiveClickListener.onClick(EasyTypeDialogFragment.this, Dialog.BUTTON_POSITIVE);
                    } else if (!TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "type", ""))
                        && !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "action", ""))) {
                            EasyTypeAction.startAction(getActivity(),
                                BundleUtils.getExtra(getArguments(), "title", ""),
                                BundleUtils.getExtra(getArguments(), "type", ""),
                                BundleUtils.getExtra(getArguments(), "action", ""),
                                BundleUtils.getExtra(getArguments(), "args", ""));
                    }
                    // This runs after either branch, so every positive click closes the dialog;
                    // the state-loss variant lets it work after the host has saved its state.
                    EasyTypeDialogFragment.this.dismissAllowingStateLoss();
                }
            });
        }

        CharSequence negativeText = BundleUtils.getExtra(getArguments(), "negativeText", new Spanny());
        if (!TextUtils.isEmpty(negativeText)) {
            ViewFindUtils.setVisible(view, R.id.easy_dialog_button_negative, true);
            ViewFindUtils.setTextFt(view, R.id.easy_dialog_button_negative, negativeText);
            ViewFindUtils.setOnClickListener(view, R.id.easy_dialog_button_negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EasyTypeDialogFragment.this.negativeClickListener != null) {
                        EasyTypeDialogFragment.this.negativeClickListener.onClick(EasyTypeDialogFragment.this, Dialog.BUTTON_NEGATIVE);
                    }
                    // Dismissal is unconditional here, as it is for the positive button.
                    EasyTypeDialogFragment.this.dismissAllowingStateLoss();
                }
            });
        }


        // Setting a cancel listener marks the dialog cancelable, but a later cancelable(false) wins.
        // "cancelable" decides, and it defaults to true.
        this.setCancelable(BundleUtils.getExtra(getArguments(), "cancelable", true));
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
        // Outside taps never cancel; only back-press cancellation remains, and only if
        // setCancelable above allowed it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener receives BUTTON_NEUTRAL as which. The "cancelable" check means a listener
        // followed by cancelable(false) never hears a cancel.
        super.onCancel(dialog);
        if (cancelListener != null && BundleUtils.getExtra(getArguments(), "cancelable", true)) {
            cancelListener.onClick(EasyTypeDialogFragment.this, Dialog.BUTTON_NEUTRAL);
        }
    }

    /**
     * A single callback type serves both buttons and cancel; which is Dialog.BUTTON_POSITIVE,
     * BUTTON_NEGATIVE, or BUTTON_NEUTRAL for a cancel.
     */
    public interface OnClickListener {
        void onClick(EasyTypeDialogFragment dialog, int which);
    }
}
