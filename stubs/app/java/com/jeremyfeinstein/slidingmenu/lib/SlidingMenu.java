// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): a menu laid over one side of the
// activity's content, leaving behindOffset of the content uncovered; toggle() shows and hides it. Only the members
// ExpertListActivity calls; gestures are not followed, the screen opens and shuts it by toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout content;
	private final FrameLayout behind;
	private View menu;
	private int mode;
	private int touchModeAbove;
	private int behindOffset;
	private float fadeDegree;

	public SlidingMenu(Activity activity) {
		super(activity);
		content = new FrameLayout(activity);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind = new FrameLayout(activity);
		behind.setBackgroundColor(Color.WHITE);
		behind.setClickable(true);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	/** kept for the caller; only toggle() opens and shuts the menu here */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutBehind();
	}

	public void setFadeDegree(float fadeDegree) {
		// The library uses this degree to darken the menu as it slides; this stub instead lowers
		// the content's alpha in toggle().
		this.fadeDegree = fadeDegree;
	}

	/** moves the activity's content views into this menu and puts the menu in their place */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the content view is always wrapped, whereas the library wraps the
		// whole window for SLIDING_WINDOW.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		behind.removeAllViews();
		menu = LayoutInflater.from(getContext()).inflate(res, behind, false);
		behind.addView(menu);
	}

	public View getMenu() {
		return menu;
	}

	/** shows the menu when hidden, hides it when shown; the content fades while it is shown */
	public void toggle() {
		// The library animates the slide; here the menu appears or disappears at once.
		boolean show = behind.getVisibility() != View.VISIBLE;
		behind.setVisibility(show ? View.VISIBLE : View.GONE);
		content.setAlpha(show ? 1 - fadeDegree : 1);
	}

	private void layoutBehind() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
	}
}
