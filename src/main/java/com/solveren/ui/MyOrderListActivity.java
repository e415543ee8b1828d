/*
 * Shows the member's orders, filtered by the "status" string passed in the starting Intent, and
 * re-queries them on every resume. A successful response swaps in a new list and adapter, and
 * either the list panel or the empty-state panel is shown. Tapping an order opens its detail
 * screen with its orderId. The go button opens the main screen on its first tab.
 */
package com.solveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solveren.R;
import com.solveren.adapter.MyOrderListAdapter;
import com.solveren.bean.MyOrderInfo;
import com.solveren.bean.OrderInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyOrderListActivity extends BaseActivity {
	private TitleUtil titleUtil;
	private ListView listView;
	private MyOrderListAdapter adapter;
	private List<OrderInfo> orderList = new ArrayList<OrderInfo>() ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("我的订单");
		titleUtil.setBack(this);
		initView();
	}
	
	private void queryOrders(){
		// The same status value goes into both the signed map and the posted params, so the
		// signature covers it.
		String status = getIntent().getStringExtra("status");
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		map.put("status",status);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("status",status);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("http://www.shop.example/openapi/emc_4112_member/order_list",
				params, new JsonResponseHandleWithDialog<ReturnObjectInfo<MyOrderInfo>>(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							ReturnObjectInfo<MyOrderInfo> result) {
						if(handleError(MyOrderListActivity.this, result)){
							if(result.info != null) {
								// When info is missing the previous list is kept and shown again.
								orderList = result.info.items;
							}
							if(orderList != null && orderList.size() > 0) {
								findViewById(R.id.has_list_ll).setVisibility(View.VISIBLE);
								findViewById(R.id.no_list_ll).setVisibility(View.GONE);
							} else {
								findViewById(R.id.has_list_ll).setVisibility(View.GONE);
								findViewById(R.id.no_list_ll).setVisibility(View.VISIBLE);	
							}
							// A fresh adapter over the current orderList means the click handler's
							// orderList.get(position) reads the same list the rows were drawn
							// from.
							adapter = new MyOrderListAdapter(MyOrderListActivity.this, orderList);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
	@Override
	public void onResume() {
		// The request is asynchronous, so calling it before super.onResume only starts it; the
		// list is filled when the response arrives.
		queryOrders();
		super.onResume();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.orders_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyOrderListActivity.this, OrderDetailActivity.class);
				// Position indexes orderList, which is the list the current adapter displays.
				intent.putExtra("orderId", orderList.get(position).orderId);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.go_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderListActivity.this, MainActivity.class);
				intent.putExtra("currentTab", 0);
				// Starts the main screen in a new task on its first tab; this screen is not
				// finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyOrderListActivity.this.startActivity(intent);
			}
		});
	}

}
