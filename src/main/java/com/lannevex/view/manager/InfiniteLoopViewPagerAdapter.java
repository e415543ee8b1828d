/*
 * Presents a finite pager adapter as an endless one. The pager sees Integer.MAX_VALUE pages, and
 * every page request is passed to the wrapped adapter with its position reduced modulo the real
 * count. Update, state and view-matching calls are forwarded as they are, so the wrapped adapter
 * keeps owning its pages.
 */
package com.lannevex.view.manager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps the real adapter for InfiniteLoopViewPager: it reports a very large count and hands each
 * position on as position % getRealCount(), so the pages repeat without end.
 */
public class InfiniteLoopViewPagerAdapter extends PagerAdapter {

	private PagerAdapter adapter;

	public InfiniteLoopViewPagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		// An empty wrapped adapter reports 0 instead of the huge count, so the pager never asks
		// for a page and the modulo below never divides by zero.
		return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 real pages, pager position 7 maps to real page 1.
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Uses the same modulo mapping as instantiateItem, so the real page created for a position
		// is the one destroyed for it.
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public Parcelable saveState() {
		return adapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		adapter.restoreState(state, loader);
	}
}
