/*
 * Builds, in code, a horizontal row holding a hidden title and a frame in which a snapping
 * horizontal RecyclerView of pages sits under a row of indicator dots. The pages come from a
 * MultiItemLoopAdapter set by the caller, and the dot adapter counts that same adapter's items, so
 * both must be refreshed together. A scroll listener moves the selected dot once paging settles. A
 * self-reposting Runnable drives auto play until stopAutoPlay removes it, and onMeasure can force
 * the height from the width through an aspect ratio.
 */
package com.dalviria.easyandroid.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.MultiItemLoopAdapter;

import java.util.List;

/**
 * A paging banner: a horizontal list that snaps page by page, dots for the shown page, an optional
 * title on its left, and auto play that loops through the pages.
 */
public class EasyBannerLayout extends LinearLayout {
    private TextView titleView;
    private FrameLayout bannerFrame;
    private RecyclerView bannerView;
    private LinearLayoutManager layoutManager;
    private IndicatorAdapter indicatorAdapter;
    /**
     * Shared with IndicatorAdapter, whose dot count follows this adapter's item list; null until
     * setEasyBannerAdapter.
     */
    private MultiItemLoopAdapter adapter;
    /**
     * Both 0 by default, which leaves onMeasure's height alone.
     */
    private int ratioWidth, ratioHeight;
    private long interval;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page there is nothing to turn to, but the tick still
            // reposts below.
            if (adapter != null && adapter.getItemCount() > 1) {
                // Scrolls to the page after the first visible one; with looping on, that position
                // keeps growing and the adapter maps it back to an item.
                bannerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
            }
            // Reposting keeps a tick every interval ms until removeCallbacks in stopAutoPlay.
            postDelayed(this, interval);
        }
    };

    public EasyBannerLayout(Context context) {
        this(context, null);
    }

    public EasyBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A baseline pass would measure the pager unbounded, and its looping items would never fill it.
        setBaselineAligned(false);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.easy_action_color));
        titleView.setVisibility(GONE);
        // Width 0 and weight 0 give the title no space even once visible; setTitle sets its
        // weight.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 0));
        bannerFrame = new FrameLayout(context);
        addView(bannerFrame, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        bannerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bannerView.setLayoutManager(layoutManager);
        // Snaps each fling or drag to one whole page.
        new PagerSnapHelper().attachToRecyclerView(bannerView);
        bannerFrame.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView indicatorView = new RecyclerView(context);
        indicatorView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        indicatorAdapter = new IndicatorAdapter();
        indicatorView.setAdapter(indicatorAdapter);
        // Added after the pager, so the dots draw over the bottom centre of the pages.
        bannerFrame.addView(indicatorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        bannerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Only once scrolling is idle, so the dot moves once per settled page; -1 means no
                // page is wholly shown. The modulo maps a looping position to an item: with 3
                // items, position 7 selects dot 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position >= 0 && adapter != null && adapter.getItems().size() > 0) {
                    indicatorAdapter.select(position % adapter.getItems().size());
                }
            }
        });
    }

    /**
     * The banner is as high as its width keeps width:height, e.g. 5:2.
     */
    public void setAspectRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only when both ratio parts are positive and the parent bounds the width; an unspecified
        // width has no usable size, so the given height spec stands.
        if (ratioWidth > 0 && ratioHeight > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // The long product keeps size * ratioHeight from overflowing int; width 1000 at 5:2
            // gives 1000 * 2 / 5 = 400, forced as an exact height.
            int height = (int) ((long) MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shows title on the left, taking widthRatio of the width (0.1f is a tenth).
     */
    public void setTitle(String title, float widthRatio) {
        // The two weights, widthRatio and 1 - widthRatio, add up to 1 and both views have width 0,
        // so 0.1f gives the title a tenth and the pages nine tenths.
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        ((LayoutParams) titleView.getLayoutParams()).weight = widthRatio;
        ((LayoutParams) bannerFrame.getLayoutParams()).weight = 1 - widthRatio;
        requestLayout();
    }

    public void setEasyBannerAdapter(MultiItemLoopAdapter adapter) {
        this.adapter = adapter;
        // The dots are not refreshed here; setItems or notifyDataSetChanged updates them.
        bannerView.setAdapter(adapter);
    }

    public MultiItemLoopAdapter getEasyBannerAdapter() {
        return adapter;
    }

    public RecyclerView getEasyBannerView() {
        return bannerView;
    }

    public IndicatorAdapter getEasyBannerIndicatorAdapter() {
        return indicatorAdapter;
    }

    /**
     * A null list empties the banner. It starts again at the first page.
     */
    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        // Needs setEasyBannerAdapter first, since adapter is used here without a null check.
        adapter.setItems(items);
        indicatorAdapter.select(0);
        // Jumps without animation, so a banner far along a loop returns to position 0.
        bannerView.scrollToPosition(0);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // The dot count depends on the item count, so both adapters are notified.
        indicatorAdapter.notifyDataSetChanged();
    }

    /**
     * Turns to the next page every interval ms; the pages then loop without end.
     */
    public void startAutoPlay(long interval) {
        // Removes any pending tick first, so repeated calls never queue two Runnables.
        stopAutoPlay();
        this.interval = interval;
        if (adapter != null) {
            // Looping is turned on only for an adapter already set; one set later keeps its own
            // loop flag.
            adapter.setLoop(true);
        }
        postDelayed(autoPlay, interval);
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlay);
    }

    /**
     * One dot per item (none for a single item); the dot of the shown item is selected.
     */
    public class IndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * An item index, never a looping position; 0 until select is called.
         */
        private int currentPosition;

        public int getCurrentPosition() {
            return currentPosition;
        }

        void select(int position) {
            currentPosition = position;
            // Rebinds every dot so the previously selected one loses its selected state.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // No dots for a missing adapter or for 0 or 1 items.
            return adapter == null || adapter.getItems().size() <= 1 ? 0 : adapter.getItems().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View dot = new View(parent.getContext());
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            // Half a dot of space on each side puts dots one dot apart, with a full dot above and
            // below.
            params.setMargins(size / 2, size, size / 2, size);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.easy_banner_indicator);
            return new RecyclerView.ViewHolder(dot) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only the dot at currentPosition is selected, so a state-list background can draw it
            // differently.
            holder.itemView.setSelected(position == currentPosition);
        }
    }
}
