/*
 * Adapter over a list of SortModels that inflates item_sort_brand rows and reuses them through a
 * ViewHolder kept in the view's tag. A row shows its group letter only when it is the first
 * position whose sortLetters starts with the same character; getPositionForSection finds that
 * position by a linear scan. The list should be sorted by group, or a letter's later run gets no
 * header.
 */
package com.solveren.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.R;

import java.util.List;

/**
 * 按字母分组的品牌列表，每组第一项上方显示组字母
 */
public class SortAdapter extends BaseAdapter {

	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_brand, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_sort_catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_sort_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		// 该组第一项显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(model.getName());
		return view;
	}

	private static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	private int getSectionForPosition(int position) {
		// The section is the first character's code, for example 66 for "B"; an empty sortLetters
		// throws here.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母为section的第一项的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		// A scan from the start on every call, so getView does O(n) work per row.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		// -1 when no item starts with the letter, so a caller must check before scrolling to it.
		return -1;
	}
}
