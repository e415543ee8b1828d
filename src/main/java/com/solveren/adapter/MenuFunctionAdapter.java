package com.solveren.adapter;

import android.content.Context;

import com.solveren.bean.MenuFunctionInfo;

import java.util.List;

/**
 * Function list of the side menu: the groups are the entries handed in, their children each
 * entry's list (null for none).
 */
public class MenuFunctionAdapter extends MenuTreeAdapter<MenuFunctionInfo> {

	public MenuFunctionAdapter(Context context, List<MenuFunctionInfo> list) {
		super(context, list);
	}

	@Override
	protected List<MenuFunctionInfo> children(MenuFunctionInfo entry) {
		return entry.list;
	}

	@Override
	protected String name(MenuFunctionInfo entry) {
		return entry.name;
	}
}
