// Stand-in for the SlidingMenu library (jfeinstein10): a small working side menu. It is an overlay
// over the activity's content: a panel at the left ("behind" view) on a translucent scrim that
// closes the menu when tapped. Hidden (GONE) until shown; swipes reach it through
// SlidingFragmentActivity.dispatchTouchEvent. Only the members the app uses, plus isMenuShowing().
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** Open by swiping right from near the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Open by swiping right anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Swipes do nothing. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final GestureDetector gestures;
	private final float density;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean showing;
	private float downX, downY;
	private int swipe; // +1 right, -1 left, 0 none, for the gesture in progress

	public SlidingMenu(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		setBackgroundColor(0x99000000);
		setClickable(true);
		setOnClickListener(v -> setShowing(false)); // tapping the scrim closes the menu
		behind = new FrameLayout(context);
		behind.setBackgroundColor(Color.rgb(48, 48, 48));
		behind.setClickable(true); // taps on the panel do not reach the scrim
		addView(behind, new LayoutParams((int) (240 * density), LayoutParams.MATCH_PARENT,
				Gravity.LEFT | Gravity.TOP));
		setVisibility(GONE);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) > Math.abs(vy) && Math.abs(e2.getX() - downX) > 8 * density)
					swipe = vx > 0 ? 1 : -1;
				return false;
			}
		});
	}

	/** The panel the behind layout is inflated into. */
	public FrameLayout getBehindView() {
		return behind;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindWidth(int px) {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.width = px;
		behind.setLayoutParams(lp);
	}

	/** Shows the menu when hidden, hides it when shown. The animation is skipped. */
	public void toggle(boolean animate) {
		setShowing(!showing);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	private void setShowing(boolean show) {
		showing = show;
		setVisibility(show ? VISIBLE : GONE);
		if (show)
			bringToFront();
	}

	/**
	 * Fed every touch event of the activity before normal dispatch. Returns true (on ACTION_UP)
	 * when the gesture was a swipe that opened or closed the menu; the caller then cancels the
	 * gesture for the views below.
	 */
	public boolean onActivityTouch(MotionEvent ev) {
		if (touchModeAbove == TOUCHMODE_NONE || getParent() == null)
			return false;
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swipe = 0;
		}
		gestures.onTouchEvent(ev);
		if (action != MotionEvent.ACTION_UP)
			return false;
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (swipe == 0 && Math.abs(dx) >= 48 * density && Math.abs(dx) > 2 * Math.abs(dy))
			swipe = dx > 0 ? 1 : -1;
		boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= 48 * density;
		if (swipe > 0 && !showing && fromEdge) {
			setShowing(true);
			return true;
		}
		if (swipe < 0 && showing) {
			setShowing(false);
			return true;
		}
		return false;
	}
}
