/*
 * Lists the member's coupons. onCreate sets up the title bar and the empty-state text, then
 * queryList posts a signed request carrying the session. The reply fills the list, or the empty
 * text is shown instead when the reply fails handleError or has no items.
 */
package com.solveren.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.MineCouponAdapter;
import com.solveren.bean.Coupon;
import com.solveren.bean.CouponInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的优惠券
 * 
 */

public class MineCouponActivity extends BaseActivity {

	/**
	 * The empty-state text, shown in place of the list whenever no coupons come back.
	 */
	TextView noTv;

	/**
	 * Created on the first reply that has items and reused afterwards; queryList runs only once,
	 * from onCreate.
	 */
	MineCouponAdapter couponAdapter;

	private ListView couponLv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_coupon);
		initView();
		queryList();
	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("我的优惠券");
		titleUtil.setBack(this);
		noTv = (TextView) findViewById(R.id.mine_coupon_no_money_tv);
		couponLv = (ListView) findViewById(R.id.mine_coupon_lv);
		// Decorates noTv with the coupon_no_money drawable through the BaseActivity helper.
		this.setCommponIcon(R.drawable.coupon_no_money, noTv, 1, 150.0F, 58.0F, 2);
	}

	private void queryList() {

		// getSignValue signs a map that mirrors the posted session field; a field posted without
		// also being added here is left out of the signature.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);

		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"http://www.mall.example/openapi/emc_4112_member/coupon_list", params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<CouponInfo>>(
						this, true, false) {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							ReturnObjectInfo<CouponInfo> result) {
						// The reply's data is used only when handleError returns true; otherwise
						// the list is hidden and the empty text is shown.
						if (handleError(MineCouponActivity.this, result)) {
							// A null info, a null item list or an empty list all lead to the empty
							// state.
							if (result.info != null && result.info.items != null
									&& result.info.items.size() > 0) {
								List<Coupon> list = result.info.items;
								if (couponAdapter == null) {
									couponAdapter = new MineCouponAdapter(
											MineCouponActivity.this, list);
								}
								couponLv.setAdapter(couponAdapter);
								noTv.setVisibility(View.GONE);
								couponLv.setVisibility(View.VISIBLE);
							} else {
								couponLv.setVisibility(View.GONE);
								noTv.setVisibility(View.VISIBLE);
							}
						} else {
							couponLv.setVisibility(View.GONE);
							noTv.setVisibility(View.VISIBLE);
						}
					}
				});
	}
}
