/*
 * Shows Logistics records as rows. Each row holds a formatted time, the record's text and a
 * progress icon. The row at position 0 gets the red icon and every other row the gray one. A null
 * content list yields no rows.
 */
package com.solveren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.Logistics;
import com.solveren.util.ToolUtil;
import com.solveren.util.ViewHolder;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
	private Context context;
	private List<Logistics> content;

	public LogisticsAdapter(Context context, List<Logistics> content) {
		this.context = context;
		this.content = content;
	}

	@Override
	public int getCount() {
		return (null == content ? 0 : content.size());
	}

	@Override
	public Object getItem(int position) {
		return content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_mine_logistics_item, null);
		}
		TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.mine_logistics_time_tv);
		TextView locationTv = (TextView) ViewHolder.get(convertView, R.id.mine_logistics_location_tv);
		ImageView logisticsIv = (ImageView) ViewHolder.get(convertView, R.id.logistics_item_iv);
		// The else branch is needed because a recycled row that was once at position 0 would
		// otherwise keep the red icon.
		if (position == 0) {
			logisticsIv.setImageResource(R.drawable.progress_red);
		} else {
			logisticsIv.setImageResource(R.drawable.progress_gray);
		}

		// time is held as text and parsed with Long.valueOf before formatting, so a non-numeric
		// value throws NumberFormatException.
		timeTv.setText(ToolUtil.formatDateTime(Long.valueOf(content.get(position).time).longValue()) + "");
		// Concatenating "" turns a null content into the text "null" rather than passing null to
		// setText.
		locationTv.setText(content.get(position).content + "");
		return convertView;
	}

}
