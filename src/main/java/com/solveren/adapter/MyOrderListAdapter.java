/*
 * Binds OrderInfo records to order cards. Each card shows the order number, a nested
 * FullHeightListView of the order's items through a new MyOrderListItemAdapter, the item count,
 * freight, paid amount and creation time, and a status line with up to two action buttons. The
 * status string sets the texts and which buttons show at bind time. The click listeners check the
 * same string again to send the right button to payment or logistics and the left button to
 * comments. Payment stores the order id in the static GloableParams.orderId before opening the
 * browser activity.
 */
package com.solveren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.OrderInfo;
import com.solveren.ui.CommentActivity;
import com.solveren.ui.InterBrowserActivity;
import com.solveren.ui.LogisticsActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.ToolUtil;
import com.solveren.util.ViewHolder;
import com.solveren.widget.FullHeightListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 我的订单列表适配器
 * 
 * */
public class MyOrderListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderInfo> dataList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MyOrderListAdapter(Context context, List<OrderInfo> dataList) {
		this.context = context;
		this.dataList = dataList;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_flash_sale_bg)
				.showImageForEmptyUri(R.drawable.default_flash_sale_bg).showImageOnFail(R.drawable.default_flash_sale_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order_list, null);
		}

		// orderInfo is final so that the click listeners below capture this bind's order rather
		// than whatever a recycled card later shows.
		final OrderInfo orderInfo = dataList.get(position);

		TextView orderId = (TextView) ViewHolder.get(convertView, R.id.order_id_tv);
		orderId.setText("订单号：" + orderInfo.orderId);

		TextView yushouTv = (TextView) ViewHolder.get(convertView, R.id.yushou_tv);

		TextView statusTv = (TextView) ViewHolder.get(convertView, R.id.order_status_tv);
		FullHeightListView orderItemList = (FullHeightListView) ViewHolder.get(convertView, R.id.goods_item_listview);
		// A fresh item adapter is made on each bind and replaces the one a recycled card held, so
		// the nested list shows this order's orderItems.
		MyOrderListItemAdapter adapter = new MyOrderListItemAdapter(context, orderInfo.orderItems);
		orderItemList.setAdapter(adapter);

		TextView numTv = (TextView) ViewHolder.get(convertView, R.id.goods_num_tv);
		numTv.setText("共" + orderInfo.totalCount + "件");

		TextView feeTv = (TextView) ViewHolder.get(convertView, R.id.goods_fee_price_tv);
		feeTv.setText("运费：￥" + orderInfo.costFreight);

		TextView priceTv = (TextView) ViewHolder.get(convertView, R.id.goods_total_price_tv);
		priceTv.setText("实付：￥" + orderInfo.orderAmount);

		TextView dateTv = (TextView) ViewHolder.get(convertView, R.id.goods_data_tv);
		// createTime is text parsed with Long.valueOf and then formatted by ToolUtil.formatTime;
		// prefixing "" makes the result a String for setText.
		dateTv.setText("" + ToolUtil.formatTime(Long.valueOf(orderInfo.createTime).longValue()));

		TextView rightTv = (TextView) ViewHolder.get(convertView, R.id.goods_pay_tv);
		TextView leftTv = (TextView) ViewHolder.get(convertView, R.id.goods_cancle_tv);

		if (orderInfo.status.equals("1")) { // 1已完成，2待付款，3、4待收货，6已作废
			statusTv.setText("已完成");
			yushouTv.setVisibility(View.GONE);
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText("查看物流");
			// A completed order shows the comment button only when isComments is true; otherwise
			// only the logistics button is shown.
			if (orderInfo.isComments) {
				leftTv.setVisibility(View.VISIBLE);
				leftTv.setText("评论");
			} else {
				leftTv.setVisibility(View.GONE);
			}

		} else if (orderInfo.status.equals("2")) {
			statusTv.setText("待付款");
			yushouTv.setVisibility(View.GONE);
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText("付款");
			leftTv.setVisibility(View.GONE);
			leftTv.setText("取消订单");
		} else if (orderInfo.status.equals("3") || orderInfo.status.equals("4")) {
			statusTv.setText("待收货");
			yushouTv.setVisibility(View.GONE);
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText("查看物流");
			leftTv.setVisibility(View.GONE);
		} else if (orderInfo.status.equals("6")) {
			statusTv.setText("已作废");
			yushouTv.setVisibility(View.GONE);// 隐藏预售
			rightTv.setVisibility(View.GONE);
			leftTv.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind. Their branches mirror the display branches above,
		// so a click on status "6" or any other value does nothing.
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderInfo.status.equals("1")) {
					gotoLogisticsActivity(orderInfo);
				} else if (orderInfo.status.equals("2")) {
					gotoPayActivity(orderInfo);
				} else if (orderInfo.status.equals("3") || orderInfo.status.equals("4")) {
					gotoLogisticsActivity(orderInfo);
				}
			}
		});
		// The left button opens CommentActivity with the order id for status "1" and requests
		// cancellation for status "2".
		leftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderInfo.status.equals("1")) {
					Intent intent = new Intent(context, CommentActivity.class);
					intent.putExtra("orderId", orderInfo.orderId);
					context.startActivity(intent);
				} else if (orderInfo.status.equals("2")) {
					requestCancelOrder(orderInfo);
				}
			}
		});
		return convertView;
	}

	
	/**
	 * 去付款
	 */
	private void gotoPayActivity(OrderInfo orderInfo) {
		// The order id is written to the static GloableParams.orderId, where it stays after this
		// call returns. The intent carries the order's paymentUrl and a fixed title.
		Intent payIntent = new Intent(context, InterBrowserActivity.class);
		GloableParams.orderId=orderInfo.orderId;
		payIntent.putExtra("url", orderInfo.paymentUrl);
		payIntent.putExtra("titleName", "支付订单");
		context.startActivity(payIntent);
	}
	

	/**
	 * 去物流
	 */
	private void gotoLogisticsActivity(OrderInfo orderInfo) {
		// Serves both completed and awaiting-delivery orders and passes only the order id. Unlike
		// FavGoodsAdapter, no FLAG_ACTIVITY_NEW_TASK is added, so context needs to be an Activity.
		Intent wlIntent = new Intent(context, LogisticsActivity.class);
		wlIntent.putExtra("orderId", orderInfo.orderId);
		context.startActivity(wlIntent);
	}

	/**
	 * 请求取消订单
	 */
	private void requestCancelOrder(OrderInfo orderInfo) {
		
	}


}
