package com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate;

import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;

/**
 * The one delegate of an adapter whose rows all use one layout; it binds through the adapter's
 * convert.
 */
public class SingleItemViewDelegate<T> implements ItemViewDelegate<T> {
    public interface Converter<T> {
        void convert(ViewHolder holder, T item, int position);
    }

    private final int layoutId;
    private final Converter<T> converter;

    public SingleItemViewDelegate(int layoutId, Converter<T> converter) {
        this.layoutId = layoutId;
        this.converter = converter;
    }

    @Override
    public int getItemViewLayoutId() {
        return layoutId;
    }

    @Override
    public boolean isForViewType(T item, int position) {
        // Matches every item, so all rows use layoutId and share one view type.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, T item, int position) {
        converter.convert(holder, item, position);
    }
}
