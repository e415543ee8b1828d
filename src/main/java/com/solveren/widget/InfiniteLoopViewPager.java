/*
 * Pager variant hosted by a fragment. setInfinateAdapter records the fragment and runs the
 * parent's setup with a null activity, and setHostState writes the run and touch flags to that
 * fragment.
 */
package com.solveren.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.solveren.activity.BaseActivity;
import com.solveren.fragment.BaseFragment;

/**
 * com.lannevex.view.manager.InfiniteLoopViewPager for a fragment host: touches pause the
 * fragment's banner roll instead of an activity's.
 */
public class InfiniteLoopViewPager extends com.lannevex.view.manager.InfiniteLoopViewPager {

	private BaseFragment fragment;

	public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfiniteLoopViewPager(Context context) {
		super(context);
	}

	public void setInfinateAdapter(BaseFragment fragment, Handler handler, PagerAdapter adapter) {
		this.fragment = fragment;
		// The cast picks the parent's activity overload; a bare null would be ambiguous between
		// the two overloads.
		setInfinateAdapter((BaseActivity) null, handler, adapter);
	}

	@Override
	protected void setHostState(boolean isRun, boolean isDown) {
		// Requires the fragment overload of setInfinateAdapter to have been called first, since
		// that call is the only place fragment is set.
		fragment.isRun = isRun;
		fragment.isDown = isDown;
	}
}
