/*
 * Lets a flag switch off the pager's own swiping while its pages still get touches.
 */
package com.weldario.app.unit.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping setScanScroll turns on or off. */
public class ScanScrollViewPager extends ViewPager {

    private boolean scanScroll = true;

    public ScanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, super is never called and false is returned, so the pager neither
        // takes a drag from its children nor pages on one.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
