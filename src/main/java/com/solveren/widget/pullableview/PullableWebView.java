/*
 * WebView that allows a pull down only when scrolled to the very top, and a pull up only at the
 * bottom of the page unless setCanPullUp(false) turns it off.
 */
package com.solveren.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的WebView；上拉加载可用setCanPullUp关掉
 */
public class PullableWebView extends WebView implements Pullable {

	private boolean canPullUp = true;

	public PullableWebView(Context context) {
		super(context);
	}

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// The content height is scaled by density to pixels, as scrollY is. Example: 1000 at
		// density 2 is 2000 px, so with an 800 px view a pull up needs scrollY of at least 1200.
		float contentHeight = getContentHeight() * getResources().getDisplayMetrics().density;
		return canPullUp && getScrollY() >= contentHeight - getMeasuredHeight();
	}
}
