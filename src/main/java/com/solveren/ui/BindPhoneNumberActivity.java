/*
 * Binds a phone number to the signed-in account in two steps. getSMS posts the phone, is_app=1 and
 * the session, signed, to the smsCode endpoint. On success it starts a once-per-second countdown
 * on the get-code button through the handler, and the button stays disabled until the countdown
 * ends. The bind button checks the phone and code and posts them to the bindPhone endpoint,
 * finishing the screen on success. Pending handler messages are dropped in onDestroy.
 */
package com.solveren.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solveren.R;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @desc:绑定手机号页面
 * @className:BindPhoneNumberActivity.java
 */
public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener{

	EditText numberEt;//手机号输入框

	EditText codeEt;//验证码输入框

	Button getCodeBtn;//获取验证码
	Button bindingBtn;//立即绑定
	
	private final int MSG_WAIT_SMS = 4;
	private final int MSG_CLEAR_SMS = 5;
	/**
	 * Seconds shown on the get-code button; set back to 60 when the countdown ends.
	 */
	private int waitSMSLeftTime = 60;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_mumber);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Drops every queued countdown message, so the handler does not update the button after
		// the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("绑定设置");
		titleUtil.setBack(this);

		numberEt = (EditText) findViewById(R.id.phone_number_et);
		codeEt = (EditText) findViewById(R.id.phone_code_et);
		getCodeBtn = (Button) findViewById(R.id.phone_getcode_btn);
		bindingBtn = (Button) findViewById(R.id.phone_binding_btn);

		getCodeBtn.setOnClickListener(this);
		bindingBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.phone_getcode_btn:
			String telStr = numberEt.getText().toString().trim();
			// Emptiness is checked before format, so an empty field gets its own message.
			if (TextUtils.isEmpty(telStr)) {
				ToastUtil.show("请输入手机号码");
				return;
			}
			if (!ToolUtil.isMobileNO(telStr)) {
				ToastUtil.show("您输入的手机号格式错误");
				return;
			}
			getSMS("signup", telStr);
			break;
		case R.id.phone_binding_btn:
			String telStrs = numberEt.getText().toString().trim();
			String smscode = codeEt.getText().toString().trim();
			// Checks run in this order: phone empty, code empty, phone format.
			if (TextUtils.isEmpty(telStrs)) {
				ToastUtil.show("请输入手机号码");
				return;
			}
			if (TextUtils.isEmpty(smscode)) {
				ToastUtil.show("请输入验证码");
				return;
			}
			if (!ToolUtil.isMobileNO(telStrs)) {
				ToastUtil.show("您输入的手机号格式错误");
				return;
			}
			bindPhone(telStrs,smscode);
			break;
		}
		
	}

	/**
	 * 
	 * @desc:绑定手机
	 */

	private void bindPhone(String telStr,String smscode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", telStr);
		map.put("smscode", smscode);
		// is_app goes into both the map and the params as the integer 1, so the signed value
		// matches the posted one.
		map.put("is_app", 1);
		map.put("session", GloableParams.session);

		RequestParams params = new RequestParams();
		params.put("phone", telStr);
		params.put("is_app", 1);
		params.put("smscode", smscode);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.mall.example/openapi/memberverify/bindPhone", params,
				new JsonResponseHandleWithDialog<BaseReturnInfo>(this, true,
						true) {
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							BaseReturnInfo arg3) {
						if (handleError(BindPhoneNumberActivity.this, arg3)) {
							ToastUtil.show("绑定手机号成功");
							finish();
						}
					}

				});		
	}


	/**
	 * 发送验证码
	 * 
	 * @param smsType
	 */
	private void getSMS(String smsType, String telStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", telStr);
		map.put("is_app", 1);
		map.put("session", GloableParams.session);

		RequestParams params = new RequestParams();
		params.put("phone", telStr);
		params.put("is_app", 1);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));

		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.mall.example/openapi/memberverify/smsCode", params,
				new JsonResponseHandleWithDialog<BaseReturnInfo>(this, true,
						true) {
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							BaseReturnInfo arg3) {
						if (handleError(BindPhoneNumberActivity.this, arg3)) {
							// The countdown starts only after handleError accepts the SMS
							// response, so a failed request leaves the button enabled.
							handler.sendEmptyMessage(MSG_WAIT_SMS);
						}
					}

				});
	}

	/**
	 * 
	 * @desc:等待验证码时间文字变化
	 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WAIT_SMS:
				// Every tick keeps the button greyed out and unclickable and shows the remaining
				// seconds.
				getCodeBtn.setBackgroundResource(R.drawable.shape_c1c1c1_btn);
				getCodeBtn.setClickable(false);
				getCodeBtn.setText(String.valueOf(waitSMSLeftTime) + "秒");

				// First tick: the button shows "60秒" and the counter drops to 59. The tick that
				// shows "0秒" queues MSG_CLEAR_SMS at once, ahead of the tick delayed by 1000 ms on
				// the next line. The clear message therefore runs first and cancels that tick,
				// ending the loop after 61 displays.
				if (waitSMSLeftTime > 0) {
					waitSMSLeftTime--;
				} else {
					sendEmptyMessage(MSG_CLEAR_SMS);
				}
				sendEmptyMessageDelayed(MSG_WAIT_SMS, 1000);
				break;
			case MSG_CLEAR_SMS:
				getCodeBtn.setText(getString(R.string.get_code_text));
				getCodeBtn.setBackgroundResource(R.drawable.shape_ff1155_btn);
				getCodeBtn.setClickable(true);
				waitSMSLeftTime = 60;
				// Cancels the tick that is already scheduled; without this the countdown would
				// start again from 60.
				removeMessages(MSG_WAIT_SMS);
				break;
			}
		}
	};

}
