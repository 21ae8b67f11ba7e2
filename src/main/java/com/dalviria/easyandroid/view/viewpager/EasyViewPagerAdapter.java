/*
 * View-based PagerAdapter that keeps its data in a list, with a parallel set used to reject
 * duplicates when distinct is on. It builds each page by inflating layoutRes and passing the view
 * to the subclass's bindView. Every mutator updates both collections and calls
 * notifyDataSetChanged. showLoadResult connects paged loads to it: page 1 replaces the data, later
 * pages append, and a LoadingLayout or toast reports empty and failed results. Positions pass
 * through toRealPosition and getVirtualCount, which subclasses override for looping.
 */
package com.dalviria.easyandroid.view.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.EmptyTipsBuilder;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class EasyViewPagerAdapter<T> extends PagerAdapter {

    protected boolean distinct;
    protected EasyActivity activity;
    protected List<T> items;
    /**
     * Mirror of items, used only for the duplicate check; every mutator keeps it in step with
     * items.
     */
    protected Set<T> itemSet;
    /**
     * Highest page number whose load returned data, set by showLoadResult; getPageCount reports at
     * least 1.
     */
    protected int pageCount;
    /**
     * A value of 0 or less makes getPageSize fall back to EasyHttp's page size for the activity.
     */
    protected int pageSize=-1;
    protected LayoutInflater inflater;
    protected int layoutRes;
    public EasyViewPagerAdapter(EasyActivity activity, int layoutRes) {
        this(activity, layoutRes, null);
    }

    /**
     * state 0 means success; page counts from 1.
     */
    public void showLoadResult(EasyActivity activity, LoadingLayout loadingLayout, EasyViewPager viewPager, int state,String errorMsg, List<T> result, int page, View.OnClickListener reloadClick) {
        if (loadingLayout != null) {
            loadingLayout.hide();
        }

        if (state==0) {
            if (viewPager != null) {
                viewPager.setVisibility(View.VISIBLE);
            }
            // An empty later page leaves pageCount at the last page that returned data, e.g. pages
            // 1 and 2 loaded and an empty page 3 keep it at 2.
            if (page == 1 || (result != null && result.size() > 0)) {
                pageCount = page;
            }
            if (page == 1) {
                resetItems(result,-1);
            } else {
                appendItems(result);
            }
        }

        // Success with no data shows the no-result message with a reload button; failure with no
        // data shows the error message; failure with data already shown only toasts and keeps the
        // pages.
        if (state==0 && getItems().size() <= 0) {
            if (loadingLayout != null) {
                loadingLayout.showError(EmptyTipsBuilder.build(activity, errorMsg, activity.getString(R.string.tips_no_result)), reloadClick);
            }
          return;
        }

        if (state!=0 && getItems().size() <= 0) {
            if (loadingLayout != null) {
                loadingLayout.showError(EmptyTipsBuilder.build(activity,errorMsg, activity.getString(R.string.tips_loading_error)), reloadClick);
            }
            return;
        }

        if(state!=0){
            ToastUtils.show(activity,EmptyTipsBuilder.build(activity,errorMsg, activity.getString(R.string.tips_loading_error)));
        }
    }

    public void setItem(int index,T item){
        // A non-negative index replaces that entry in place, removing the old value from the set
        // first; a null item, or with distinct on a duplicate, is ignored. A negative index
        // discards all data and leaves only this item.
        if(index>-1){
            if(item!=null&&(!distinct||(distinct&&!itemSet.contains(item)))){
                itemSet.remove(items.get(index));
                itemSet.add(item);
                items.set(index,item);
                notifyDataSetChanged();
            }
        }else{
            List<T> list = new ArrayList<>();
            list.add(item);
            setItems(list);
        }
    }

    public void setItems(List<T> items) {
        resetItems(items,-1);
    }

    public void setItems(List<T> result,int page){
        if (page == 1) {
            resetItems(result,-1);
        } else {
            appendItems(result);
        }
    }

    public int getPageCount(){

        return pageCount>0?pageCount:1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
    public int getPageSize() {
        return pageSize>0?pageSize:EasyHttp.getPageSize(activity);
    }
    public EasyViewPagerAdapter(EasyActivity activity,int layoutRes, List<T> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.layoutRes=layoutRes;
        this.items=new ArrayList<>();
        this.itemSet =new HashSet<>();
        // distinct is still false at this point, so the initial list is not deduplicated.
        setItems(items);
    }

    public void addItem(T item) {
        setItem(-1,item);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> getItems() {
        return items;
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * max counts source positions, not items kept: max 3 looks only at entries 0 to 2, even if one
     * of them is skipped as a duplicate; a max of 0 or less takes them all.
     */
    public void resetItems(List<T> items,int max) {
        this.items.clear();
        this.itemSet.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if(i>=max&&max>0){
                    break;
                }
                if(!distinct||(distinct&&!itemSet.contains(items.get(i)))){
                    this.itemSet.add(items.get(i));
                    this.items.add(items.get(i));
                }
            }

        }
        notifyDataSetChanged();
    }

    public void appendItem(T item) {
        insertItem(-1,item);
    }

    public void insertItem(int index,T item){
        // A negative index appends through appendItems, under the same duplicate rule.
        if(index>-1){
            if(item!=null&&(!distinct||(distinct&&!itemSet.contains(item)))){
                itemSet.add(item);
                this.items.add(index, item);
                notifyDataSetChanged();
            }
        }else{
            List<T> list = new ArrayList<>();
            list.add(item);
            appendItems(list);
        }
    }



    public void removeItem(T item) {
       if(item!=null){
            itemSet.remove(item);
            this.items.remove(item);
            notifyDataSetChanged();
        }
    }
    public void removeItems(List<T> items) {
        if(items!=null){
            itemSet.removeAll(items);
            this.items.removeAll(items);
            notifyDataSetChanged();
        }
    }
    public void appendItems(List<T> items) {
        appendItems(items,-1);
    }
    public void appendItems(List<T> items,int max) {
        // A null list changes nothing and sends no notification.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i >= max && max>0) {
                    break;
                }
                if(!distinct||(distinct&&!itemSet.contains(items.get(i)))){
                    itemSet.add(items.get(i));
                    this.items.add(items.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void clearItems() {
        items.clear();
        itemSet.clear();
        notifyDataSetChanged();
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * The inflated view itself is the page key: isViewFromObject compares it by identity and
     * destroyItem removes it. bindView gets the raw, possibly virtual, position together with the
     * item mapped through toRealPosition.
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createView(container, position);
        bindView(view, getItem(position), position);
        container.addView(view);
        return view;
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    /**
     * Maps a virtual position into the list and returns null for empty data or an out-of-range
     * index, so bindView may receive null.
     */
    public T getItem(int position){
        position = toRealPosition(position);
        if(items==null||items.size()<=0|| position<0||position>=items.size()){
            return null;
        }
        return getItems().get(position);
    }

    public View createView(ViewGroup container,int position) {
        return inflater.inflate(layoutRes,container,false);
    }

    public abstract void bindView(@NonNull View view, T item,int position);
    /**
     * Start position that EasyViewPager jumps to; 0 here and overridden for looping.
     */
    public int getVirtualCount() {
        return 0;
    }

    public int toRealPosition(int position) {
        return position;
    }
}
