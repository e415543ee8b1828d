/*
 * Shows delivery tracking for one order: the carrier logo, name, tracking number, a status label
 * and a list of tracking entries. initData reads the "orderId" extra and posts a signed request;
 * the response handler fills the header views, binds the entries to a LogisticsAdapter and
 * switches between the info views and the no-message text. With no "orderId" extra, no request is
 * sent and the views keep their layout defaults.
 */
package com.solveren.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.LogisticsAdapter;
import com.solveren.bean.Logistics;
import com.solveren.bean.LogisticsInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 查看物流界面
 */
public class LogisticsActivity extends BaseActivity {

	LogisticsAdapter logisticsAdapter;
	RelativeLayout messageRl;
	LinearLayout messageLl;
	TextView noMessageTv;
	ImageView logisticsIv;
	TextView nameTv;
	TextView codeTv;
	TextView stateTv;
	ListView mine_logistics_lv;

	/**
	 * Tracking entries from the latest response, handed to the adapter when it is first created.
	 */
	List<Logistics> content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_logistics);
		initView();
		initData();
	}

	private void initData() {
		if (this.getIntent().hasExtra("orderId")) {
			queryLogisticsList(this.getIntent().getStringExtra("orderId"));
		}
	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("查看物流");
		titleUtil.setBack(this);

		messageRl = (RelativeLayout) findViewById(R.id.logistics_message_rl);
		messageLl = (LinearLayout) findViewById(R.id.logistics_message_ll);
		noMessageTv = (TextView) findViewById(R.id.logistics_no_message_tv);
		logisticsIv = (ImageView) findViewById(R.id.mine_logistics_icon);
		nameTv = (TextView) findViewById(R.id.mine_logistics_name_tv);
		codeTv = (TextView) findViewById(R.id.mine_logistics_code_tv);
		stateTv = (TextView) findViewById(R.id.mine_logistics_state_tv);
		mine_logistics_lv = (ListView) findViewById(R.id.mine_logistics_lv);
		// A null divider removes the separator lines between tracking rows.
		mine_logistics_lv.setDivider(null);
	}

	/**
	 * 获取物流信息
	 */
	private void queryLogisticsList(String orderId) {
		Map<String, Object> mapValue = new HashMap<String, Object>();
		mapValue.put("orderId", orderId);
		mapValue.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("session", GloableParams.session);
		// The sign covers only the orderId and session put in mapValue, so both maps must hold the
		// same fields.
		params.put("sign", HttpRequestClient.getSignValue(mapValue));
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/openapi/emc_4112_member/order_delivery_info",
						params,
						new JsonResponseHandleWithDialog<ReturnObjectInfo<LogisticsInfo>>(
								LogisticsActivity.this, true, false) {

							@Override
							public void onSuccess(
									int statusCode,
									Header[] headers,
									String responseString,
									ReturnObjectInfo<LogisticsInfo> result) {
								if (handleError(LogisticsActivity.this, result)) {
									ImageLoader.getInstance().displayImage(
											result.info.logo, logisticsIv);
									nameTv.setText(result.info.company);
									codeTv.setText(result.info.No);
									content = result.info.content;
									// Status codes "0" to "7" each map to a fixed label; any other
									// value leaves stateTv with its earlier text.
									if (result.info.status.trim().equals("0")) {
										stateTv.setText("在途");
									} else if (result.info.status.trim().equals(
											"1")) {
										stateTv.setText("揽件");
									} else if (result.info.status.trim().equals(
											"2")) {
										stateTv.setText("疑难");
									} else if (result.info.status.trim().equals(
											"3")) {
										stateTv.setText("签收");
									} else if (result.info.status.trim().equals(
											"4")) {
										stateTv.setText("退签");
									} else if (result.info.status.trim().equals(
											"5")) {
										stateTv.setText("派件");
									} else if (result.info.status.trim().equals(
											"6")) {
										stateTv.setText("退回");
									} else if (result.info.status.trim().equals(
											"7")) {
										stateTv.setText("转投");
									}
									// The adapter is created once with the first content list;
									// later responses reuse it, and it keeps the list it was built
									// with.
									if (logisticsAdapter == null) {
										logisticsAdapter = new LogisticsAdapter(
												LogisticsActivity.this, content);
									}
									mine_logistics_lv.setAdapter(logisticsAdapter);
									messageRl.setVisibility(View.VISIBLE);
									messageLl.setVisibility(View.VISIBLE);
									noMessageTv.setVisibility(View.GONE);
								} else {
									noMessageTv.setVisibility(View.VISIBLE);
									messageRl.setVisibility(View.GONE);
									messageLl.setVisibility(View.GONE);
								}
							}
						});
	}
}
