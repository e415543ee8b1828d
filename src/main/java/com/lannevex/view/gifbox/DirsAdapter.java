/*
 * Lists picture folders, one row per entry of keyList, each mapped through dataMap to the folder's
 * list of file paths. A row shows the folder's first picture through the shared ImageLoader, the
 * folder name, the picture count, and a marker when its key equals currentKey. setCurrentKey moves
 * that marker by storing the new key and redrawing every visible row.
 */
package com.lannevex.view.gifbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevex.utils.ViewHolder;
import com.solveren.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams") 
public class DirsAdapter extends BaseAdapter {

	private Context context;

	private List<String> keyList;

	private HashMap<String, List<String>> dataMap;

	private ImageLoader imageLoader;

	private String currentKey;
	
	/**
	 * notifyDataSetChanged reruns getView for the visible rows, so the old row hides its marker
	 * and the new one shows it.
	 */
	public void setCurrentKey(String currentKey) {
		this.currentKey =currentKey;
		notifyDataSetChanged();
	}

	public DirsAdapter(Context context,String currentKey, List<String> keyList,HashMap<String, List<String>> dataMap) {
		super();
		this.context = context;
		this.currentKey = currentKey;
		this.keyList = keyList;
		this.dataMap = dataMap;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The count is the number of keys in dataMap, or zero when the map is null; getView
		// indexes keyList with every position below this count, so keyList must hold at least that
		// many keys.
		return dataMap!=null&&dataMap.keySet()!=null?dataMap.keySet().size():0;
	}

	@Override
	public List<String> getItem(int position) {
		// Returns the folder's whole path list, looked up by the key stored at that position.
		return dataMap.get(keyList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed; the child lookups below run on
		// recycled rows too, so every field is reset each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_morepic_dirs, null);
		}
		ImageView ivFirst = ViewHolder.get(convertView, R.id.iv_item_morepic);
		TextView tvDirName = ViewHolder.get(convertView, R.id.tv_item_morepic_name);
		TextView tvDirNum = ViewHolder.get(convertView, R.id.tv_item_morepic_num);
		ImageView ivSelect = ViewHolder.get(convertView, R.id.tv_item_morepic_selected);
		String key = keyList.get(position);
		List<String> picList = dataMap.get(key);
		imageLoader.displayImage("file://" + picList.get(0), ivFirst);
		if (currentKey.equals(key)) {
			ivSelect.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
			// lay out the same.
			ivSelect.setVisibility(View.INVISIBLE);
		}
		tvDirName.setText(key);
		// The count text is the list size followed by "张", e.g. 12 paths shows "12张".
		tvDirNum.setText(new StringBuilder(String.valueOf(picList.size())).append("张").toString());
		return convertView;
	}
}
