/*
 * Binds Coupon records to list rows that show the discount, name, validity range and coupon code,
 * plus a money area whose background and text colors follow statusCode. Status 0 or 3 gets a
 * colored background that alternates with position, white text and no label. Status 1 or 2 gets a
 * grey background, grey text and a visible label that tells the two apart.
 */
package com.solveren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.Coupon;
import com.solveren.util.ToolUtil;
import com.solveren.util.ViewHolder;

import java.util.List;

public class MineCouponAdapter extends BaseAdapter {

	private List<Coupon> list;
	private Context context;

	public MineCouponAdapter(Context context, List<Coupon> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return (null == list ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The lint check on resource IDs passed as colors is silenced; the colors set below are Color
	 * constants or parsed strings.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_mine_coupon_item, null);
		}

		TextView saleTv = (TextView) ViewHolder.get(convertView, R.id.lv_coupon_item_sale_tv);
		TextView nameTv = (TextView) ViewHolder.get(convertView, R.id.lv_coupon_item_name_tv);
		TextView dateTv = (TextView) ViewHolder.get(convertView, R.id.lv_coupon_item_date_tv);
		TextView numberTv = (TextView) ViewHolder.get(convertView, R.id.lv_coupon_item_number_tv);
		RelativeLayout moneyIv = (RelativeLayout) ViewHolder.get(convertView, R.id.mine_coupon_money_Rl);
		TextView moneyRmbIv = (TextView) ViewHolder.get(convertView, R.id.mine_coupon_money_tv);
		TextView noIv = (TextView) ViewHolder.get(convertView, R.id.mine_count_no_tv);
		// Null fields clear their view, so a recycled row does not keep the previous
		// coupon's text in that field.
		if (list != null) {
			if (list.get(position) != null) {
				if(list.get(position).discount!=null){
					saleTv.setText(list.get(position).discount);
				}else{
					saleTv.setText("");
				}
				if(list.get(position).name!=null){
					nameTv.setText(list.get(position).name);
				}else{
					nameTv.setText("");
				}
				if(list.get(position).timeF!=null&&!TextUtils.isEmpty(list.get(position).timeF.trim())){
					// Both timestamps are trimmed, parsed with Integer.parseInt and formatted by
					// ToolUtil.PaserTime, then joined with a hyphen after the 有效期 label. A
					// non-numeric value throws NumberFormatException.
					dateTv.setText("有效期："+ ToolUtil.PaserTime(Integer.parseInt(list.get(position).timeF.trim()))+"-"+ToolUtil.PaserTime(Integer.parseInt(list.get(position).timeT.trim())));
				}else{
					dateTv.setText("");
				}
				
				if(list.get(position).code!=null){
					numberTv.setText("优惠券编号："+list.get(position).code);
				}else{
					numberTv.setText("");
				}
				if (list.get(position).statusCode == 0 || list.get(position).statusCode==3) {
					// Odd positions get the orange background and even ones the red, so usable
					// coupons alternate down the list: position 0 is red and position 1 is orange.
					if(position%2!=0){
						moneyIv.setBackgroundResource(R.drawable.coupon_big_orange_bg);
					}else{
						moneyIv.setBackgroundResource(R.drawable.coupon_big_red_bg);
					}
					
					// The label is hidden and the text colors are reset to white because a
					// recycled row may come from a used or expired coupon that greyed them.
					noIv.setVisibility(View.GONE);
					saleTv.setTextColor(Color.WHITE);
					moneyRmbIv.setTextColor(Color.WHITE);
				} else if (list.get(position).statusCode == 1 ) {
					moneyIv.setBackgroundResource(R.drawable.coupon_big_grey_background);
					moneyRmbIv.setTextColor(Color.parseColor("#c2c2c2"));
					saleTv.setTextColor(Color.parseColor("#c2c2c2"));
					noIv.setVisibility(View.VISIBLE);
					noIv.setText("已使用");
				}else if (list.get(position).statusCode == 2)  {
					moneyIv.setBackgroundResource(R.drawable.coupon_big_grey_background);
					moneyRmbIv.setTextColor(Color.parseColor("#c2c2c2"));
					saleTv.setTextColor(Color.parseColor("#c2c2c2"));
					noIv.setVisibility(View.VISIBLE);
					noIv.setText("已失效");
				}
			}
		}
		return convertView;
	}

}
