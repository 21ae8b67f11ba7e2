package com.dalviria.easyandroid.view.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.textcodec.TextHelper;

/**
 * Centres one inflated loading_layout panel. It switches between a loading state (spinner plus
 * optional message) and a message/error state (no spinner, optional icon, tap to dismiss).
 */
public class LoadingLayout extends RelativeLayout {
    private LinearLayout layout;
    private ProgressBar progressBar;
    private TextView textView;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated, so the three child fields stay null and the
        // getters return null there.
        if(isInEditMode()){
            return;
        }
        // We need to inflate our content view only when the LoadingLayout is
        // created at runtime

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.loading_layout, this, false);
        if(contentView!=null){
            // The panel wraps its content and is centred, so it sits in the middle whatever size
            // this layout is given.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(contentView, layoutParams);

            // The ids below must exist in loading_layout, and the casts assume those widget types.
            layout=(LinearLayout) ViewBinder.findView(contentView,R.id.loading_linearlayout);
            progressBar=(ProgressBar) ViewBinder.findView(contentView,R.id.loading_progressbar);
            textView=(TextView) ViewBinder.findView(contentView,R.id.loading_text);
        }

    }


    /**
     * Shows the loading state.
     *
     * @param message
     *            - The message to be displayed. If null no message is
     *            displayed.
     */
    public LoadingLayout showLoading(CharSequence message) {
        // The whole layout is shown first, because hide() and an error tap both set it to GONE.
        setVisibility(VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (layout != null) {
            layout.setOnClickListener(null);
        }
        if (textView != null) {
            if (message != null) {
                textView.setVisibility(View.VISIBLE);
                TextHelper.setHtmlText(textView, message);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Shows the message state.
     *
     * @param message
     *            - The message to be displayed. If null no message is
     *            displayed.
     */
    public LoadingLayout showMessage(CharSequence message) {
        // Same as an error with no listener. The spinner is hidden and tapping the panel only
        // hides this layout.
        return showError(message, null);
    }

    /**
     * Gets linear layout containing loading widgets.
     */
    public LinearLayout getLoadingLayout() {
        return layout;
    }

    /**
     * Gets progress bar for showing loading state.
     */
    public ProgressBar getLoadingProgressbar() {
        return progressBar;
    }

    /**
     * Gets a text view for presenting loading message.
     */
    public TextView getLoadingTextView() {
        return textView;
    }

    /**
     * A convenience method for presenting errors to the user.
     *
     * @param message
     *            - The message to be displayed. If null no message is
     *            displayed.
     * @param l
     *            - the listener called on user click.
     */
    public LoadingLayout showError(CharSequence message, final View.OnClickListener l) {
        // Icon 0 also clears any compound drawable left by an earlier call.
        return showErrorWithIcon(message, 0, l);
    }

    /**
     * A convenience method for presenting errors to the user.
     *
     * @param message
     *            - The message to be displayed. If null no message is
     *            displayed.
     */
    public LoadingLayout showErrorWithIcon(CharSequence message, int iconResource, final View.OnClickListener l) {
        setVisibility(VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (textView != null) {
            if (message != null) {
                textView.setVisibility(View.VISIBLE);
                TextHelper.setHtmlText(textView, message);
            } else {
                textView.setVisibility(View.GONE);
            }
            // Only a positive resource id counts as an icon. It goes left of the text in a
            // horizontal panel and above it in a vertical one.
            if (iconResource > 0) {
                if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(iconResource, 0, 0, 0);
                } else if (layout.getOrientation() == LinearLayout.VERTICAL) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, iconResource, 0, 0);
                }
            } else {
                // The TextView keeps drawables between calls, so a later call without an icon must
                // clear the old one.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        if (layout != null) {
            // Each call replaces the previous tap handler, so only the latest listener runs. The
            // layout is hidden before l runs, so l can show a new state without it being hidden
            // again.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                    if (l != null) {
                        l.onClick(v);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Hides loading status (loading, message, error).
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
