package com.lannevex.myadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevex.utils.ViewHolder;
import com.solveren.R;
import com.solveren.bean.CategoryFirst;

import java.util.ArrayList;

/**
 * 一级分类列表. The row at currentIndex (the first one until the caller picks another) is shown
 * selected; its sub-categories fill the list beside it.
 */
public class CategoryAdapter extends BaseAdapter {

	private ArrayList<CategoryFirst> list;

	private Context context;

	public int currentIndex = 0;

	public CategoryAdapter(ArrayList<CategoryFirst> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category_name, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_category_name);
		tvName.setText(list.get(position).getCat_name());
		if (position == currentIndex) {
			convertView.setBackgroundColor(Color.WHITE);
			tvName.setTextColor(Color.parseColor("#FF1155"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
			tvName.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

}
