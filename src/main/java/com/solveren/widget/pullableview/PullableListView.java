/*
 * ListView that tells PullToRefreshLayout when its first or last item is fully in view; pulling
 * down can be switched off with setCanPullRefresh, pulling up cannot.
 */
package com.solveren.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

	private boolean canPullRefresh = true;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanPullRefresh(boolean canPullRefresh) {
		this.canPullRefresh = canPullRefresh;
	}

	@Override
	public boolean canPullDown() {
		if (!canPullRefresh) {
			return false;
		}
		// 没有条目，或第一条完全露出
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getPaddingTop());
	}

	/**
	 * Unlike canPullDown, an empty list cannot be pulled up, because at least one item is required
	 * here.
	 */
	@Override
	public boolean canPullUp() {
		// 有条目且最后一条完全露出
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
