/*
 * Fills a grid with BigBindInfo items, one item per cell. Each cell shows the description, old
 * price, current price, discount and sold count as text, and an image that Universal Image Loader
 * loads asynchronously. The display options are built once in the constructor and shared by every
 * cell. As a result, all images use the same placeholder while loading, for an empty URI and on
 * failure, and all are cached in memory and on disk. Cells are reused whenever the grid supplies a
 * recycled view.
 */
package com.solveren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.BigBindInfo;
import com.solveren.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 
 * 绑定的adapter
 */
public class BigBindAdapter extends BaseAdapter {
	private Context context;
	private List<BigBindInfo> list;
	/**
	 * Shared by all cells; RGB_565 stores two bytes per pixel instead of four, which halves bitmap
	 * memory but drops alpha.
	 */
	private DisplayImageOptions options;

	public BigBindAdapter(Context context, List<BigBindInfo> list) {
		super();
		this.context = context;
		this.list = list;

		// 初始化ImageLoader的参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_flash_sale_bg)
				.showImageForEmptyUri(R.drawable.default_flash_sale_bg)
				.showImageOnFail(R.drawable.default_flash_sale_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.gridview_bigbind_item, null);
		}
		TextView describeTv = ViewHolder.get(view, R.id.bigbind_describe_tv);
		TextView oldsaleTv = ViewHolder.get(view, R.id.old_sale_piece);
		TextView nowsaleTv = ViewHolder.get(view, R.id.now_sale_piece);
		TextView discountTv = ViewHolder.get(view, R.id.bigbind_discount_tv);
		TextView soldnumberTv = ViewHolder
				.get(view, R.id.bigbind_soldnumber_tv);
		ImageView img = ViewHolder.get(view, R.id.bigbind_commodity_iv);

		describeTv.setText(list.get(position).getDescribe());
		oldsaleTv.setText(list.get(position).getOldsale());
		nowsaleTv.setText(list.get(position).getNowsale());
		discountTv.setText(list.get(position).getDiscount());
		soldnumberTv.setText(list.get(position).getSoldnumber());
		// A null or empty image address shows the placeholder drawable, because of the
		// showImageForEmptyUri option.
		ImageLoader.getInstance().displayImage(list.get(position).getImageaddress(),img, options);
		return view;
	}

}
