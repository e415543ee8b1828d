/*
 * Lets the user set a new login password. The two entries are checked locally, then posted to the
 * reset endpoint together with the mobile number and verification code from the launching Intent
 * and the global session. Once handleError accepts the reply, it opens LoginLocalActivity and
 * closes itself.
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
import com.solveren.http.JsonResponseHandle;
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
 * 修改登录密码
 */
public class SetNewPwdActivity extends BaseActivity implements View.OnClickListener {
	private TitleUtil titleUtil;
	private EditText newPwdEt, againPwdEt;
	/**
	 * Read from the launching Intent only after a submit passes validation. A missing extra leaves
	 * the field at its previous value, which is null on first use.
	 */
	private String mobile, code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new_pwd);
		titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle(getString(R.string.set_new_pwd_text));
		titleUtil.setBack(this);
		initView();
	}

	private void initView() {
		newPwdEt = (EditText) findViewById(R.id.et_new_pwd);
		againPwdEt = (EditText) findViewById(R.id.et_again_new);
		findViewById(R.id.bt_sure_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure_update:
			ToolUtil.HideKeyboard(v);
			requestResetPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order, and only the first failing one shows its toast. Both inputs are
	 * trimmed first, so surrounding spaces neither count toward the length nor break the equality
	 * check.
	 */
	private void requestResetPwd() {

		String newpwdStr = newPwdEt.getText().toString().trim();
		String againPwdStr = againPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(newpwdStr)) {

			ToastUtil.show("请输入新密码");
		} else if (!newpwdStr.matches("[a-zA-Z0-9]*([a-zA-Z]+[0-9]+|[0-9]+[a-zA-Z]+)[0-9a-zA-Z]*")) {
			// Reached when the text is not made of letters and digits only, with at least one of
			// each: "abc123" passes, while "abcdef", "123456" and "abc-12" fail. Length is checked
			// separately, so "a1" passes here and fails at the next check.
			ToastUtil.show("密码为6-16位字母和数字组合");
		} else if (newpwdStr.length() < 6 || newpwdStr.length() > 16) {
			ToastUtil.show("密码为6-16位字母和数字组合");
		} else if (!newpwdStr.equals(againPwdStr)) {
			ToastUtil.show("两次输入的密码不一致，请重新输入 ");
		} else {
			if (getIntent().hasExtra("mobile"))
				mobile = getIntent().getStringExtra("mobile");
			if (getIntent().hasExtra("valCode"))
				code = getIntent().getStringExtra("valCode");
			// map repeats every posted field except sign, and its getSignValue result becomes
			// sign. A field added to or changed in params must change in map as well for the two
			// to agree.
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("mobile", mobile);
			map.put("password", newpwdStr);
			map.put("repeatPassword", againPwdStr);
			map.put("vcode", code);
			map.put("session", GloableParams.session);

			RequestParams params = new RequestParams();

			params.put("mobile", mobile);
			params.put("password", newpwdStr);
			params.put("session", GloableParams.session);
			params.put("repeatPassword", againPwdStr);
			params.put("vcode", code);
			params.put("sign", HttpRequestClient.getSignValue(map));
			HttpRequestClient.getAsyncHttpClient().post(this, "https://www.shop.example/openapi/emc_4112_passport/reset_pwd", params,
					new JsonResponseHandle<BaseReturnInfo>(this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString, BaseReturnInfo result) {
							// The screen moves on only when handleError returns true; otherwise
							// the entered passwords stay for another try.
							if (handleError(SetNewPwdActivity.this, result)) {
								Intent intent = new Intent(SetNewPwdActivity.this, LoginLocalActivity.class);
								startActivity(intent);
								SetNewPwdActivity.this.finish();
								ToastUtil.show("修改密码成功");
							}
						}
					});
		}
	}
}
