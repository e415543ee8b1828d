package com.solveren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.Category;
import com.solveren.util.ViewHolder;

import java.util.List;

/**
 * Category tree of the side menu: the groups are the categories handed in, their children each
 * category's info list (null for none).
 */
public class MenuClassifyAdapter extends BaseExpandableListAdapter {

	private Context context;

	private List<Category> list;

	public MenuClassifyAdapter(Context context, List<Category> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Category> children = list.get(groupPosition).info;
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).info.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_group, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_menu_group);
		tvName.setText(list.get(groupPosition).catName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_child, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_menu_child);
		tvName.setText(list.get(groupPosition).info.get(childPosition).catName);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
