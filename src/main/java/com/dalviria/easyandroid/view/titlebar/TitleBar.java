/*
 * Toolbar that inflates a custom layout holding a title, left, right and third action slots and a
 * search area, then offers setters for each. Actions are described by TitleBarItem objects.
 * createItemView turns an item into an ImageView or a TextView, stores the item as the view's tag
 * and routes clicks to onClick. onClick drops rapid repeat clicks and calls the tagged item's
 * onItemClick. attachItemView replaces a slot's content and sizes the slot to fit the bar height.
 * setupSearch switches between title mode and two search modes. In the layout editor init returns
 * early, so the view fields stay null; only some methods check for that.
 */
package com.dalviria.easyandroid.view.titlebar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.util.res.DimenUtils;

/**
 * Description: 标题栏
 */
public class TitleBar extends Toolbar implements View.OnClickListener {
    /**
     * Null in edit mode; the title setters check for this, but setupSearch does not.
     */
    protected TextView titleView; // 标题
    protected LinearLayout leftLayout; // 左边图标布局
    protected LinearLayout rightLayout; // 右边图标布局
    protected LinearLayout thirdLayout; // 第三个图标布局
    protected RelativeLayout searchLayout; // 搜索布局
    protected LayoutInflater inflater; // layout的加载器

    // 标题栏事件
    public interface TitleBarItem {
        /**
         * Called from onClick with the clicked view, after rapid-click filtering.
         */
        void onItemClick(View view);

        /**
         * createItemView treats any value of 0 or less as no icon, so 0 also produces a text
         * button.
         */
        int getIconRes(); // 获取按钮图标，如果没有，请返回-1

        /**
         * Null or empty text both show an empty label.
         */
        CharSequence getText(); // 获取按钮文字，如果没有，请返回null
    }

    // 标题栏事件，不带图标
    public abstract static class PlainItem extends BaseItem {
        /**
         * Sets the icon to -1 and leaves the text null. Unless a subclass overrides getText or
         * getIconRes, createItemView renders it as an empty TextView. setupSearch uses it only as
         * a click handler for the search box.
         */
        public PlainItem() {
            super(-1);
        }
    }

    // 标题栏事件，跳转至指定Activity
    public static class IntentItem extends BaseItem {
        protected Context context;
        protected Intent intent;

        public IntentItem(Context context, Intent intent, int iconRes) {
            super(iconRes);
            this.context = context;
            this.intent = intent;
        }

        public IntentItem(Context context, Intent intent, CharSequence text) {
            super(text);
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onItemClick(View v) {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The flag
            // is added to the stored intent itself, so it stays on for later clicks.
            try {
                if (context instanceof Activity) {
                    context.startActivity(intent);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                // A missing target activity is logged, not rethrown, so the click simply does
                // nothing.
                AppLog.logException(e, e.getMessage());
            }
        }
    }

    // 标题栏事件，返回
    public static class BackItem extends BaseItem {
        protected Activity activity;

        public BackItem(Activity activity) {
            super(R.drawable.ic_action_back);
            this.activity = activity;
        }

        public BackItem(Activity activity, int iconRes) {
            super(iconRes);
            this.activity = activity;
        }

        @Override
        public void onItemClick(View v) {
            // With a null activity the click is ignored.
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Each constructor leaves exactly one of the two fields in use: the icon constructor nulls the
     * text, and the text constructor sets the icon to -1, which createItemView reads as "no icon".
     */
    public abstract static class BaseItem implements TitleBarItem {
        protected int iconRes;
        protected CharSequence text;

        public BaseItem(int iconRes) {
            this.iconRes = iconRes;
            this.text = null;
        }

        public BaseItem(CharSequence text) {
            this.text = text;
            this.iconRes = -1;
        }

        @Override
        public int getIconRes() {
            return iconRes;
        }

        @Override
        public CharSequence getText() {
            return text;
        }
    }

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // Skipping here leaves every view field null in the layout editor.
        if(isInEditMode()) {
            return;
        }
        inflater = LayoutInflater.from(context);
        // Inflated without attaching, then added as a child of the toolbar by addView below.
        View titleContainer = inflater.inflate(R.layout.titlebar, this, false);
        titleView = ViewBinder.findView(titleContainer, R.id.titlebar_title);
        leftLayout = ViewBinder.findView(titleContainer, R.id.titlebar_left_layout);
        rightLayout = ViewBinder.findView(titleContainer, R.id.titlebar_right_layout);
        thirdLayout = ViewBinder.findView(titleContainer, R.id.titlebar_third_layout);
        searchLayout = ViewBinder.findView(titleContainer, R.id.titlebar_search_layout);

        addView(titleContainer);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public View addThirdItem(TitleBarItem listener) {
        // Uses the default item padding and a margin of 0.
        return addThirdItem(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, listener);
    }

    public TextView getTitleView(){
        return titleView;
    }

    @Override
    public void onClick(View v) {
        // When ExitHelper.isRapidClick reports true, the click is dropped before any item sees it.
        if(ExitHelper.isRapidClick()) {
            return;
        }
        // The tag was set by createItemView or setupSearch; views without a TitleBarItem tag are
        // ignored.
        Object tag = v.getTag();
        if(tag instanceof TitleBarItem) {
            ((TitleBarItem) tag).onItemClick(v);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Setting a title also makes a hidden bar visible again.
        setVisibility(View.VISIBLE);
        if(titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitleColor(final int color) {
        // A colour of 0 is treated as unset and ignored, so fully transparent black cannot be
        // applied this way.
        if(color != 0 && titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleFt(int resId) {
        setVisibility(View.VISIBLE);
        if(titleView != null) {
            // Goes through TextHelper rather than TextView.setText, unlike setTitle.
            TextHelper.setTextRes(titleView, resId);
        }
    }

    public void setTitleGravity(int gravity) {
        if(titleView != null) {
            titleView.setGravity(gravity);
        }
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View addRightItem(TitleBarItem listener) {
        return addRightItem(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, listener);
    }

    public View addThirdItem(int padding, int margin, TitleBarItem listener) {
        // A throwaway view built with the default padding only decides the slot shape; a second
        // view built with the requested padding is the one attached. Icons get a square slot of
        // item height by item height, and text gets wrap-content width. A null listener yields
        // null, which clears the slot.
        View itemView = createItemView(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), listener);
        if(itemView instanceof ImageView) {
            return attachItemView(thirdLayout, createItemView(padding, listener), margin,
                    getResources().getDimensionPixelSize(R.dimen.titlebar_item_height), getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        } else {
            return attachItemView(thirdLayout, createItemView(padding, listener), margin,
                    LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        }
    }

    public View addRightItem(int padding, int margin, TitleBarItem listener) {
        // Same two-step build as addThirdItem, applied to the right slot.
        View itemView = createItemView(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), listener);
        if(itemView instanceof ImageView) {
            return attachItemView(rightLayout, createItemView(padding, listener), margin,
                    getResources().getDimensionPixelSize(R.dimen.titlebar_item_height), getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        } else {
            return attachItemView(rightLayout, createItemView(padding, listener), margin,
                    LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        setVisibility(View.VISIBLE);
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleFt(CharSequence title) {
        setVisibility(View.VISIBLE);
        if(titleView != null) {
            TextHelper.setText(titleView, title);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showDividerLine() {
        // Looks the divider up by id inside the inflated title layout on every call.
        findViewById(R.id.titlebar_divider_line).setVisibility(View.VISIBLE);
    }

    public void hideDividerLine() {
        findViewById(R.id.titlebar_divider_line).setVisibility(View.GONE);
    }

    public View addLeftItem(TitleBarItem listener) {
        return addLeftItem(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, listener);
    }

    public View addLeftItem(int padding, int margin, TitleBarItem listener) {
        // Same two-step build as addThirdItem, applied to the left slot.
        View itemView = createItemView(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), listener);
        if(itemView instanceof ImageView) {
            return attachItemView(leftLayout, createItemView(padding, listener), margin,
                    getResources().getDimensionPixelSize(R.dimen.titlebar_item_height), getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        } else {
            return attachItemView(leftLayout, createItemView(padding, listener), margin,
                    LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.titlebar_item_height));
        }
    }

    public EditText setupSearch(String type, PlainItem listener) {
        // Empty type restores normal title mode. "1" shows only the search area. "2" shows search
        // with the left and right slots. Any other value leaves visibilities as they are, but the
        // input is still configured below.
        if(TextUtils.isEmpty(type)) {
            titleView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
        } else if(TextUtils.equals(type, "1")) {
            titleView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
        } else if(TextUtils.equals(type, "2")) {
            titleView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
        }


        EditText editText = ViewBinder.findView(searchLayout, R.id.titlebar_search_input);

        if(listener != null) {
            // With a listener the box acts as a button: no key input, not focusable and centred.
            // Taps go through onClick to the listener.
            editText.setTag(listener);
            editText.setOnClickListener(this);
            editText.setKeyListener(null);
            editText.setGravity(Gravity.CENTER);
            editText.setFocusable(false);
        } else {
            // Without a listener the box is editable. The delete icon clears it, and the watcher
            // shows that icon only while there is text. Each call adds another watcher and
            // replaces the delete click handler.
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            editText.setFocusable(true);
            final ImageView deleteView = ViewBinder.findView(searchLayout, R.id.titlebar_search_delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewBinder.setText(searchLayout, R.id.titlebar_search_input, "");
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(s.length() <= 0) {
                        deleteView.setVisibility(View.GONE);
                    } else {
                        deleteView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return editText;
    }

    // 创建一个动作按钮图标
    @SuppressLint("SetTextI18n")
    private View createItemView(int padding, TitleBarItem listener) {
        View view = null;
        if (listener != null) {
            // A positive icon id gives an ImageView with vertical padding; anything else gives a
            // TextView with horizontal padding.
            if (listener.getIconRes() > 0) {
                ImageView imageView = new ImageView(getContext());
                view = imageView;
                imageView.setImageResource(listener.getIconRes());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(0, padding, 0, padding);
                imageView.setBackgroundResource(R.drawable.titlebar_item_radius_background);
                imageView.setTag(listener);
                imageView.setOnClickListener(this);
            } else {
                TextView textView = new TextView(getContext());
                view = textView;
                textView.setText(TextUtils.isEmpty(listener.getText()) ? "" : listener.getText());
                textView.setGravity(Gravity.CENTER);
                // 15dp is converted to pixels here and set with the pixel unit, so the size
                // follows density but not the user's font scale.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(getContext(), 15.0F));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.titlebar_item_text));
                // Text buttons get 1.2 times the padding, e.g. 10 becomes 12, truncated to int.
                int padding1 = (int)(padding * 1.2);
                textView.setPadding(padding1, 0, padding1, 0);
                textView.setBackgroundResource(R.drawable.titlebar_item_radius_background);
                textView.setTag(listener);
                textView.setOnClickListener(this);
            }
        }
        return view;
    }

    // 动作按钮加入到布局中
    private View attachItemView(LinearLayout parentLayout, View itemView, int margin, int width, int height) {
        // Clearing first means each slot holds at most one item. A null itemView leaves the slot
        // empty without changing its visibility.
        parentLayout.removeAllViews();
        if (itemView != null) {
            // Assumes each slot's parent in the inflated layout is a RelativeLayout; the margins
            // are set on the slot, not on the item.
            RelativeLayout.LayoutParams wrapLayoutParams = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            wrapLayoutParams.width = width;
            wrapLayoutParams.height = height;
            wrapLayoutParams.leftMargin = margin;
            wrapLayoutParams.bottomMargin = margin;
            wrapLayoutParams.rightMargin = margin;
            wrapLayoutParams.topMargin = margin;
            int maxHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            // Caps the item to the bar height. Example: bar 56, item height 48, margin 6 gives
            // 48+12=60 > 56, so an icon becomes 44×44 and a text item keeps its width with height
            // 44.
            if (height + margin * 2 > maxHeight) {
                if (itemView instanceof ImageView) {
                    wrapLayoutParams.width = wrapLayoutParams.height = maxHeight - margin * 2;
                } else {
                    wrapLayoutParams.width = width;
                    wrapLayoutParams.height = maxHeight - margin * 2;
                }
            }
            parentLayout.setLayoutParams(wrapLayoutParams);
            parentLayout.addView(itemView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Attaching an item makes the slot visible even if setupSearch had hidden it.
            parentLayout.setVisibility(View.VISIBLE);
        }
        return itemView;
    }
}
