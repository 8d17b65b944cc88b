/*
 * A ViewPager whose swiping can be switched off and whose one-argument page change never animates.
 */
package com.zenrelor.marggoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以开启/关闭滑动功能的ViewPager
 */
public class ScrollableViewPager extends ViewPager {
    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否允许滑动标识位
     */
    private boolean scrollable = true;
    /**
     * 拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is disabled, not intercepting leaves touches to the child views, and
        // returning false from onTouchEvent stops the pager itself from paging on a swipe.
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
    /**
     * 处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * 切换页面，不使用平滑滚动
     */
    @Override
    public void setCurrentItem(int item) {
        // The two-argument overload is not overridden, so callers can still request a smooth
        // scroll through it.
        super.setCurrentItem(item, false);
    }

    /**
     * 设置是否支持滑动
     * @param scrollable 是否允许滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
