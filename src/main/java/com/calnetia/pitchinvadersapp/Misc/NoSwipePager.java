/*
 * Extends ViewPager so that, while paging is off, touches are neither intercepted nor handled by
 * the pager itself.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// ViewPager whose swiping between pages can be switched off
public class NoSwipePager extends ViewPager {
    /**
     * Starts true, so the pager behaves like a normal ViewPager until setPagingEnabled(false) is
     * called.
     */
    private boolean pagingEnabled = true;

    public NoSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(motionEvent);
        }

        // Returning false leaves touches to the child pages and keeps the pager from starting a
        // drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }

        // Not consuming the event means a swipe on the pager does nothing. setCurrentItem is not
        // overridden, so pages can still be changed from code.
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
