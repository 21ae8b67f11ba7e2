package com.dalviria.easyandroid.view.recyclerview.baseadapter;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout adapter. It registers one delegate that accepts every item and forwards binding to
 * convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
	public CommonAdapter(EasyActivity activity, final int layoutId) {
		this(activity,layoutId,new ArrayList<T>());
	}

	/**
	 * @param items auto setItems(items)
	 */
	public CommonAdapter(EasyActivity activity, final int layoutId, List<T> items) {
		super(activity, items);
		addItemViewDelegate(new ItemViewDelegate<T>() {

			@Override
			public int getLayoutId() {
				return layoutId;
			}

			@Override
			public boolean isForViewType(T item, int position) {
				// Matches every item, so all rows use layoutId and share one view type.
				return true;
			}

			@Override
			public void convert(ViewHolder holder, T item, int position) {
				CommonAdapter.this.convert(holder, item, position);
			}
		});
	}

	public abstract void convert(ViewHolder holder, T item, int position);

}
