/*
 * Binds a list of Product entries to recycled search-result rows: title, market and sale price, a
 * sold-out marker, a strip of promotion badges and the product image. Tapping a row opens
 * ProductDetailActivity for that productId. Because rows are reused, getView rewrites every piece
 * of per-row state on each call. Badge styling is delegated to setTextBackground, which maps a
 * promotion tagId to fixed label text, a background and a color.
 */
package com.solveren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.Product;
import com.solveren.bean.Promotion;
import com.solveren.ui.ProductDetailActivity;
import com.solveren.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private List<Product> list;
	private Context context;
	private DisplayImageOptions options;

	public SearchResultAdapter(Context context, List<Product> list) {
		this.context = context;
		this.list = list;
		// Images are cached on disk only, so a row scrolled back into view is decoded again from
		// disk rather than taken from memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_flash_sale_bg)
				.showImageForEmptyUri(R.drawable.default_flash_sale_bg)
				.showImageOnFail(R.drawable.default_flash_sale_bg)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A null convertView means there is no row to recycle. Otherwise the passed row still
		// shows the previous product, and every field below must be overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_search_reault_item, null);
		}
		final TextView describeTv = ViewHolder.get(convertView,
				R.id.search_result_describe_tv);
		final TextView oldSaleTv = ViewHolder.get(convertView,
				R.id.search_result_oldsale_tv);
		final TextView nowSaleTv = ViewHolder.get(convertView,
				R.id.search_result_nowsale_tv);
		final ImageView commodityIv = ViewHolder.get(convertView,
				R.id.search_result_commodity_image);
		ImageView noIv = ViewHolder.get(convertView, R.id.has_over_iv);
		// Stock below 1 shows the marker: storeRest 0 shows it and 1 hides it. Both branches set
		// visibility, so a recycled row never keeps its old state.
		if (list.get(position) != null && list.get(position).storeRest < 1) {
			noIv.setVisibility(View.VISIBLE);
		} else {
			noIv.setVisibility(View.GONE);
		}
		describeTv.setText(list.get(position).title);
		// The int cast drops any fraction of marketPrice, so 99.9 would display as ￥99. salePrice
		// is shown in its own string form with no symbol.
		oldSaleTv.setText("￥"
				+ String.valueOf((int) list.get(position).marketPrice));
		nowSaleTv.setText(String.valueOf(list.get(position).salePrice));
		LinearLayout promotionLl = ViewHolder.get(convertView,
				R.id.search_promtion_ll);
		if (list.get(position) != null && list.get(position).promotions != null
				&& list.get(position).promotions.size() > 0) {
			List<Promotion> promotionList = list.get(position).promotions;
			// Old badges are cleared first in both branches, because a recycled row still holds
			// the previous product's badges.
			promotionLl.removeAllViews();
			for (int i = 0; i < promotionList.size(); i++) {
				Promotion promotion = promotionList.get(i);
				TextView textView = new TextView(context);
				textView.setTextSize(10);
				// A blank or null tag leaves the text empty, and setTextBackground then overwrites
				// the text for any known tagId.
				if(promotion.tag!= null && !promotion.tag.trim().equals("")){
				textView.setText(promotion.tag);
				}
				setTextBackground(textView, promotion);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins and padding are raw pixels, while setTextSize(10) is in scaled pixels.
				// Badge text therefore follows font settings, but the spacing does not.
				ll.setMargins(10, 0, 0, 0);
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(7, 3, 7, 3);
				promotionLl.addView(textView, ll);
			}
		} else {
			// With no promotions, a single badge shows the discount value followed by a fixed
			// suffix character, in white on the red color resource.
			promotionLl.removeAllViews();
			TextView textView = new TextView(context);
			textView.setTextSize(10);
			textView.setText(list.get(position).discount+"折");
			textView.setBackgroundResource(R.color.red_buy_baby_confirm_but);
			textView.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setMargins(10, 0, 0, 0);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(7, 3, 7, 3);
			promotionLl.addView(textView, ll);
			
		}

		// The listener is replaced on every bind and reads list.get(position) when tapped, so it
		// opens whatever product sits at that index at click time.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				Intent detailIntent = new Intent(context, ProductDetailActivity.class);
				String url = "http://www.shop.example/app_h5/details.html?&product_id=" + list.get(position).productId;
				detailIntent.putExtra("url", url);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(detailIntent);
			}
		});

		ImageLoader.getInstance().displayImage(list.get(position).logoUrl,
				commodityIv, options);

		return convertView;
	}

	/**
	 * Compares the trimmed tagId against seven fixed ids, so a tagId of " 7 " still matches 7.
	 * Each match replaces the text with a fixed label and sets its own drawable and text color.
	 */
	private void setTextBackground(TextView textView, Promotion promotion) {
		if (promotion.tagId.trim().equals("7")) {
			textView.setText("送优惠券");
			textView.setBackgroundResource(R.drawable.promotion_coupon_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_coupon_color));
		} else if (promotion.tagId.trim().equals("3")) {
			textView.setText("送赠品");
			textView.setBackgroundResource(R.drawable.promotion_add_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_fullpresent_color));
		} else if (promotion.tagId.trim().equals("51")) {
			textView.setText("限时抢购");
			textView.setBackgroundResource(R.drawable.promotion_buypresent_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_buypresent_color));
		} else if (promotion.tagId.trim().equals("6")) {
			textView.setText("包邮");
			textView.setBackgroundResource(R.drawable.promotion_gabalnara_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_gabalnara_color));
		} else if (promotion.tagId.trim().equals("5")) {
			textView.setText("送积分");
			textView.setBackgroundResource(R.drawable.promotion_seckill_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_seckill_color));
		} else if (promotion.tagId.trim().equals("8")) {
			textView.setText("减价");
			textView.setBackgroundResource(R.drawable.promotion_fullsubtract_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_fullsubtract_color));
		} else if (promotion.tagId.trim().equals("4")) {
			textView.setText("打折");
			textView.setBackgroundResource(R.drawable.promotion_discount_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_discount_color));
		} else {
			textView.setBackgroundResource(R.drawable.promotion_coupon_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_coupon_color));
		}
	}

}
