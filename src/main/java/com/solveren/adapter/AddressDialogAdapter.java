/*
 * Lists regions by their local names, inflating a row only when no recycled one is given.
 */
package com.solveren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.Region;
import com.solveren.util.ViewHolder;

import java.util.List;

/**
 * Regions of one level (province, city or county) in the address picker dialog.
 */
public class AddressDialogAdapter extends BaseAdapter {

	private Context context;

	private List<Region> list;

	public AddressDialogAdapter(Context context, List<Region> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty, so getView is never called with it.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; only the name text is reset for the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_address, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_dialog_address);
		tvName.setText(list.get(position).localName);
		return convertView;
	}

}
