package com.solveren.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solveren.R;
import com.solveren.bean.AllOrder;
import com.solveren.engine.impl.OrderListImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：旧接口 member-orders 的第一页订单（个人中心、提交订单后打开，tag 为来源）
 */
public class MyOrderActivity extends BaseActivity {

	private ListView lvMyOrder;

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
		new AsyncTask<Void, Void, List<AllOrder>>() {
			protected List<AllOrder> doInBackground(Void... params) {
				OrderListImpl orderListImpl = new OrderListImpl();
				orderListImpl.getOrderListData(1);
				return orderListImpl.getOrderList();
			}

			protected void onPostExecute(List<AllOrder> result) {
				List<String> rows = new ArrayList<String>();
				for (AllOrder order : result) {
					rows.add("订单号：" + order.getOrder_id() + "\n" + order.getTitle() + " 共" + order.getItemnum()
							+ "件\n合计：￥" + order.getTotal_amount() + ("1".equals(order.getPay_status()) ? "  已付款" : "  待付款"));
				}
				lvMyOrder.setAdapter(new ArrayAdapter<String>(MyOrderActivity.this,
						android.R.layout.simple_list_item_1, rows));
			}
		}.execute();
	}
}
