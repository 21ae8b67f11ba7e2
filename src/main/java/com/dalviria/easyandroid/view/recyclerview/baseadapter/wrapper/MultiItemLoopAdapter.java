package com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.MultiItemTypeAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;

/**
 * Adapter of a banner. While looping, two or more items repeat without end: position p shows item
 * p % size.
 */
public class MultiItemLoopAdapter<T> extends MultiItemTypeAdapter<T> {
    private boolean loop;

    public MultiItemLoopAdapter(EasyActivity activity) {
        super(activity);
    }

    public void setLoop(boolean loop) {
        if (this.loop != loop) {
            this.loop = loop;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return loop && items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public T getItem(int position) {
        return super.getItem(toItemIndex(position));
    }

    /** convert gets the item's index, not the looping position. */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        delegateManager.convert(holder, getItem(position), toItemIndex(position));
    }

    private int toItemIndex(int position) {
        return items.isEmpty() ? position : position % items.size();
    }
}
