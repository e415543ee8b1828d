/*
 * Shows the outcome of a gift-box application and, on success, fetches an invite code the user can
 * share. The KEY_RESULT extra picks the success or failure panel, and a missing extra defaults to
 * RESULT_ERROR. Only the success path starts queryId, which stores the code in a field that the
 * friend button reads. If the code is still empty when the button is tapped, it shows a message
 * and runs the query again instead of opening the share screen.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.lannevex.utils.NavegationUtil;
import com.lannevex.utils.ToastUtils;
import com.solveren.R;
import com.solveren.bean.DataReturnInfo;
import com.solveren.bean.GiftBoxInviteCode;
import com.solveren.engine.impl.GifBoxEngineImpl;

/**
 * 申请结果页
 */
public class GiftBoxCommitResult extends BaseActivity {
	public static final String KEY_RESULT = "result";
	/**
	 * RESULT_OK and RESULT_ERROR are the values callers put under KEY_RESULT.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = -1;
	private String code;
	private NavegationUtil nau;
	private Button btFriend;
	private UILApplication application;
	private GifBoxEngineImpl giftboxEng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_giftboxresult);
		nau = new NavegationUtil();
		nau.init(this);
		application = (UILApplication) getApplication();
		giftboxEng = new GifBoxEngineImpl();

		btFriend = (Button) findViewById(R.id.bt_giftboxresult_friend);
		btFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// code stays null until queryId's callback returns and is reset to null on
				// failure, so an early tap and a failed query both end here and start another
				// query.
				if (TextUtils.isEmpty(code)) {
					ToastUtils.show("数据异常，请重试");
					queryId();
				} else {
					Intent intent = new Intent(GiftBoxCommitResult.this, GiftBoxShareActivity.class);
					intent.putExtra("code", code);
					startActivity(intent);
				}
			}
		});

		int rs = getIntent().getIntExtra(KEY_RESULT, RESULT_ERROR);
		if (rs == RESULT_OK) {// OK
			queryId();
			findViewById(R.id.success_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.fail_tv).setVisibility(View.GONE);

		} else {// error
			findViewById(R.id.success_ll).setVisibility(View.GONE);
			findViewById(R.id.fail_tv).setVisibility(View.VISIBLE);
		}
	}

	private void queryId() {
		new AsyncTask<Void, Void, DataReturnInfo<GiftBoxInviteCode>>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected DataReturnInfo<GiftBoxInviteCode> doInBackground(Void... params) {

				// The campaign id is the one GiftBoxActivity stored on the application.
				return giftboxEng.getInviteCode(application.giftboxActId);
			}

			@Override
			protected void onPostExecute(DataReturnInfo<GiftBoxInviteCode> result) {
				// Statuses 1 and 4 both count as success and read data.inv_code, while any other
				// status shows the message and clears the code.
				if (result.status != 1 && result.status != 4) {
					ToastUtils.show(result.msg);
					code = null;
				} else {
					code = result.data.inv_code;
				}
			}
		}.execute();
	}

}
