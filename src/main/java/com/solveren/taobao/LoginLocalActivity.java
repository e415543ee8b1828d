/*
 * Signs a user in with a site account. requestLlocalLogin validates the phone-or-email and
 * password fields, posts them with the session and a signature, and on an accepted reply hands the
 * returned member to loginSuccess. loginSuccess is static and shared with the third-party path: it
 * stores the member and login type in GloableParams and preferences, opens a screen chosen by the
 * fromActivity string, and finishes the calling activity. The forgot-password link and the title
 * bar's register view both open GetCodeActivity, the first with forgotPwd set to true.
 */
package com.solveren.taobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solveren.R;
import com.solveren.bean.LoginInfo;
import com.solveren.bean.Member;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.ui.BaseActivity;
import com.solveren.ui.InterBrowserActivity;
import com.solveren.ui.MainActivity;
import com.solveren.ui.ProductDetailActivity;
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
 * 使用本站帐号登陆
 */
public class LoginLocalActivity extends BaseActivity implements View.OnClickListener{

	private TitleUtil titleUtil;


	private EditText telEt;
	private EditText pwdEt;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_local);
		titleUtil=new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle(getString(R.string.login_text));
		titleUtil.setFunctionTv(getString(R.string.register_text));
		titleUtil.setBack(this);
		initView();
	}

	private void initView(){
		telEt=(EditText) findViewById(R.id.et_login_tel);
		pwdEt=(EditText) findViewById(R.id.et_login_pwd);
		findViewById(R.id.forgot_pwd_tv).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.tv_title_function).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			ToolUtil.HideKeyboard(v);
			requestLlocalLogin();
			break;
		case R.id.forgot_pwd_tv:
			ToolUtil.HideKeyboard(v);
			Intent getCodeIntent=new Intent(this,GetCodeActivity.class);
			getCodeIntent.putExtra("forgotPwd", true);
			startActivity(getCodeIntent);
			break;
			case R.id.tv_title_function:
				ToolUtil.HideKeyboard(v);
				//跳去注册
				Intent  registerIntent=new Intent(this,GetCodeActivity.class);
				startActivity(registerIntent);
				break;
		}
	}

	/**
	 * 登录成功：保存会员与登录方式，按 fromActivity 回到发起登录的页面（第三方登录的 InterBrowserActivity 同用）
	 */
	public static void loginSuccess(Activity activity, Member member, String loginType, String fromActivity) {
		// member must not be null, because its id is read on the next line. Only memberId and
		// loginType are written to preferences; the session in GloableParams is left as it is.
		GloableParams.member=member;
		GloableParams.memberId=member.id;
		GloableParams.loginType=loginType;
		SharedPreferencesUtil.getInstance().write(activity,"memberId", GloableParams.memberId);
		SharedPreferencesUtil.getInstance().write(activity, "loginType", GloableParams.loginType);
		// The string literal is the receiver of equals, so a null fromActivity falls through to
		// the last branch and lands on tab 0. CartFragment maps to tab 3 and MineFragment to tab
		// 4. ProductDetailActivity and InterBrowserActivity both reopen the page held in
		// GloableParams.loginBackUrl. Every branch finishes the activity passed in.
		if ("CartFragment".equals(fromActivity)){
			Intent cartIntent=new Intent(activity,MainActivity.class);
			cartIntent.putExtra("currentTab", 3);
			cartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(cartIntent);
			activity.finish();
		}else if ("ProductDetailActivity".equals(fromActivity)){
			Intent i1=new Intent(activity,ProductDetailActivity.class);
			i1.putExtra("url", GloableParams.loginBackUrl);
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i1);
			activity.finish();
		}else if ("MineFragment".equals(fromActivity)){
			Intent mineIntent=new Intent(activity,MainActivity.class);
			mineIntent.putExtra("currentTab", 4);
			mineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(mineIntent);
			activity.finish();
		}else if ("InterBrowserActivity".equals(fromActivity)){
			Intent browserIntent=new Intent(activity,InterBrowserActivity.class);
			browserIntent.putExtra("url", GloableParams.loginBackUrl);
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(browserIntent);
			activity.finish();
		}else {
			Intent homeIntent=new Intent(activity,MainActivity.class);
			homeIntent.putExtra("currentTab", 0);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(homeIntent);
			activity.finish();
		}
	}

	private void requestLlocalLogin(){
		// Both fields are trimmed, so surrounding spaces count neither toward the password length
		// nor against the username patterns.
		String uname=telEt.getText().toString().trim();
		String upwd=pwdEt.getText().toString().trim();

		//做一些数据验证
		if(TextUtils.isEmpty(uname)){
			ToastUtil.show("请输入手机号/邮箱");
		}else{
			// The username passes if valUserName accepts it against the phone pattern (optional
			// +86 or 86, then 1 and ten digits) or, failing that, against the email pattern. For
			// example, 8613812345678 fits the phone pattern as 86 followed by 13812345678.
			boolean isPhone=ToolUtil.valUserName(uname, "(\\+86|86)?1[0-9]{10}");
			if(!isPhone&&!ToolUtil.valUserName(uname, "([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)")){
				ToastUtil.show("您输入的手机号/邮箱格式错误");
			}else{
				if(TextUtils.isEmpty(upwd)){
					ToastUtil.show("请输入密码");
				}else{
					// Only the length is checked here: 6 to 16 characters after trimming. Unlike
					// registration, no letter-and-digit rule applies, so abcdef is posted while
					// abc12 is refused.
					if((upwd.length()>=6&&upwd.length()<=16)){
						// map repeats every posted field except sign, and getSignValue builds sign
						// from it, so the two carry the same keys.
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("uname", uname);
						map.put("password", upwd);
						map.put("session",GloableParams.session);
						RequestParams params=new RequestParams();
						params.put("uname", uname);
						params.put("session", GloableParams.session);
						params.put("password", upwd);
						params.put("sign", HttpRequestClient.getSignValue(map));
						HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_passport/login", params,
								new JsonResponseHandleWithDialog<ReturnObjectInfo<LoginInfo>>(this, true, true) {
									@Override
									public void onSuccess(int arg0, Header[] arg1, String arg2,
											ReturnObjectInfo<LoginInfo> returnInfo) {
										if(handleError(LoginLocalActivity.this, returnInfo)){
											// The login type recorded is the fixed string
											// lannevex, and fromActivity is the extra that
											// LoginGuidActivity forwarded.
											loginSuccess(LoginLocalActivity.this, returnInfo.info.member, "lannevex", getIntent().getStringExtra("fromActivity"));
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
