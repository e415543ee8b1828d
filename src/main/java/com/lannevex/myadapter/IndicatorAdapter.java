package com.lannevex.myadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solveren.bean.GrouponCategory;

import java.util.ArrayList;

/**
 * 团购分类页的适配器: pages and categories pair by index, and the tab titles are the category
 * names. The caller keeps filling both lists and then calls notifyDataSetChanged().
 */
public class IndicatorAdapter extends PagerAdapter {

	private ArrayList<View> pages;

	private ArrayList<GrouponCategory> categories;

	public IndicatorAdapter(ArrayList<View> pages, ArrayList<GrouponCategory> categories) {
		this.pages = pages;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).getName();
	}

}
