/*
 * Loads one order by the "orderId" extra and fills the detail layout with status, times, address,
 * items, costs and the log. queryOrderDetail is static so another screen can send the same signed
 * request with its own handler. This screen's handler stores the result in orderDetail and then
 * calls showOrder. The request repeats in onResume, so the page refreshes after returning from
 * payment. The pay button, visible only for status "2", opens the payment url in
 * InterBrowserActivity after storing the order id globally.
 */
package com.solveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.MyOrderListItemAdapter;
import com.solveren.bean.OrderDetail;
import com.solveren.bean.OrderLog;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToolUtil;
import com.solveren.widget.FullHeightListView;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @desc:订单详情（订单列表的一行、确认订单提交后打开），去付款
 * @className:OrderDetailActivity.java
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Null until the first successful response; it is set only by queryOrder's handler and read by
	 * showOrder and the pay button.
	 */
	private OrderDetail orderDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("订单详情");
		titleUtil.setBack(this);
		findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去付款
				Intent payIntent = new Intent(OrderDetailActivity.this, InterBrowserActivity.class);
				// The order id goes into GloableParams, since the payment screen receives only the
				// url and the title.
				GloableParams.orderId = orderDetail.orderId;
				payIntent.putExtra("url", orderDetail.paymentUrl);
				payIntent.putExtra("titleName", "支付订单");
				startActivity(payIntent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		queryOrder();
	}

	/**
	 * 查询订单详情（本页和评论页共用）
	 */
	static void queryOrderDetail(String orderId,
			JsonResponseHandleWithDialog<ReturnObjectInfo<OrderDetail>> handler) {
		// As in the other requests, the map only feeds the signature, and the params carry the
		// same fields plus "sign".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		map.put("orderId", orderId);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("orderId", orderId);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_member/order_detail",
				params, handler);
	}

	private void queryOrder() {
		queryOrderDetail(getIntent().getStringExtra("orderId"),
				new JsonResponseHandleWithDialog<ReturnObjectInfo<OrderDetail>>(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							ReturnObjectInfo<OrderDetail> result) {
						if (handleError(OrderDetailActivity.this, result) && result.info != null) {
							orderDetail = result.info;
							showOrder();
						}
					}
				});
	}

	private void showOrder() {
		setText(R.id.order_id_tv, "订单号：" + orderDetail.orderId);
		// A status code not listed below, such as "5", leaves the status text empty.
		String status = "";
		if ("1".equals(orderDetail.status)) { // 1已完成，2待付款，3、4待收货，6已作废
			status = "已完成";
		} else if ("2".equals(orderDetail.status)) {
			status = "待付款";
		} else if ("3".equals(orderDetail.status) || "4".equals(orderDetail.status)) {
			status = "待收货";
		} else if ("6".equals(orderDetail.status)) {
			status = "已作废";
		}
		setText(R.id.order_status_tv, status);
		// createTime is a string of Unix seconds; formatTime multiplies it by 1000 before
		// formatting.
		setText(R.id.order_time_tv, ToolUtil.formatTime(Long.valueOf(orderDetail.createTime).longValue()));
		// Without a shipping address, the three address views keep whatever text the layout gives
		// them.
		if (orderDetail.shippingAddress != null) {
			setText(R.id.name_tv, "收件人：" + orderDetail.shippingAddress.name);
			setText(R.id.tel_tv, orderDetail.shippingAddress.mobile);
			setText(R.id.address_tv, "收货地址：" + orderDetail.shippingAddress.area + orderDetail.shippingAddress.address);
		}
		FullHeightListView goodsList = (FullHeightListView) findViewById(R.id.goods_item_listview);
		// A new adapter is set each time data arrives, and FullHeightListView measures every row
		// so the items do not scroll inside the page.
		goodsList.setAdapter(new MyOrderListItemAdapter(this, orderDetail.orderItems));
		setText(R.id.goods_num_tv, "共" + orderDetail.totalCount + "件");
		setText(R.id.goods_total_price_tv, "商品金额：￥" + orderDetail.costItem);
		setText(R.id.goods_fee_price_tv, "运费：￥" + orderDetail.costFreight);
		setText(R.id.goods_must_price_tv, "应付金额：￥" + orderDetail.orderAmount);
		// An empty remark clears the view instead of showing the label with nothing after it.
		setText(R.id.order_remark_tv, TextUtils.isEmpty(orderDetail.orderRemark) ? "" : "备注：" + orderDetail.orderRemark);
		StringBuilder logs = new StringBuilder();
		if (orderDetail.orderLogs != null) {
			for (OrderLog log : orderDetail.orderLogs) {
				// Each entry becomes one "time text" line; the trim afterwards removes the last
				// newline, and a null log list leaves the view empty.
				logs.append(ToolUtil.formatTime(Long.parseLong(log.time))).append(" ").append(log.text).append("\n");
			}
		}
		setText(R.id.order_log_tv, logs.toString().trim());
		// Visibility is recomputed on every refresh, so the button hides once the status is no
		// longer "2".
		findViewById(R.id.pay_btn).setVisibility("2".equals(orderDetail.status) ? View.VISIBLE : View.GONE);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
