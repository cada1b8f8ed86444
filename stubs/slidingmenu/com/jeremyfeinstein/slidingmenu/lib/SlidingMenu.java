/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package
 * registry serves. Written for this project from its callers (MainActivity) and holding only what
 * they call: a left menu behind the activity's content, toggle, a full-screen swipe, the behind
 * offset, the fade of the closed menu and the shadow at the content's edge.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private final Paint shadowPaint = new Paint();
	private final int touchSlop;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean fullScreenTouch;
	private float downX, downY, downTranslation;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** Only the left menu exists here. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		// Any mode other than TOUCHMODE_FULLSCREEN turns swiping off in this stub, whereas the
		// library also has a margin mode that still lets a swipe start near the content's left
		// edge.
		fullScreenTouch = mode == TOUCHMODE_FULLSCREEN;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
		params.rightMargin = behindOffset;
		menuFrame.setLayoutParams(params);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		applyOpenness();
	}

	/** Moves the activity's content above the menu, inside the window. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The slideStyle argument is ignored, so only the content view ever slides; the library's
		// SLIDING_WINDOW style, which moves the whole window decor including the action bar, has
		// no effect here.
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
		contentFrame.setBackground(a.getDrawable(0));
		a.recycle();
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			contentFrame.addView(child);
		}
		root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, true);
	}

	public void toggle() {
		slideTo(contentFrame.getTranslationX() > 0 ? 0 : openWidth());
	}

	private void slideTo(float target) {
		contentFrame.animate().translationX(target).setDuration(250).setUpdateListener(
				new android.animation.ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(android.animation.ValueAnimator animation) {
						applyOpenness();
					}
				}).start();
	}

	private float openWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void applyOpenness() {
		float open = openWidth() == 0 ? 0 : contentFrame.getTranslationX() / openWidth();
		menuFrame.setAlpha(1 - fadeDegree * (1 - open));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!fullScreenTouch) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downTranslation = contentFrame.getTranslationX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		float translation = Math.max(0, Math.min(openWidth(), downTranslation + ev.getX() - downX));
		contentFrame.setTranslationX(translation);
		applyOpenness();
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			slideTo(translation > openWidth() / 2 ? openWidth() : 0);
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float edge = contentFrame.getTranslationX();
		if (edge > 0 && shadowWidth > 0) {
			shadowPaint.setShader(new LinearGradient(edge - shadowWidth, 0, edge, 0, 0x00000000, 0x66000000,
					Shader.TileMode.CLAMP));
			canvas.drawRect(edge - shadowWidth, 0, edge, getHeight(), shadowPaint);
		}
	}
}
