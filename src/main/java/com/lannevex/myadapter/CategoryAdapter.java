package com.lannevex.myadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevex.utils.ViewHolder;
import com.solveren.R;
import com.solveren.bean.CategoryFirst;

import java.util.ArrayList;

/**
 * 一级分类列表: the rows of SubCategoryAdapter, and the row at currentIndex (the first one until the
 * caller picks another) is shown selected; its sub-categories fill the list beside it.
 */
public class CategoryAdapter extends SubCategoryAdapter {

	public int currentIndex = 0;

	public CategoryAdapter(ArrayList<CategoryFirst> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_category_name);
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
