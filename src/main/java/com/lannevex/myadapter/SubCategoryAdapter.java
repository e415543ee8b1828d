package com.lannevex.myadapter;

import android.content.Context;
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
 * 二级分类列表 of the selected first-level category; the caller refills the same list.
 */
public class SubCategoryAdapter extends BaseAdapter {

	private ArrayList<CategoryFirst> list;

	private Context context;

	public SubCategoryAdapter(ArrayList<CategoryFirst> list, Context context) {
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
		return convertView;
	}

}
