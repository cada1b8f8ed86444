/*
 * A ViewPager for nesting inside another scrolling parent. While it holds more than one page it
 * asks its parent not to intercept drags. It also reports a tap, meaning a lift within 5 pixels of
 * the press, to an optional OnSingleTouchListener.
 */
package com.lantarix.businesschance.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 重写ViewPager，供需要嵌套多个ViewPager的控件使用
 *
 */
public class ViewPagerForViewPager extends ViewPager {
	PointF downPoint = new PointF();
	OnSingleTouchListener onSingleTouchListener;

	public ViewPagerForViewPager(Context context) {
		super(context);
	}

	public ViewPagerForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录按下时的坐标
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			// With only one page there is nothing to swipe, so the parent keeps its right to
			// intercept and may scroll instead.
			if(getChildCount()>1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(getChildCount()>1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 如果抬起时的坐标与按下时相近,就当做单击事件
			if (PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y) < 5) {
				onSingleTouch(this);
				// The base pager still sees the lift, so a drag that came back near its start ends.
				super.onTouchEvent(evt);
				// Returning true marks the lift consumed whatever the base pager returned.
				return true;
			}
			break;
		}
		return super.onTouchEvent(evt);
	}

	public interface OnSingleTouchListener {
		/**
		 * 单击事件
		 */
		void onSingleTouch(View view);
	}

	public void onSingleTouch(View view) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(view);
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}
}
