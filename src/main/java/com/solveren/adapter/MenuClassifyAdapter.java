package com.solveren.adapter;

import android.content.Context;

import com.solveren.bean.Category;

import java.util.List;

/**
 * Category tree of the side menu: the groups are the categories handed in, their children each
 * category's info list (null for none).
 */
public class MenuClassifyAdapter extends MenuTreeAdapter<Category> {

	public MenuClassifyAdapter(Context context, List<Category> list) {
		super(context, list);
	}

	@Override
	protected List<Category> children(Category entry) {
		return entry.info;
	}

	@Override
	protected String name(Category entry) {
		return entry.catName;
	}
}
