package com.lannevex.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevex.utils.ViewHolder;
import com.solveren.R;
import com.solveren.bean.Specification;

import java.util.ArrayList;

/**
 * 规格选择列表. The row whose product id equals currentId ("" for none) shows selected; a row
 * without stock shows disabled, but its tap still reaches the caller, which answers it.
 */
public class SpecAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Specification> specifications;

	public String currentId = "";

	public SpecAdapter(Context context, ArrayList<Specification> specifications) {
		this.context = context;
		this.specifications = specifications;
	}

	@Override
	public int getCount() {
		return specifications == null ? 0 : specifications.size();
	}

	@Override
	public Object getItem(int position) {
		return specifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_spec, null);
		}
		TextView tvSpec = ViewHolder.get(convertView, R.id.tv_item_spec_name);
		Specification specification = specifications.get(position);
		tvSpec.setText(specification.getSpcName());
		tvSpec.setEnabled(Integer.parseInt(specification.getStore()) > 0);
		tvSpec.setSelected(currentId.equals(specification.getProductId()));
		return convertView;
	}

}
