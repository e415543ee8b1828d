package com.lannevex.myadapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.R;
import com.solveren.activity.GrouponActivity;
import com.solveren.bean.Group;

import java.util.ArrayList;

/**
 * 团购商品列表. The caller appends pages to the same list. A row's cart button hands its group to
 * GrouponActivity.handleAddCart, which adds it or opens the spec popup.
 */
public class GrouponAdapter extends BaseAdapter {

	private GrouponActivity activity;

	private ArrayList<Group> groups;

	public GrouponAdapter(GrouponActivity activity, ArrayList<Group> groups) {
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_groupon, null);
		}
		ImageView ivPic = ViewHolder.get(convertView, R.id.iv_item_groupon_pic);
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_groupon_name);
		TextView tvPrice = ViewHolder.get(convertView, R.id.tv_item_groupon_price);
		TextView tvItemPrice = ViewHolder.get(convertView, R.id.tv_item_groupon_item_price);
		TextView tvDiscount = ViewHolder.get(convertView, R.id.tv_item_groupon_discount);
		TextView tvSellNum = ViewHolder.get(convertView, R.id.tv_item_groupon_sell_num);
		Button btCart = ViewHolder.get(convertView, R.id.bt_item_groupon_cart);
		final Group group = groups.get(position);
		ImageLoader.getInstance().displayImage(group.getPic(), ivPic, GloableParams.optionsIN_SAMPLE);
		tvName.setText(group.getItemName());
		tvPrice.setText("￥" + group.getPrice());
		// 原价划线显示
		tvItemPrice.setText("￥" + group.getItemPrice());
		tvItemPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvDiscount.setText(group.getDiscount() + "折");
		tvSellNum.setText("已售" + group.getSelllogNum() + "件");
		btCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.handleAddCart(group);
			}
		});
		return convertView;
	}

}
