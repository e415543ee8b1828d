/*
 * Binds a list of MyCoupon objects to item_mycoupons rows for the coupon list. A null list counts
 * as empty, so the ListView asks for no rows and getItem and getView are not reached. Rows are
 * reused through convertView, and their text views are fetched with ViewHolder.get. The worth
 * field shows either a currency amount or the coupon's discount title.
 */
package com.solveren.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevex.utils.ViewHolder;
import com.solveren.R;
import com.solveren.bean.MyCoupon;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "InflateParams" })
class MyCoupsAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<MyCoupon> dataList;
	
	public MyCoupsAdapter(Context context, ArrayList<MyCoupon> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, which is how the activity clears the list after a failed
		// query.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than coupon identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent only when there is no recycled row to reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycoupons, null);
		}
		MyCoupon coupon = dataList.get(position);
		TextView tvId = ViewHolder.get(convertView, R.id.tv_mycoupons_id);
		TextView tvWorth = ViewHolder.get(convertView, R.id.tv_mycoupons_worth);
		TextView tvCondition = ViewHolder.get(convertView, R.id.tv_mycoupons_condition);
		TextView tvValidity = ViewHolder.get(convertView, R.id.tv_mycoupons_validity);
		
		tvId.setText(coupon.memc_code);
		tvCondition.setText(coupon.cpns_name);
		tvValidity.setText(String.format("有效期:%s-%s", coupon.from_time, coupon.to_time));
		try{
			// "5" parses to 5.0 and shows "￥ 5.00"; "0" or "0.00" gives 0, and "abc" throws
			// NumberFormatException, and both of these show discount_title instead.
			float amount = Float.parseFloat(coupon.discount_amount);
			if(amount!=0){
				tvWorth.setText(String.format("￥ %.2f", amount));
			}else{
				tvWorth.setText(coupon.discount_title);
			}
		}catch(NumberFormatException e){
			tvWorth.setText(coupon.discount_title);
		}
		return convertView;
	}
}
