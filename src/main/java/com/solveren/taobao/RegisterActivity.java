/*
 * Completes a phone sign-up. The user enters a nickname and password, and requestRegister posts
 * them with the session, a signature, and the mobile number and verification code from the
 * launching intent. An accepted reply replaces the session, stores the new member as logged in
 * with login type lannevex in GloableParams and preferences, and opens MainActivity on tab 0. A
 * rejected reply finishes this screen. A toggle switches the password field between hidden and
 * plain text.
 */
package com.solveren.taobao;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solveren.R;
import com.solveren.bean.LoginInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.ui.BaseActivity;
import com.solveren.ui.MainActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 完善帐号信息
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private TitleUtil titleUtil;

	private EditText nickNameEt;
	private EditText pwdEt;

	private ImageView hideIv;

	/**
	 * false means the password is hidden; each toggle click flips this before the field is
	 * updated.
	 */
	private boolean isShow=false;

	private String valCode;
	private String mobile;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		titleUtil=new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle(getString(R.string.register_text));
		titleUtil.setBack(this);
		initView();
		// valCode and mobile are read from the launching intent, are null if absent, and are used
		// only when Done is tapped.
		valCode =getIntent().getStringExtra("valCode");
		mobile = getIntent().getStringExtra("mobile");
	}

	private void initView(){
		nickNameEt=(EditText) findViewById(R.id.et_register_nick_name);
		pwdEt=(EditText) findViewById(R.id.et_register_pwd);
		hideIv=(ImageView) findViewById(R.id.pwd_hide_iv);
		hideIv.setOnClickListener(this);
		findViewById(R.id.pwd_switch_ll).setOnClickListener(this);
		findViewById(R.id.bt_done).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row and the icon share one handler, so tapping either flips visibility.
		case R.id.pwd_switch_ll:
		case R.id.pwd_hide_iv:
			ToolUtil.HideKeyboard(v);
			isShow=!isShow;
			if(isShow){
				hideIv.setBackgroundResource(R.drawable.show_icon);
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
				pwdEt.requestFocus();
				// The cursor is placed at the end of the text after the input type changes, so
				// typing continues from there.
				pwdEt.setSelection(pwdEt.getText().toString().length());
			}else{
				hideIv.setBackgroundResource(R.drawable.hide_icon);
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pwdEt.requestFocus();
				pwdEt.setSelection(pwdEt.getText().toString().length());
			}
			break;
		case R.id.bt_done:
			ToolUtil.HideKeyboard(v);
			requestRegister(valCode);
			break;
		}
	}

	/**
	 * The parameter shadows the valCode field; onClick passes the field in.
	 */
	private void requestRegister(String valCode){
		String nickName=nickNameEt.getText().toString().trim();
		String pwd=pwdEt.getText().toString().trim();

		if(TextUtils.isEmpty(nickName)){
			ToastUtil.show("请输入昵称");
		}else{
			// isOverMax is checked with 24 as the limit. On failure the method returns early,
			// which has the same effect as the else branches below.
			if(ToolUtil.isOverMax(nickName, 24)) {
				ToastUtil.show("主人，昵称已超出字数限制！");
				return;
			}
			if(TextUtils.isEmpty(pwd)){
				ToastUtil.show("请输入密码");
			}else{
				// matches requires the whole password to be letters and digits with at least one
				// of each: abc123 and 1a2b3c pass, while abcdef, 123456 and abc_12 fail. The 6 to
				// 16 length check comes only after this.
				String machStr="[a-zA-Z0-9]*([a-zA-Z]+[0-9]+|[0-9]+[a-zA-Z]+)[0-9a-zA-Z]*";
				if(!pwd.matches(machStr)){
					ToastUtil.show("密码为6-16位字母和数字组合");
				}else{
					if(pwd.length()>=6&&pwd.length()<=16){
						// map repeats every posted field except sign, and getSignValue builds sign
						// from it.
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("mobile",mobile);
						map.put("vcode",valCode);
						map.put("password",pwd);
						map.put("session", GloableParams.session);
						map.put("nickName",nickName);
						RequestParams params=new RequestParams();
						params.put("mobile", mobile);
						params.put("session", GloableParams.session);
						params.put("vcode", valCode);
						params.put("password", pwd);
						params.put("nickName",nickName);
						params.put("sign", HttpRequestClient.getSignValue(map));
						HttpRequestClient.getAsyncHttpClient().post(RegisterActivity.this, "https://www.shop.example/openapi/emc_4112_passport/signup", params, new JsonResponseHandleWithDialog<ReturnObjectInfo<LoginInfo>>(this, true, true) {
							@Override
							public void onSuccess(int arg0, Header[] arg1, String arg2, ReturnObjectInfo<LoginInfo> returnObjectInfo) {
								if(handleError(RegisterActivity.this,returnObjectInfo)){
									ToastUtil.show("恭喜您已成为示例商城会员");
									// Unlike loginSuccess, this path also replaces and persists
									// the session from the reply. It always opens tab 0 without
									// the new-task flag and ignores any fromActivity.
									GloableParams.session=returnObjectInfo.info.session;
									GloableParams.member=returnObjectInfo.info.member;
									GloableParams.loginType="lannevex";
									SharedPreferencesUtil.getInstance().write(RegisterActivity.this, "loginType", GloableParams.loginType);
									GloableParams.memberId=returnObjectInfo.info.member.id;
									SharedPreferencesUtil.getInstance().write(RegisterActivity.this, "session", GloableParams.session);
									SharedPreferencesUtil.getInstance().write(RegisterActivity.this, "memberId", GloableParams.memberId);
									Intent i=new Intent(RegisterActivity.this,MainActivity.class);
									i.putExtra("currentTab", 0);
									startActivity(i);
									finish();
								}else {
									// When handleError rejects the reply, the screen closes
									// instead of letting the user retry.
									RegisterActivity.this.finish();
								}
							}
						});

					}else{
						ToastUtil.show("密码为6-16位字母和数字组合");
					}
				}
			}
		}


	}



}
