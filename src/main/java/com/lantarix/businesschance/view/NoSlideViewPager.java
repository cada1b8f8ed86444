/*
 * A ViewPager whose finger swiping is off unless setScanScroll(true) is called. Page changes made
 * through setCurrentItem still work either way.
 */
package com.lantarix.businesschance.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlideViewPager extends ViewPager {
	// 是否可以滑动,默认false不允许滑动
	private boolean isCanScroll = false;

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSlideViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while scrolling is off leaves touches to the child pages instead of the
		// pager taking them as a drag, and onTouchEvent likewise declines them.
		return isCanScroll ? super.onInterceptTouchEvent(ev) : false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll ? super.onTouchEvent(ev) : false;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	/**
	 * 设置ViewPager是否可以滚动.
	 *
	 * @param isCanScroll
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	/**
	 * 指定跳到哪里
	 *
	 * @param item
	 * @param smoothScroll
	 */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
}
