/*
 * Lists coupons with a checkbox each. A tap on the box flips the coupon's isSelect and notifies
 * the listener. The listener is optional and can be set at any time; a null listener means taps
 * only flip the flag.
 */
package com.solveren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.Coupon;
import com.solveren.util.ViewHolder;

import java.util.List;

/**
 * Coupons offered on the order screen. A tap on a row's box flips Coupon.isSelect and hands the
 * coupon to the listener, which applies it when selected and removes it otherwise.
 */
public class SureOrderCouponAdapter extends BaseAdapter {

	private Context context;

	private List<Coupon> list;

	private CouponChangedListener couponChangedListener;

	public interface CouponChangedListener {
		void operatorCoupon(Coupon coupon);
	}

	public SureOrderCouponAdapter(Context context, List<Coupon> list) {
		this.context = context;
		this.list = list;
	}

	public void setCouponChangedListener(CouponChangedListener couponChangedListener) {
		this.couponChangedListener = couponChangedListener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_coupon, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_coupon_name);
		CheckBox cbCoupon = ViewHolder.get(convertView, R.id.cb_item_coupon);
		final Coupon coupon = list.get(position);
		tvName.setText(coupon.name);
		// The checkbox is reset from the model on every bind, so a recycled row never shows the
		// previous coupon's state.
		cbCoupon.setChecked(coupon.isSelect);
		// A new listener replaces the old one on every bind, so a recycled checkbox acts on its
		// current coupon.
		cbCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model is flipped before the listener runs, so the listener sees the new
				// selection state.
				coupon.isSelect = !coupon.isSelect;
				if (couponChangedListener != null) {
					couponChangedListener.operatorCoupon(coupon);
				}
			}
		});
		return convertView;
	}

}
