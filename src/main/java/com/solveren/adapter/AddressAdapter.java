/*
 * Renders shipping addresses one per row, showing name, mobile and the area text followed by the
 * street address. Rows for the default address show a marker icon and a colored bracketed prefix,
 * while other rows hide the icon. Tapping a row's edit icon starts AmendAddressActivity with that
 * row's address as a Serializable extra. The adapter keeps the caller's list reference, so later
 * changes to that list appear only when the list is redrawn.
 */
package com.solveren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.ShippingAddress;
import com.solveren.ui.AmendAddressActivity;
import com.solveren.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private List<ShippingAddress> list;
	private Context context;
	public AddressAdapter(Context context,List<ShippingAddress> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list gives an empty view, but getItem and getView still assume the list is
		// non-null.
		return list == null ? 0:list.size();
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		if (view==null) {
			view = LayoutInflater.from(context).inflate(R.layout.listview_adress_manage_item, null);
		}
		TextView person_name_tv = ViewHolder.get(view, R.id.adress_person_name_tv);
		TextView person_phone_tv = ViewHolder.get(view, R.id.adress_person_phone_tv);
		TextView person_address_tv=ViewHolder.get(view, R.id.address_item_site);
		ImageView address_default_iv=ViewHolder.get(view, R.id.address_lvitem_default_iv);
		ImageView address_edit_iv=ViewHolder.get(view, R.id.address_item_edit);
		person_name_tv.setText(list.get(position).name);
		person_phone_tv.setText(list.get(position).mobile);
		// A recycled row may come from either branch, so each branch sets the icon's visibility
		// itself.
		if (list.get(position).isDefault) {
			address_default_iv.setVisibility(View.VISIBLE);
			SpannableStringBuilder builder = new SpannableStringBuilder("[默认]"+list.get(position).areaFormat+list.get(position).address.trim());  
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF1155"));  
			// The span runs from index 0 to 4, which is exactly the four characters of the
			// bracketed prefix, so only that prefix takes the color.
			builder.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
			person_address_tv.setText(builder);
		}else {
			person_address_tv.setText(list.get(position).areaFormat+list.get(position).address);
			address_default_iv.setVisibility(View.GONE);
		}
		address_edit_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AmendAddressActivity.class);
				// position is captured as final, so each listener opens the address of the row it
				// was bound with, not the last row drawn.
				intent.putExtra("shippingAddress", (Serializable) list.get(position));
				context.startActivity(intent);
			}
		});
		return view;
	}

}
