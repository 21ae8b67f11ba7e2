/*
 * Scroller subclass that makes page-scroll animations run for a duration it stores, rather than
 * the one the caller asks for. installOn puts an instance in place of ViewPager's private
 * mScroller field by reflection, so ViewPager's own scrolls go through the overridden startScroll
 * methods.
 */
package com.dalviria.easyandroid.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.dalviria.easyandroid.helper.AppLog;

import java.lang.reflect.Field;

/***
 * 用于控制ViewPage的滑动效果
 *
 */
public class DurationScroller extends Scroller {


    /**
     * Milliseconds used by both startScroll overrides; 800 until setDuration changes it.
     */
    private int duration = 800;

    public DurationScroller(Context context) {
        super(context);
    }
    /**
     * 设置滑动时间
     *
     * @param time 负数表示使用默认时间
     */
    public void setDuration(int time) {
        duration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A negative stored duration falls back to the caller's value, e.g. setDuration(-1) with a
        // requested 300 gives 300, while the default 800 replaces any requested value.
        super.startScroll(startX, startY, dx, dy, this.duration >= 0 ? this.duration : duration);
    }



    /**
     * 用DurationScroller替换ViewPager内部的mScroller，失败时返回null
     *
     * @param vp
     */
    public static DurationScroller installOn(ViewPager vp) {

        try {
            // Reflection on a private ViewPager field; any failure is logged and null returned,
            // and the ViewPager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(vp.getContext());
            mScroller.set(vp, scroller);
            return scroller;
        } catch (Exception e) {
            AppLog.logException(e, e.getMessage());
            return null;
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form passes the stored duration straight through, without the negative
        // check of the five-argument form.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public DurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }
}
