/*
 * A ViewPager that ignores touch for paging and switches pages without animation.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager, 只由代码切换页面
 */
public class NoTouchViewPager extends ViewPager {
    public NoTouchViewPager(Context context) {
        super(context);
    }

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches to the child pages, so their own views still respond.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Routes the one-argument call to the non-smooth variant; calling setCurrentItem(item,
        // true) directly still animates.
        super.setCurrentItem(item, false);
    }
}
