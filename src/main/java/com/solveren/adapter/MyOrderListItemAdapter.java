/*
 * Binds a list of OrderItem entries to ListView rows, showing each item's image, title, spec text,
 * quantity and sale price. Tapping the image opens ProductDetailActivity with a URL built from
 * that item's productId. The constructor fixes the data list and builds one DisplayImageOptions,
 * which getView reuses for every image load through the ImageLoader singleton.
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
import com.solveren.bean.OrderItem;
import com.solveren.ui.ProductDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MyOrderListItemAdapter extends BaseAdapter{
	private Context context;
	private List<OrderItem> dataList;
	/**
	 * The singleton must have been initialised with a configuration before displayImage runs, or
	 * the library throws.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public MyOrderListItemAdapter(Context context,List<OrderItem> list){
	this.context = context;
	this.dataList = list;
	// The same placeholder drawable covers loading, an empty URI and a failed load. RGB_565 stores
	// 2 bytes per pixel instead of 4 and drops alpha, which halves bitmap memory.
	options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.list_item_img)
			.showImageForEmptyUri(R.drawable.list_item_img)
			.showImageOnFail(R.drawable.list_item_img)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so the ListView never calls getItem or getView.
		return dataList==null?0:dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_activity_sure_order_goods_list, null);
		final OrderItem orderItem = dataList.get(position);
		
		ImageView logoIv = (ImageView)view.findViewById(R.id.logo_iv);
		imageLoader.displayImage(orderItem.logoUrl, logoIv,options);
		logoIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				Intent detailIntent = new Intent(context, ProductDetailActivity.class);
				String url = "http://www.shop.example/app_h5/details.html?&product_id=" + orderItem.productId;
				detailIntent.putExtra("url", url);
				// NEW_TASK lets startActivity succeed even when the context is not an Activity.
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(detailIntent);
			}
		});
		TextView goodNameTv = (TextView)view.findViewById(R.id.good_name_tv);
		// Appending an empty string makes the argument a String, so a null field shows as the text
		// null.
		goodNameTv.setText(orderItem.title+"");
		TextView goodColorTv = (TextView)view.findViewById(R.id.good_color_tv);
		goodColorTv.setText(orderItem.specInfo+"");
		TextView goodNumTv = (TextView)view.findViewById(R.id.good_num_tv);
		goodNumTv.setText("×"+orderItem.quantity);
		TextView goodPriceTv = (TextView)view.findViewById(R.id.good_price_tv);
		goodPriceTv.setText("￥"+orderItem.salePrice);
		return view;
	}

}
