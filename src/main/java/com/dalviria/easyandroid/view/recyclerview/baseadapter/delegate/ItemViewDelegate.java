package com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate;

import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;

/**
 * One row type of a MultiItemTypeAdapter: its layout, the items it takes and how it binds them.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
