/*
 * Loads the first page of orders on a background task and lists each one as a text row. A tapped
 * row loads that order's details into a dialog. For an unpaid order, the dialog button requests a
 * payment id and opens the payment page in InterBrowser. The field orders holds the last loaded
 * list and maps row positions back to orders.
 */
package com.solveren.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.ToastUtils;
import com.solveren.R;
import com.solveren.bean.AllOrder;
import com.solveren.bean.Consignee;
import com.solveren.bean.NeedPayOrderProduct;
import com.solveren.engine.impl.GetPaymentId;
import com.solveren.engine.impl.OrderDetailsEngineImpl;
import com.solveren.engine.impl.OrderListImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：旧接口 member-orders 的第一页订单（个人中心、提交订单后打开，tag 为来源），点击订单看详情，未付款的可以去付款
 */
public class MyOrderActivity extends BaseActivity {

	private ListView lvMyOrder;
	private List<AllOrder> orders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		lvMyOrder = (ListView) findViewById(R.id.lv_my_order);
		findViewById(R.id.rl_reback).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvMyOrder.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// orders is filled in the same onPostExecute that sets the adapter, so the list
				// has rows to tap only once orders is set.
				showDetails(orders.get(position).getOrder_id());
			}
		});
		new AsyncTask<Void, Void, List<AllOrder>>() {
			protected List<AllOrder> doInBackground(Void... params) {
				OrderListImpl orderListImpl = new OrderListImpl();
				// Only page 1 is requested, so later pages never appear here.
				orderListImpl.getOrderListData(1);
				return orderListImpl.getOrderList();
			}

			protected void onPostExecute(List<AllOrder> result) {
				orders = result;
				List<String> rows = new ArrayList<String>();
				for (AllOrder order : result) {
					// A pay status of "1" is shown as paid, and any other value as pending. The
					// same rule decides unpaid in showDetails.
					rows.add("订单号：" + order.getOrder_id() + "\n" + order.getTitle() + " 共" + order.getItemnum()
							+ "件\n合计：￥" + order.getTotal_amount() + ("1".equals(order.getPay_status()) ? "  已付款" : "  待付款"));
				}
				lvMyOrder.setAdapter(new ArrayAdapter<String>(MyOrderActivity.this,
						android.R.layout.simple_list_item_1, rows));
			}
		}.execute();
	}

	/**
	 * 订单详情（旧接口 member-orderdetail），未付款时对话框的按钮是去付款
	 */
	private void showDetails(final String orderId) {
		new AsyncTask<Void, Void, OrderDetailsEngineImpl>() {
			protected OrderDetailsEngineImpl doInBackground(Void... params) {
				OrderDetailsEngineImpl details = new OrderDetailsEngineImpl();
				details.getOrderDetails(orderId);
				return details;
			}

			protected void onPostExecute(OrderDetailsEngineImpl details) {
				final AllOrder order = details.getOrderSingle();
				// A missing product list is treated as a failed load. The user gets a retry toast
				// and no dialog is shown.
				if (details.getNeedPayOrderProductsList() == null) {
					ToastUtils.show("订单详情加载失败,请重试~");
					return;
				}
				// Any pay status other than "1", including null, counts as unpaid and turns the
				// dialog button into the pay action.
				boolean unpaid = !"1".equals(details.getPayStatus());
				StringBuilder text = new StringBuilder("订单号：" + order.getOrder_id() + (unpaid ? "  待付款" : "  已付款"));
				for (NeedPayOrderProduct product : details.getNeedPayOrderProductsList()) {
					text.append("\n" + product.getName() + "  ￥" + product.getPrice() + " ×" + product.getQuantity());
				}
				Consignee consignee = details.getConsignee();
				text.append("\n收货人：" + consignee.getName() + " " + consignee.getMobile() + "\n" + consignee.getAddr()
						+ "\n合计：￥" + order.getTotal_amount());
				// Only unpaid orders get a click handler. Paid orders get the plain confirm button
				// with a null listener.
				BaseHelper.showDialog(MyOrderActivity.this, "订单详情", text.toString(), true, unpaid ? "去付款" : "确定",
						unpaid ? new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								pay(order);
							}
						} : null, null).show();
			}
		}.execute();
	}

	/**
	 * 去付款：旧接口 paycenter-dopayment-order 生成支付单，在 InterBrowser 中打开支付服务的页面
	 */
	private void pay(final AllOrder order) {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				// The network call runs off the main thread. It uses the order's total, id and
				// memo to create a payment.
				return new GetPaymentId().getPaymentId(order.getTotal_amount(), order.getOrder_id(), order.getMemo());
			}

			protected void onPostExecute(String paymentId) {
				// A null payment id means the request failed. The user sees a toast and stays on
				// the dialog's page.
				if (paymentId == null) {
					ToastUtils.show("支付失败,请重试~");
					return;
				}
				Intent intent = new Intent(MyOrderActivity.this, InterBrowser.class);
				// The order id and the new payment id are passed to the payment page as query
				// parameters.
				intent.putExtra("url", "https://www.shop.example/wap/paycenter-order_app.html?order_id=" + order.getOrder_id()
						+ "&payment_id=" + paymentId);
				startActivity(intent);
			}
		}.execute();
	}
}
