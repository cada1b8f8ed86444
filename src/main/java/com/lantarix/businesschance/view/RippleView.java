/*
 * A RelativeLayout that passes its touch events to a PressCircle and draws the circle after its
 * children, so the circle lies over them.
 */
package com.lantarix.businesschance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** 可点击的 RelativeLayout，按下时显示从触点展开的圆 */
public class RippleView extends RelativeLayout {

	private final PressCircle circle = new PressCircle(this);

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		circle.onTouch(event);
		// The circle only observes the event; the superclass still handles the click and gives the
		// result.
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		circle.draw(canvas);
	}
}
