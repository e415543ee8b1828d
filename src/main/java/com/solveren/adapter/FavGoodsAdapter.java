/*
 * Binds a list of FavGoods to grid cells: each cell shows the item's image, its title, its market
 * and sale prices after a ￥ sign, and its discount followed by 折. Tapping a cell opens
 * ProductDetailActivity with a page address built from the item's productId. One set of image
 * options is built in the constructor and serves every getView call, and child views on recycled
 * cells are found through ViewHolder.get.
 */
package com.solveren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.FavGoods;
import com.solveren.ui.ProductDetailActivity;
import com.solveren.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class FavGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<FavGoods> list;
	private DisplayImageOptions options;

	public FavGoodsAdapter(Context context, List<FavGoods> list) {
		this.context = context;
		this.list = list;
		// The same placeholder covers loading, an empty URI and a failed load. Images are cached
		// on disk but not in memory, and RGB_565 uses two bytes per pixel rather than four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_flash_sale_bg)
				.showImageForEmptyUri(R.drawable.default_flash_sale_bg).showImageOnFail(R.drawable.default_flash_sale_bg)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells rather than throwing.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// A cell is inflated only when the AdapterView offers none to reuse; a reused cell has
			// its fields rewritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_bigbind_item, null);
		}
		TextView describeTv = (TextView) ViewHolder.get(convertView, R.id.bigbind_describe_tv);
		TextView oldSaleTv = (TextView) ViewHolder.get(convertView, R.id.old_sale_piece);
		TextView nowSaleTv = (TextView) ViewHolder.get(convertView, R.id.now_sale_piece);
		TextView discountTv = (TextView) ViewHolder.get(convertView, R.id.bigbind_discount_tv);
		TextView soldNumberTv = (TextView) ViewHolder.get(convertView, R.id.bigbind_soldnumber_tv);
		ImageView commodityIv = (ImageView) ViewHolder.get(convertView, R.id.bigbind_commodity_iv);

		ImageLoader.getInstance().displayImage(list.get(position).logoUrl, commodityIv, options);
		describeTv.setText(list.get(position).title);
		oldSaleTv.setText("￥" + list.get(position).marketPrice);
		nowSaleTv.setText("￥" + list.get(position).salePrice);
		discountTv.setText(list.get(position).discount + "折");

		// A new listener is set on each bind so that it captures this call's position, which is
		// why position is final.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				String url = "http://www.shop.example/app_h5/details.html?&product_id=" + list.get(position).productId;
				intent.putExtra("url", url);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
