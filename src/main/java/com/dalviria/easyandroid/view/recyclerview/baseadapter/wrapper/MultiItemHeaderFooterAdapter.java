/*
 * Keeps header and footer views in sparse arrays keyed by their own view types and shifts every
 * position between those and the wrapped item list. Counts, view types, holder creation and
 * binding all split positions into the same three ranges: headers first, then items, then footers.
 * When attached, grid and staggered grid layouts are made to give headers and footers a full row.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.MultiItemTypeAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;

import java.util.List;

/**
 * Header views come before the items and footer views after them, each as a row of its own view
 * type. Positions handed to the delegates are adapter positions, so they count the headers.
 */
public class MultiItemHeaderFooterAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Header i gets type 100000 + i and footer i gets 200000 + i, so delegate view types must stay
     * outside these.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    protected EasyActivity context;
    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public MultiItemHeaderFooterAdapter(EasyActivity activity, List<T> items) {
        super(activity, items);
        this.context = activity;
    }

    public void addHeaderView(View view) {
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + BASE_ITEM_TYPE_FOOTER, view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    private boolean isHeaderOrFooter(int position) {
        // With 2 headers and 3 items, positions 0 and 1 are headers, 2 to 4 are items, 5 and up
        // are footers.
        return position < getHeaderCount() || position >= getHeaderCount() + super.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + super.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // Keys are added in rising order, so the header at this position is the one added at
            // that place.
            return headerViews.keyAt(position);
        }
        if (isHeaderOrFooter(position)) {
            // Footer index: with 2 headers and 3 items, position 5 is footer 0.
            return footerViews.keyAt(position - getHeaderCount() - super.getItemCount());
        }
        // Delegates pick a type from the item index, the position less the header count.
        return super.getItemViewType(position - getHeaderCount());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header's view, else a footer's, else null for an item type, which falls through to
        // super.
        View view = headerViews.get(viewType, footerViews.get(viewType));
        if (view != null) {
            // The stored view itself becomes the row.
            return ViewHolder.wrap(context, view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer rows are never bound; their views show as given.
        if (!isHeaderOrFooter(position)) {
            super.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Replaces any span lookup set before; headers and footers take every span, items one.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // headers and footers take a whole row of the grid
                    return isHeaderOrFooter(position) ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Checked on attach, when the holder's layout params exist; headers and footers then span
        // all columns.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && isHeaderOrFooter(holder.getLayoutPosition())) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }
}
