/*
 * Shows the current member's coupons filtered by status and reloads the list whenever a different
 * status radio button is picked. onCreate creates the query engine and Gson, wires the radio group
 * to this activity, then loads status "1". Every load goes through queryCounps, which runs an
 * AsyncTask. It shows a progress dialog on the UI thread, calls the engine and parses the JSON off
 * it, then installs a fresh MyCoupsAdapter on the list. The background step reads
 * GloableParams.member_id and fills errMSG, which onPostExecute reads once it runs.
 */
package com.solveren.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevex.constant.GloableParams;
import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.NavegationUtil;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.MoreLineRadioGroup;
import com.solveren.R;
import com.solveren.bean.MyCoupon;
import com.solveren.engine.impl.MyCouponsEngineImpl;

import java.util.ArrayList;

public class MyCouponsActivity extends BaseActivity implements MoreLineRadioGroup.OnCheckedChangeListener {

	private MoreLineRadioGroup rgStatus;
	private ListView lvMyCoupon;

	/**
	 * Status codes passed to the engine; each is paired with one radio button id in
	 * onCheckedChanged.
	 */
	private final String STATE_UNUSE = "1";
	private final String STATE_USED = "2";
	private final String STATE_DATED = "3";

	/**
	 * Shared by every query task, so both must be created in onCreate before the first queryCounps
	 * call.
	 */
	private MyCouponsEngineImpl mycouponsEng;
	private Gson gson;
	
	private NavegationUtil navUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mycoupon);

		mycouponsEng = new MyCouponsEngineImpl();
		gson = new Gson();
		
		navUtil  = new NavegationUtil();
		navUtil.init(this);
		navUtil.setTitle("我的优惠券");
		
		rgStatus = (MoreLineRadioGroup) findViewById(R.id.rg_mycoupons);
		rgStatus.setOnCheckedChangeListener(this);

		lvMyCoupon = (ListView) findViewById(R.id.lv_mycoupons);

		// Initial load, made without waiting for any radio callback.
		queryCounps(STATE_UNUSE);

	}

	/**
	 * No earlier task is cancelled, so the list ends up showing the result of whichever task's
	 * onPostExecute runs last.
	 */
	private void queryCounps(final String couponStatus) {
		new AsyncTask<Void, Void, ArrayList<MyCoupon>>() {

			private ProgressDialog mProgress = null;
			// Set only when the server answers with status false; an exception leaves it null, so
			// no toast is shown.
			private String errMSG;

			@Override
			protected void onPreExecute() {
				mProgress = BaseHelper.showProgress(MyCouponsActivity.this,
						null, "正在查询,请稍等...", false, true);
			}

			@Override
			protected ArrayList<MyCoupon> doInBackground(Void... params) {
				try {
					String jsonRs = mycouponsEng.queryMyCoupons(
							GloableParams.member_id, couponStatus);
					JSONObject rs = JSONObject.parseObject(jsonRs);

					// A response without a "status" key gives a null Boolean whose unboxing
					// throws, and the catch below turns that into a null result.
					boolean status = rs.getBoolean("status");
					if (!status) {
						errMSG = rs.getString("msg");
						return null;
					}

					// The "list" array is taken back out as text and handed to Gson; the TypeToken
					// supplies the element type ArrayList<MyCoupon>, which a plain class literal
					// cannot carry.
					String s = rs.getString("list");

					ArrayList<MyCoupon> list = gson.fromJson(s,
							new TypeToken<ArrayList<MyCoupon>>() {
							}.getType());

					return list;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<MyCoupon> result) {
				super.onPostExecute(result);

				if (mProgress != null && mProgress.isShowing())
					mProgress.dismiss();

				if (result == null) {
					if (!TextUtils.isEmpty(errMSG)) {
						ToastUtils.show(errMSG);
					}
					// An adapter is still set with null data so coupons from the previously chosen
					// status are cleared; the adapter reports zero rows for null.
					lvMyCoupon.setAdapter(new MyCoupsAdapter(
							MyCouponsActivity.this, null));
				} else {
					lvMyCoupon.setAdapter(new MyCoupsAdapter(
							MyCouponsActivity.this, result));
				}

			}

		}.execute();
	}

	@Override
	public void onCheckedChanged(MoreLineRadioGroup group, int checkedId) {
		// checkedId is the view id of the chosen radio button; any other id leaves the list as it
		// is.
		switch (checkedId) {
		case R.id.rb_mycoupons_unuse:
			queryCounps(STATE_UNUSE);
			break;
		case R.id.rb_mycoupons_used:
			queryCounps(STATE_USED);
			break;
		case R.id.rb_mycoupons_dated:
			queryCounps(STATE_DATED);
			break;
		}

	}
}
