/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry serves. Plain
 * views: the menu lies behind the content and showMenu() slides the content aside to show it; a tap
 * on the content still in sight slides it back. Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** mode: the menu comes in from the left (0) or from the right (1) */
	private static final int RIGHT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode;
	private int behindOffset;
	private int touchModeAbove;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	/** the width of content that stays in sight while the menu shows */
	public void setBehindOffsetRes(int resID) {
		behindOffset = getResources().getDimensionPixelSize(resID);
		layoutBehind();
	}

	/** kept only: no swipe opens the menu here, only showMenu() and the tap back */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		int distance = Math.max(getWidth() - behindOffset, 0);
		above.setTranslationX(mode == RIGHT ? -distance : distance);
	}

	private void showContent() {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.GONE);
	}

	private void layoutBehind() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			if (x >= above.getLeft() + above.getTranslationX()
					&& x < above.getRight() + above.getTranslationX()) {
				showContent();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
