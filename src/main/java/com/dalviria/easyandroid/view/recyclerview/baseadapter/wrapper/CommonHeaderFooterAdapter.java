/*
 * Subclasses get a header/footer adapter with one row type by implementing convert, which the
 * single delegate calls for every item.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.SingleItemViewDelegate;

import java.util.ArrayList;

/**
 * Header/footer adapter whose items all use one layout, bound by convert.
 */
public abstract class CommonHeaderFooterAdapter<T> extends MultiItemHeaderFooterAdapter<T> {
    public CommonHeaderFooterAdapter(EasyActivity activity, final int layoutId) {
        // Starts with an empty list of items.
        super(activity, new ArrayList<T>());
        // The method reference calls this instance's convert, so a subclass's override does the
        // binding.
        addItemViewDelegate(new SingleItemViewDelegate<T>(layoutId, this::convert));
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
