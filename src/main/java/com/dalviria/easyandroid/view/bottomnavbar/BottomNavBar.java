/*
 * Builds each tab in code when addItem is called: a vertical, centred view with a 24dp icon and an
 * 11sp title, each shown only when its resource id is non-zero, all tabs sharing the row's width
 * equally. A tap turns a linked ViewPager to that tab's page and then calls the listener. The
 * selected state follows the pager through a page-change listener, so without a pager only the
 * first tab, selected when it is added, stays selected.
 */
package com.dalviria.easyandroid.view.bottomnavbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.view.viewpager.EasyViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs, each an icon over an optional title. The selected tab's views are in the
 * selected state, so selector drawables and colours show it.
 */
public class BottomNavBar extends LinearLayout {
    /**
     * The index in this list is the tab's position, given to click listeners and matched to pager
     * pages.
     */
    private final List<Item> items = new ArrayList<>();
    private OnBottomNavClickListener listener;
    private ViewPager viewPager;

    public interface OnBottomNavClickListener {
        void onItemClick(View v, int position, Item item);
    }

    public static class Item {
        /**
         * title and icon are resource ids; 0, the default, leaves that view out.
         */
        private int title;
        private int icon;
        private Object tag;

        public Item title(int title) {
            this.title = title;
            return this;
        }

        public Item icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Item tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }
    }

    public BottomNavBar(Context context) {
        super(context);
    }

    public BottomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Item newItem() {
        return new Item();
    }

    public void addItem(final Item item) {
        // Taken before adding, so it is the new tab's index; select compares it with child
        // indexes, which agree only while every child comes from addItem.
        final int position = items.size();
        items.add(item);
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        if (item.icon != 0) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageResource(item.icon);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            itemView.addView(iconView, new LayoutParams(size, size));
        }
        if (item.title != 0) {
            TextView titleView = new TextView(getContext());
            titleView.setText(item.title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            titleView.setTextColor(getResources().getColorStateList(R.color.bottomnavbar_item_text));
            itemView.addView(titleView);
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // false turns the page without animation; the page-change listener then
                    // selects the tab.
                    viewPager.setCurrentItem(position, false);
                }
                if (listener != null) {
                    listener.onItemClick(v, position, item);
                }
            }
        });
        addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // The first tab starts selected before any pager is linked.
        if (position == 0) {
            select(0);
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * The pager shows one page per item, in the order added; tapping a tab turns to its page.
     */
    public void setupWithViewPager(ViewPager viewPager, EasyViewPagerFragmentAdapter<Item> adapter) {
        this.viewPager = viewPager;
        // The pager's pages are built from the items added so far, one page per tab.
        adapter.setItems(items);
        viewPager.setAdapter(adapter);
        // Keeps the tabs in step with swipes as well as taps.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Matches the selection to whatever page the pager already shows.
        select(viewPager.getCurrentItem());
    }

    public void setOnBottomNavClickListener(OnBottomNavClickListener listener) {
        this.listener = listener;
    }
}
