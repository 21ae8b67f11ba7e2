/*
 * FragmentPagerAdapter counterpart of EasyViewPagerAdapter. It has the same item list with its
 * duplicate-checking set and the same mutators, each ending in notifyDataSetChanged, but each page
 * is a fragment from the subclass's createFragment. Fragments are cached by position in a
 * SparseArray, so createFragment runs once per position for the life of the adapter.
 * EasyViewPager.dispatchActivityResult reads this cache through getItem.
 */
package com.dalviria.easyandroid.view.viewpager;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class EasyViewPagerFragmentAdapter<T> extends FragmentPagerAdapter {



    protected boolean distinct;
    protected List<T> items;
    protected Set<T> itemSet;
    protected int pageCount;
    protected int pageSize=-1;
    /**
     * Cache from position to fragment, filled by getItem; no item mutator touches it, so a
     * position keeps its first fragment after the data changes.
     */
    protected SparseArray<Fragment> fragments;
    public EasyViewPagerFragmentAdapter(FragmentManager fm) {
        this(fm, null);
    }

    public void appendItem(T item) {
        insertItem(-1,item);
    }

    public void setItem(int index,T item){
        if(index>-1){
            if(item!=null&&(!distinct||(distinct&&!itemSet.contains(item)))){
                // A non-negative index swaps the value in the set and the list; a negative index
                // replaces the whole data with this single item.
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

    public void addItem(T item) {
        setItem(-1,item);
    }

    public int getPageCount(){
        return pageCount>0?pageCount:1;
    }


    public int getPageSize() {
        // Falls back to 20 when no positive page size has been set.
        return pageSize>0?pageSize:20;
    }
    public EasyViewPagerFragmentAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items=new ArrayList<>();
        this.itemSet =new HashSet<>();
        this.fragments=new SparseArray<>();
        // Runs before any setDistinct call, so the initial list is not deduplicated.
        setItems(items);
    }

    public void insertItem(int index,T item){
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

    public void setItems(List<T> items) {
        resetItems(items,-1);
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

    public void resetItems(List<T> items,int max) {
        this.items.clear();
        this.itemSet.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // max limits the source entries examined, not the items kept: max 2 over [a, a, b]
                // with distinct on keeps only a, because b sits at index 2.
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

    public void removeItem(T item) {
        if(item!=null){
            itemSet.remove(item);
            this.items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public void removeItems(List<T> items) {
        if(items!=null){
            itemSet.removeAll(items);
            this.items.removeAll(items);
            notifyDataSetChanged();
        }
    }

    public T getItemAt(int position) {
        // Unlike EasyViewPagerAdapter.getItem, there is no range check, so an index outside the
        // list throws IndexOutOfBoundsException.
        position = toRealPosition(position);
        return items.get(position);
    }

    /**
     * FragmentPagerAdapter calls this when it has no fragment attached for the position; later
     * calls for the same position return the cached instance.
     */
    @Override
    public Fragment getItem(int i) {
        Fragment fragment=null;
        if(fragments.get(i)!=null){
            fragment=fragments.get(i);
        }else{
            fragment = createFragment(i);
            fragments.put(i,fragment);
        }
        return fragment;
    }
    public abstract Fragment createFragment(int i);
    public int getVirtualCount() {
        return 0;
    }

    public int toRealPosition(int position) {
        return position;
    }
}
