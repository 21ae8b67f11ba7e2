/*
 * RecyclerView adapter that keeps its rows in a list and a companion hash set, and hands view type
 * choice, layout choice and binding to registered item view delegates. The set is used to reject
 * duplicates while uniqueItems is true. The mutators update both collections together and then
 * call notifyDataSetChanged. showLoadResult ties paging to the list: it records the page, replaces
 * or appends the loaded rows, and drives a LoadingLayout and RefreshLayout into empty, error or
 * finished states. Click and long-click listeners are attached once per created holder and forward
 * to a single ItemClickListener.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.EmptyTipsBuilder;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.ItemViewDelegate;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.ItemViewDelegateManager;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
	protected List<T> items;
	/**
	 * Mirror of items used for fast duplicate checks; it is cleared and filled alongside items,
	 * and must stay in step with it.
	 */
	protected Set<T> itemSet;
	/**
	 * Last page recorded by showLoadResult; 0 until then, which getPage reports as 1.
	 */
	protected int page;
	/**
	 * Zero or less means use the app-wide size from EasyHttp, as getPageSize shows.
	 */
	protected int pageSize=-1;
	protected ItemViewDelegateManager<T> delegateManager;
	protected EasyActivity activity;


	/**
	 * 开启后，addItem不会添加重复项
	 */
	protected boolean uniqueItems;

	public MultiItemTypeAdapter(EasyActivity activity) {
		this(activity,new ArrayList<T>());
	}

	/**
	 * @param items autoset items
	 */
	public MultiItemTypeAdapter(EasyActivity activity, List<T> items) {
		this.activity=activity;
		// The collections and uniqueItems must exist before setItems runs, since it clears and
		// fills them; the caller's list is copied element by element, not kept, and duplicates in
		// it are dropped.
		this.delegateManager = new ItemViewDelegateManager<>();
		this.items = new ArrayList<>();
		this.itemSet = new HashSet<>();
		this.uniqueItems = true;

		setItems(items);
	}


	/***
	 * 加载数据的处理
     */
	public void showLoadResult(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView, int code, String message, List<T> data, int newPage, final View.OnClickListener listener) {

		// code == 0 means the load succeeded. newPage == 1 replaces the list and any other page
		// appends.
		if (loadingLayout != null)
			//hide loading layout
			loadingLayout.hide();
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}
		if (code == 0) {
			if (refreshLayout != null) {
				// Finished means a later page came back empty while rows already exist: with 20
				// rows, newPage 3 and empty data this is true, and the next line also disables
				// load-more. A first page never marks the load finished.
				refreshLayout.setLoadFinished(getItems().size() > 0 && newPage != 1 && (data == null || data.size() <= 0));
				refreshLayout.setLoadEnabled(data != null && data.size() > 0);
			}

			if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);

			// The page advances only on a first page or a page that returned rows, so an empty
			// page 3 leaves page at its previous value.
			if (newPage == 1 || data != null && data.size() > 0) {
				page = newPage;
			}

			if (newPage == 1) {
				setItems(data, -1);
			} else {
				addItems(data);
			}
		}
		// These checks run after the list update: an empty successful load shows the no-result
		// tips, a failure with no rows shows the error tips, and a failure with rows on screen
		// only shows a toast.
		if (code == 0 && getItems().size() <= 0) {

			if (loadingLayout != null) {
				loadingLayout.showError(EmptyTipsBuilder.build(activity, message, activity.getString(R.string.tips_no_result)), listener);
			}

		} else if (code != 0 && getItems().size() <= 0) {

			if (loadingLayout != null) {
				loadingLayout.showError(EmptyTipsBuilder.build(activity, message, activity.getString(R.string.tips_loading_error)), listener);
			}
		} else if (code != 0) {
			ToastUtils.show(activity, EmptyTipsBuilder.build(activity, message, activity.getString(R.string.tips_loading_error)));
		}
	}

	/**
	 * A non-negative position must be below getItemCount(); the old item's set entry is dropped
	 * and the new one stored there. Null items, and items already present while uniqueItems is on,
	 * leave the list untouched. A negative position makes the item the only row.
	 */
	public void replaceItem(int position, T item){
		if(position>-1){
			if(item!=null&&(!uniqueItems||(uniqueItems&&(!itemSet.contains(item))))){
				itemSet.remove(items.get(position));
				itemSet.add(item);
				items.set(position,item);
				notifyDataSetChanged();
			}
		}else{
			List<T> list=new ArrayList<>();
			list.add(item);
			setItems(list);
		}
	}

	/**
	 * Unlike showLoadResult, this neither records the page nor touches any loading widgets.
	 */
	public void loadItems(List<T> list, int page) {
		// page 1 means the first page and replaces the list; anything else appends.
		if (page == 1) {
			setItems(list, -1);
		} else {
			addItems(list);
		}
	}

	public int getPageSize() {
		// With pageSize at its default -1 this asks EasyHttp on each call; after setPageSize(20)
		// it returns 20.
		return pageSize<=0?EasyHttp.getPageSize(activity):pageSize;
	}

	protected boolean hasDelegates() {
		return delegateManager.getDelegateCount() > 0;
	}
	
	public T getItem(int position) {
		// An empty list or out-of-range position yields null rather than throwing.
		return ((items != null) && (items.size() > 0) && (position >= 0) && (position < items.size())) ? items.get(position) : null;
	}
	
	@Override
	public int getItemCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Without delegates the base RecyclerView.Adapter view type is used.
		if (hasDelegates())
			return delegateManager.getItemViewType(getItem(position), position);
		return super.getItemViewType(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemViewDelegate<T> itemViewDelegate = delegateManager.getDelegate(viewType);
		// The row layout comes from the delegate registered for this view type.
		ViewHolder vh = ViewHolder.inflate(activity,parent, itemViewDelegate.getItemViewLayoutId());

		// Listeners are set once per created holder, not per bind; they read the adapter position
		// at click time, so a moved row reports its current index.
		setupClickListeners(parent, vh, viewType);
		return vh;
	}

	public void setSingleItem(T item){
		replaceItem(-1,item);
	}
	public void setItems(List<T> items) {
		setItems(items, -1);
	}

	public int getPage() {
		return page>0?page:1;
	}

	public void setItems(List<T> newItems, int maxCount) {
		items.clear();
        itemSet.clear();
		if (newItems != null && newItems.size() > 0) {
			for (int i = 0; i < newItems.size(); i++) {
				// maxCount caps input positions examined, not rows added, and 0 or less means no
				// limit: with maxCount 3 and input [a, a, b, c] under uniqueItems, only a and b
				// are added.
				if (i >= maxCount && maxCount > 0) {
					break;
				}
				if(!uniqueItems||(uniqueItems&&(!itemSet.contains(newItems.get(i))))) {
					itemSet.add(newItems.get(i));
					items.add(newItems.get(i));
				}
			}
		}
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		insertItem(-1, item);
	}

	public void removeItem(T item) {
		if(item!=null){
			// List.remove(Object) drops only the first equal element; with uniqueItems on that is
			// the only one.
			itemSet.remove(item);
			items.remove(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * position may range from 0 to getItemCount(); a negative position appends through addItems,
	 * which applies the same duplicate rule.
	 */
	public void insertItem(int position, T item) {
		if(position>-1){
			if(item!=null&&(!uniqueItems||(uniqueItems&&(!itemSet.contains(item))))){
				itemSet.add(item);
				items.add(position,item);
				notifyDataSetChanged();
			}
		}else{
			List<T> list=new ArrayList<>();
			list.add(item);
			addItems(list);
		}
	}

	public void removeItems(List<T> item) {
		if(item!=null){
			itemSet.removeAll(item);
			// removeAll drops every element equal to one in the argument, not just the first.
			items.removeAll(item);
			notifyDataSetChanged();
		}
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<T> getItems() {
		// Returns the live list: changes made through it bypass itemSet and notifyDataSetChanged.
		return items;
	}

	public void addItems(List<T> newItems) {
		addItemsLimited(newItems,-1);
	}

	public void addItemsLimited(List<T> newItems, int maxCount) {
		// A null list changes nothing and sends no notification; the cap works as in setItems.
		if (newItems != null) {
			for (int i = 0; i < newItems.size(); i++) {
				if (i >= maxCount && maxCount > 0) {
					break;
				}
				if (!uniqueItems || (uniqueItems && (!itemSet.contains(newItems.get(i))))) {
					itemSet.add(newItems.get(i));
					items.add(newItems.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}

	public void clear() {
		items.clear();
		itemSet.clear();
		notifyDataSetChanged();
	}

	public void setUniqueItems(boolean uniqueItems) {
		// Affects later additions only; duplicates already in the list stay.
		this.uniqueItems = uniqueItems;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindItem(holder,getItem(position));
	}

	public void bindItem(ViewHolder holder, T item) {
		// Binds with the holder's current adapter position rather than the position passed to
		// onBindViewHolder.
		delegateManager.convert(holder, item, holder.getAdapterPosition());
	}

	protected void setupClickListeners(ViewGroup parent, final ViewHolder holder, int viewType) {
		if (!isClickable(viewType))
			return;
		holder.getItemView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks for which ExitHelper.isRapidClick() returns true are dropped before
				// reaching the listener.
				if(ExitHelper.isRapidClick()){
					return;
				}
				if (itemClickListener != null) {
					int position = holder.getAdapterPosition();
					itemClickListener.onItemClick(v, holder, position);
				}
			}

		});
		holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (itemClickListener != null) {
					int position = holder.getAdapterPosition();
					return itemClickListener.onItemLongClick(v, holder, position);
				}
				// Returning false leaves the long press unconsumed when no listener is set.
				return false;
			}
		});

	}

	/**
	 * Hook for subclasses; returning false for a view type leaves its rows without click or
	 * long-click listeners.
	 */
	protected boolean isClickable(int viewType) {
		return true;
	}

	public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
		delegateManager.addDelegate(itemViewDelegate);
		return this;
	}

	/**
	 * Registers the delegate with newViewType as its view type.
	 */
	public MultiItemTypeAdapter<T> addItemViewDelegateAt(int newViewType, ItemViewDelegate<T> itemViewDelegate) {
		delegateManager.addDelegateAt(newViewType, itemViewDelegate);
		return this;
	}

	/**
	 * Only one listener is kept; setOnItemClickListener replaces it, and null makes clicks do
	 * nothing.
	 */
	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		public void onItemClick(View v, RecyclerView.ViewHolder holder, int position);

		public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
