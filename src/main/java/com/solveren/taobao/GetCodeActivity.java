/*
 * First step of sign-up and password reset: onClick validates the phone number, then either asks
 * the server to text a code or forwards phone and code to the next screen. The forgotPwd extra
 * read in onCreate picks both the title and the destination activity. getSMS sends a signed
 * request whose reply goes through handleError before the success toast.
 */
package com.solveren.taobao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solveren.R;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.ui.BaseActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 获取验证码（注册、忘记密码的第一步）：发送短信验证码，填写后带着 mobile、valCode 进入
 * RegisterActivity，forgotPwd 为 true 时进入 SetNewPwdActivity
 */
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText telEt;//手机号输入框
	private EditText codeEt;//验证码输入框

	private boolean forgotPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_code);
		// A missing extra defaults to false, so the screen acts as registration unless the caller
		// sets it.
		forgotPwd = getIntent().getBooleanExtra("forgotPwd", false);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle(forgotPwd ? getString(R.string.set_new_pwd_text) : getString(R.string.register_text));
		titleUtil.setBack(this);
		telEt = (EditText) findViewById(R.id.et_get_code_tel);
		codeEt = (EditText) findViewById(R.id.et_get_code_code);
		findViewById(R.id.bt_get_code).setOnClickListener(this);
		findViewById(R.id.bt_get_code_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler, so the phone checks run first for either; only the next
		// button reaches the code check, and the code is only required to be non-empty, not
		// verified here.
		ToolUtil.HideKeyboard(v);
		String telStr = telEt.getText().toString().trim();
		if (TextUtils.isEmpty(telStr)) {
			ToastUtil.show("请输入手机号码");
		} else if (!ToolUtil.isMobileNO(telStr)) {
			ToastUtil.show("您输入的手机号格式错误");
		} else if (v.getId() == R.id.bt_get_code) {
			getSMS(telStr);
		} else if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
			ToastUtil.show("请输入验证码");
		} else {
			// The entered code is passed on unverified, so the destination screen's request is
			// where a wrong code is rejected.
			Intent i = new Intent(this, forgotPwd ? SetNewPwdActivity.class : RegisterActivity.class);
			i.putExtra("mobile", telStr);
			i.putExtra("valCode", codeEt.getText().toString().trim());
			startActivity(i);
		}
	}

	/**
	 * 发送验证码
	 */
	private void getSMS(String telStr) {
		// The map must hold the same entries as the params, minus sign, because getSignValue signs
		// it; keys sort as is_app, phone, session, e.g. phone 123 gives is_app1phone123 followed
		// by session and its value, and a null session is left out of the signed string.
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
				"http://www.mall.example/openapi/memberverify/smsCode", params,
				new JsonResponseHandleWithDialog<BaseReturnInfo>(this, true, true) {
					public void onSuccess(int arg0, Header[] arg1, String arg2, BaseReturnInfo arg3) {
						if (handleError(GetCodeActivity.this, arg3)) {
							ToastUtil.show("验证码已发送");
						}
					}
				});
	}
}
