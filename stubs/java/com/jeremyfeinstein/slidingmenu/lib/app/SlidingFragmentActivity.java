// Stand-in for the SlidingMenu library's SlidingFragmentActivity: a support FragmentActivity that
// owns a SlidingMenu overlay, attaches it to the window when the behind view is set, and hands
// touch events to it for swipe opening/closing.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu menu;

	public SlidingMenu getSlidingMenu() {
		if (menu == null)
			menu = new SlidingMenu(this);
		return menu;
	}

	/** Inflates the layout into the menu panel and attaches the menu over the content. */
	public void setBehindContentView(int layoutResId) {
		SlidingMenu m = getSlidingMenu();
		m.getBehindView().removeAllViews();
		getLayoutInflater().inflate(layoutResId, m.getBehindView(), true);
		attachMenu();
	}

	private void attachMenu() {
		if (menu != null && menu.getBehindView().getChildCount() > 0 && menu.getParent() == null)
			addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (menu != null && menu.onActivityTouch(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	// The platform calls this four-argument form first and would give <fragment> to the platform's
	// own fragments; support-v4 r7 handles <fragment> only in the three-argument form.
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name))
			return onCreateView(name, context, attrs);
		return super.onCreateView(parent, name, context, attrs);
	}
}
