package com.lannevex.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannevex.utils.ViewHolder;
import com.solveren.R;
import com.solveren.bean.Coupon;

import java.util.List;

/**
 * 提交订单时可用优惠券的列表. The box shows Coupon.isChecked(); a tap on the box is handed to the
 * listener by position, which flips the flag and applies or removes the coupon.
 */
public class SubmitOrderCouponAdapter extends BaseAdapter {

	private Context context;

	private List<Coupon> list;

	private CheckdChangedListener checkdChangedListener;

	public interface CheckdChangedListener {
		void onCheckListener(int position);
	}

	public SubmitOrderCouponAdapter(Context context, List<Coupon> list) {
		this.context = context;
		this.list = list;
	}

	public void setCheckdChangedListener(CheckdChangedListener checkdChangedListener) {
		this.checkdChangedListener = checkdChangedListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_coupon, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_coupon_name);
		CheckBox cbCoupon = ViewHolder.get(convertView, R.id.cb_item_coupon);
		Coupon coupon = list.get(position);
		tvName.setText(coupon.getCpns_name());
		cbCoupon.setChecked(coupon.isChecked());
		cbCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkdChangedListener != null) {
					checkdChangedListener.onCheckListener(position);
				}
			}
		});
		return convertView;
	}

}
