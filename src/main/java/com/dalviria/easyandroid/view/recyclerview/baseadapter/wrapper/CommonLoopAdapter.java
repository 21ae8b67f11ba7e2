/*
 * Subclasses get a banner adapter with one row type by implementing convert; the single delegate
 * routes every bind to it.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.SingleItemViewDelegate;

/**
 * Loop adapter whose items all use one layout, bound by convert.
 */
public abstract class CommonLoopAdapter<T> extends MultiItemLoopAdapter<T> {
    public CommonLoopAdapter(EasyActivity activity, final int layoutId) {
        super(activity);
        // convert receives the item's index, as the loop adapter passes it, not the looping
        // position.
        addItemViewDelegate(new SingleItemViewDelegate<T>(layoutId, this::convert));
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
