package com.lannevex.myadapter;

import android.view.View;

import com.solveren.bean.GrouponCategory;

import java.util.ArrayList;

/**
 * 团购分类页的适配器: com.solveren.adapter.IndicatorAdapter whose tab titles are the category
 * names. The caller keeps filling both lists and then calls notifyDataSetChanged().
 */
public class IndicatorAdapter extends com.solveren.adapter.IndicatorAdapter {

	private ArrayList<GrouponCategory> categories;

	public IndicatorAdapter(ArrayList<View> pages, ArrayList<GrouponCategory> categories) {
		super(pages, null);
		this.categories = categories;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).getName();
	}

}
