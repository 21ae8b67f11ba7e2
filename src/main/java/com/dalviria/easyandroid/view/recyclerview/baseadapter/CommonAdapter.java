/*
 * Adapter base for lists with a single row layout: each constructor registers one
 * SingleItemViewDelegate built from layoutId and hands it this::convert, so subclasses only fill
 * in convert.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.SingleItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
	public CommonAdapter(EasyActivity activity, final int layoutId) {
		// Starts from an empty ArrayList, so rows arrive later through setItems or addItems.
		this(activity,layoutId,new ArrayList<T>());
	}

	/**
	 * @param items auto setItems(items)
	 */
	public CommonAdapter(EasyActivity activity, final int layoutId, List<T> items) {
		super(activity, items);
		addItemViewDelegate(new SingleItemViewDelegate<T>(layoutId, this::convert));
	}

	public abstract void convert(ViewHolder holder, T item, int position);

}
