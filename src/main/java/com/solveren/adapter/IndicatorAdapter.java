/*
 * Serves a fixed list of prebuilt page views with titles taken from a second list at the same
 * index.
 */
package com.solveren.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of a ViewPager under a TabPageIndicator: pages and titles pair by index.
 */
public class IndicatorAdapter extends PagerAdapter {

	private ArrayList<View> pages;

	private ArrayList<String> titles;

	public IndicatorAdapter(ArrayList<View> pages, ArrayList<String> titles) {
		this.pages = pages;
		this.titles = titles;
	}

	public void refreshData(ArrayList<View> pages, ArrayList<String> titles) {
		this.pages = pages;
		this.titles = titles;
		// Both lists are replaced before the pager is notified, so it recounts pages against the
		// new data.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// The stored view is attached directly, so one page view can appear in the pager only
		// once.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must be at least as long as pages, or a title lookup for a valid page fails.
		return titles.get(position);
	}

}
