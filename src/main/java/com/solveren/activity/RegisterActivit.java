/*
 * Registers with a phone number and SMS code, or with an email. Button clicks are validated in
 * onClick and then sent through request, which runs the network call on a background task. request
 * parses the JSON reply and either shows the server's message or hands the account back.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lannevex.utils.ToastUtils;
import com.solveren.R;
import com.solveren.engine.impl.LoginEngineImpl;
import com.solveren.util.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册（旧登录页 taobao.LoginActivity 的注册入口，旧接口 passport-get_sms_vcode、passport-create）：
 * 手机号加短信验证码，或邮箱；密码输入两次。注册成功后把帐号和密码交回 LoginActivity，由它登录并跳转
 */
public class RegisterActivit extends BaseActivity implements OnClickListener {

	private EditText etName;
	private EditText etCode;
	private EditText etPwd;
	private EditText etConfirm;
	private LoginEngineImpl loginEngImpl = new LoginEngineImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_old);
		etName = (EditText) findViewById(R.id.et_register_name);
		etCode = (EditText) findViewById(R.id.et_register_code);
		etPwd = (EditText) findViewById(R.id.et_register_pwd);
		etConfirm = (EditText) findViewById(R.id.et_register_confirm);
		findViewById(R.id.rl_reback).setOnClickListener(this);
		findViewById(R.id.bt_register_get_code).setOnClickListener(this);
		findViewById(R.id.bt_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All fields are read on every click, including back, so each branch below can use them
		// without reading again.
		String name = etName.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		String pwd = etPwd.getText().toString().trim();
		boolean isPhoneNum = ToolUtil.isMobileNO(name);
		if (v.getId() == R.id.rl_reback) {
			finish();
		} else if (v.getId() == R.id.bt_register_get_code) {
			// A code can be requested only for a valid mobile number; any other entry gets a
			// prompt instead.
			if (isPhoneNum) {
				request(false, name, null, null, null, true);
			} else {
				ToastUtils.show("请输入手机号码");
			}
		} else if (TextUtils.isEmpty(name)) {
			ToastUtils.show("请输入手机号或邮箱");
		} else if (isPhoneNum && TextUtils.isEmpty(code)) {
			ToastUtils.show("请输入验证码");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtils.show("请输入密码");
		} else {
			// The confirmation password is not compared here; it is passed to register along with
			// the password.
			request(true, name, pwd, etConfirm.getText().toString().trim(), code, isPhoneNum);
		}
	}

	/**
	 * 发送验证码（register 为 false）或注册；失败时提示服务器的 msg
	 */
	private void request(final boolean register, final String name, final String pwd, final String confirm,
			final String code, final boolean isPhoneNum) {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				return register ? loginEngImpl.register(name, pwd, confirm, code, isPhoneNum)
						: loginEngImpl.getRegisterSMS(name);
			}

			protected void onPostExecute(String result) {
				// The empty defaults mean an unparseable reply leaves status empty. That counts as
				// failure and shows the generic retry text.
				String status = "", msg = "";
				try {
					JSONObject json = new JSONObject(result);
					status = json.optString("status");
					msg = json.optString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!"success".equals(status)) {
					ToastUtils.show(TextUtils.isEmpty(msg) ? "请求失败,请重试~" : msg);
				} else if (!register) {
					ToastUtils.show("验证码已发送");
				} else {
					// The username and password are returned to the calling activity with
					// RESULT_OK for it to log in.
					setResult(RESULT_OK, new Intent().putExtra("username", name).putExtra("pwd", pwd));
					finish();
				}
			}
		}.execute();
	}
}
