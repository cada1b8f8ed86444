/*
 * Draws press feedback for a host view: the host passes touch events to onTouch and calls draw
 * after its children. The circle grows from the touch point over GROW_MS until it reaches the
 * farthest corner, and stays until the finger lifts; a downTime of -1 means no press.
 */
package com.lantarix.businesschance.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** RevealLayout 和 RippleView 共用：按下时从触点画一个逐渐变大的圆，抬起后消失 */
class PressCircle {

	private static final long GROW_MS = 300;

	private final View view;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x, y;
	private long downTime = -1;

	PressCircle(View view) {
		this.view = view;
		paint.setColor(0x33000000);
		// As a clickable view, the host keeps receiving the UP or CANCEL that clears the circle.
		// ViewGroups start with will-not-draw set, so it is cleared here.
		view.setClickable(true);
		view.setWillNotDraw(false);
	}

	void onTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downTime = -1;
			break;
		default:
			return;
		}
		view.invalidate();
	}

	void draw(Canvas canvas) {
		if (downTime < 0) {
			return;
		}
		float progress = Math.min(1f, (System.currentTimeMillis() - downTime) / (float) GROW_MS);
		// Example: in a 200 by 100 view, a touch at (50, 20) gives hypot(150, 80) = 170, so 150 ms
		// after the press the radius is 85.
		float max = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
		canvas.drawCircle(x, y, max * progress, paint);
		if (progress < 1f) {
			view.postInvalidateOnAnimation();
		}
	}
}
