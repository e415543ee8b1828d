/*
 * Shows entries as groups and each entry's children beneath them, using the name supplied by the
 * subclass. Subclasses supply only children() and name(), and every count, item and view method
 * here goes through those two. Ids are plain positions, and hasStableIds returns false.
 */
package com.solveren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.util.ViewHolder;

import java.util.List;

/**
 * Two-level list of the side menu: the groups are the entries handed in, their children each entry's
 * list (null for none), each shown by its name.
 */
public abstract class MenuTreeAdapter<T> extends BaseExpandableListAdapter {

	private Context context;

	private List<T> list;

	public MenuTreeAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children, so getChild and getChildView are never asked
		// about that group.
		List<T> children = children(list.get(groupPosition));
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This index lookup is safe only because the list view asks only for positions below
		// getChildrenCount.
		return children(list.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; the list still works because hasStableIds returns false.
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
		tvName.setText(name(list.get(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_child, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_menu_child);
		// Child rows use the same name() as groups, so each child has the subclass's entry type.
		tvName.setText(name(children(list.get(groupPosition)).get(childPosition)));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** the entry's children, or null */
	protected abstract List<T> children(T entry);

	protected abstract String name(T entry);

}
