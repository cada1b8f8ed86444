/*
 * A LinearLayout that passes its touch events to a PressCircle and draws the circle after its
 * children, so the circle covers them.
 */
package com.lantarix.businesschance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** 可点击的 LinearLayout，按下时显示从触点展开的圆 */
public class RevealLayout extends LinearLayout {

	private final PressCircle circle = new PressCircle(this);

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		circle.onTouch(event);
		// The circle only watches the event; normal click handling still decides the return value.
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		circle.draw(canvas);
	}
}
