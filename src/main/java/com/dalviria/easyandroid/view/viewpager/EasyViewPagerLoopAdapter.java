/*
 * Adds endless swiping to EasyViewPagerAdapter: with two or more items it reports
 * Integer.MAX_VALUE pages and folds each page position back into the list with a modulo.
 */
package com.dalviria.easyandroid.view.viewpager;

import androidx.annotation.NonNull;

import com.dalviria.easyandroid.EasyActivity;

import java.util.List;

public abstract class EasyViewPagerLoopAdapter<T> extends EasyViewPagerAdapter<T> {
    /**
     * Stored and returned by isLoop; the paging logic here does not read it.
     */
    private boolean loop;
    public EasyViewPagerLoopAdapter(EasyActivity activity,  int layoutRes) {
        this(activity,  layoutRes, null);
    }
    /**
     * A single item gives exactly one page, so it cannot be swiped onto itself.
     */
    @Override
    public int getCount() {
        if (getItems() == null || getItems().isEmpty()) {
            return 0;
        }else if (getItems().size() == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * POSITION_NONE makes ViewPager rebuild every page after notifyDataSetChanged, because virtual
     * positions do not track items.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int toRealPosition(int position) {
        // Example: with 3 items, position 301 gives 301 % 3 = 1; zero and negative positions map
        // to 0.
        if (position <= 0 || getDataCount() == 0) {
            position = 0;
        } else {
            position = position % getDataCount();
        }
        return position;
    }

    @Override
    public int getVirtualCount() {
        // Uses the real item count rather than Integer.MAX_VALUE: 3 items give 300, a multiple of
        // 3 that maps to the first item.
        return super.getCount() * 100;
    }
    public boolean isLoop() {
        return loop;
    }
    public EasyViewPagerLoopAdapter(EasyActivity activity,  int layoutRes,List<T> items) {
        super(activity,  layoutRes, items);
    }
}
