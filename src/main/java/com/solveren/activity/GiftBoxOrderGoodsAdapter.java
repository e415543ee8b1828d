/*
 * Shows gift-box goods as a numbered list: getView inflates one TextView per row and labels it
 * with the row's 1-based position and the good's name.
 */
package com.solveren.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.GifBoxGood;

import java.util.List;

/**
 * 礼品盒中的商品, listed on GiftBoxActivity and again on GiftBoxConfrimOrderActivity.
 * A null list shows as an empty list, because getCount returns 0 and getView is never called.
 */
public class GiftBoxOrderGoodsAdapter extends BaseAdapter {
	/**
	 * The constructor keeps this reference as given, so each call reads the current contents of
	 * the caller's list.
	 */
	private List<GifBoxGood> dataList;
	private Context context;

	public GiftBoxOrderGoodsAdapter(Context context, List<GifBoxGood> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public GifBoxGood getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, with convertView ignored; the layout's root must be
		// a TextView, or the cast fails.
		TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_giftbox_activity, null);
		// The good at position 0, named Cream, shows as 1:Cream.
		tv.setText((position + 1) + ":" + dataList.get(position).name);
		return tv;
	}

}
