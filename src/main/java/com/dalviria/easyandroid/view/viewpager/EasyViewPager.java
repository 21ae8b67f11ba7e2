/*
 * ViewPager that plays page changes with a DurationScroller, can have swiping switched off, and
 * starts a looping adapter in the middle of its virtual range. Both constructors install the
 * scroller. setEasyViewPagerAdapter must be used instead of setAdapter for the start position to
 * be applied. dispatchActivityResult forwards an activity result to the fragment on the current
 * page.
 */
package com.dalviria.easyandroid.view.viewpager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.util.res.DimenUtils;

import java.lang.reflect.Field;

public class EasyViewPager extends ViewPager {
    /**
     * When false, both touch methods return false, so swipes are neither intercepted nor handled;
     * setCurrentItem still changes pages.
     */
    private boolean scrollable = true;

    public EasyViewPager(Context context) {
        super(context);
        setScrollDuration(-1);
    }


    /**
     * Sets a fresh DurationScroller into mScroller on each call. Only a positive duration is
     * stored, so -1 keeps the scroller's 800 ms default. Reflection failures are printed and the
     * previous scroller stays.
     */
    public void setScrollDuration(int duration) {
                    try {
                        Field mScroller=ViewPager.class.getDeclaredField("mScroller");
                        mScroller.setAccessible(true);

                        DurationScroller scroller=new DurationScroller(getContext());
                        if (duration>0){
                            scroller.setDuration(duration);
                        }
                        mScroller.set(this,scroller);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
    }

    public EasyViewPagerAdapter getEasyViewPagerAdapter(){
        return (EasyViewPagerAdapter) super.getAdapter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
    public void setEasyViewPagerAdapter(EasyViewPagerAdapter<?> adapter) {
        super.setAdapter(adapter);

        // Jumps without animation to the adapter's virtual start: 0 for a plain adapter, or
        // items×100 for EasyViewPagerLoopAdapter. For example, 3 items give 300, which maps to the
        // first item and leaves room to swipe left.
        setCurrentItem(getEasyViewPagerAdapter().getVirtualCount(), false);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }


    public EasyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollDuration(-1);
        // Only the XML constructor keeps up to 5 pages alive on each side and adds a 5 dp gap
        // between pages; the one-argument constructor leaves the ViewPager defaults.
        setOffscreenPageLimit(5);
        //两边视图之间的距离
        setPageMargin(DimenUtils.dpToPx(context,5.0F));
    }

    public boolean isScrollable() {
        return scrollable;
    }


    public boolean dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(getAdapter() instanceof EasyViewPagerFragmentAdapter){
            EasyViewPagerFragmentAdapter adapter = (EasyViewPagerFragmentAdapter) getAdapter();
            // getItem returns the adapter's cached fragment for this position, creating it first
            // if needed.
            Fragment fragment = adapter.getItem(getCurrentItem());
            if (!ActivityUtils.isActivityFinished(activity)) {
                // Returns true only when the result was handed to the fragment; it returns false
                // for other adapters or a finishing activity.
                fragment.onActivityResult(requestCode,resultCode,data);
                return true;
            }
        }
        return false;
    }
}
