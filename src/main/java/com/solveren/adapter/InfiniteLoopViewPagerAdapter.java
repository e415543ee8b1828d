package com.solveren.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * The newer screens' name of com.lannevex.view.manager.InfiniteLoopViewPagerAdapter; being a
 * subclass, InfiniteLoopViewPager still gives it the large start offset.
 */
public class InfiniteLoopViewPagerAdapter extends com.lannevex.view.manager.InfiniteLoopViewPagerAdapter {

	public InfiniteLoopViewPagerAdapter(PagerAdapter adapter) {
		super(adapter);
	}
}
