/*
 * Maps view types to delegates: a row's type comes from asking each delegate in turn whether it
 * takes the item, and binding looks the delegate up again by the holder's type.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate;

import androidx.collection.SparseArrayCompat;

import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;

/**
 * Keeps the delegates by view type; the first delegate that takes an item decides its row type.
 */
public class ItemViewDelegateManager<T> {
    /**
     * Keys stay sorted, so delegates are asked in ascending view type order.
     */
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The view type is the current count: 0, 1, 2 and so on. With one delegate at 0 and then
        // addDelegateAt(2, d), the next addDelegate asks for 2 and throws.
        return addDelegateAt(delegates.size(), delegate);
    }

    public ItemViewDelegateManager<T> addDelegateAt(int viewType, ItemViewDelegate<T> delegate) {
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for the viewType = " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public void removeDelegate(int viewType) {
        delegates.remove(viewType);
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every item needs a delegate that takes it.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        // Uses the type getItemViewType gave when the holder was created.
        getDelegate(holder.getItemViewType()).convert(holder, item, position);
    }
}
