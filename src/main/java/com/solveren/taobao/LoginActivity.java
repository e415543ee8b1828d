/*
 * Login screen for a username and password. The login button runs localLogin, which checks the
 * fields, calls LoginEngineImpl.login on an AsyncTask background thread and parses the JSON reply.
 * On success it stores the member id and nick in GloableParams and the "login" preferences. It
 * then hands over to ThirdLoginUtil.loginAfter and closes. Registration is started for a result;
 * when it succeeds, the returned credentials are filled in and logged in at once. ThirdLoginUtil
 * also sees every activity result.
 */
package com.solveren.taobao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.ThirdLoginUtil;
import com.lannevex.utils.ToastUtils;
import com.solveren.R;
import com.solveren.activity.RegisterActivit;
import com.solveren.activity.SetActivity;
import com.solveren.engine.impl.LoginEngineImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements OnClickListener {
	private static final String TAG = "LoginActivity";
	/**
	 * 本地登录标识
	 */
	public static final String TYPE_LOCAL = "local";
	/**
	 * 注册（RegisterActivit）的请求码，注册成功后用新帐号登录
	 */
	private static final int REQUEST_REGISTER = 1313;
	private RelativeLayout rl_login_reback;
	private Button btLogin;
	private EditText etUserName;
	private EditText etPwd;
	private LinearLayout llRegister;
	private TextView tvRegister;
	private LoginEngineImpl loginEngImpl;
	private LinearLayout setClickanchor;
	private ThirdLoginUtil tlu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
		netWorkStateUtil.checkNetWorkStateUtil(this);
		tlu = new ThirdLoginUtil(this);
		// findviewbyid must run before setOnclick, because setOnclick uses the two views it looks
		// up.
		findviewbyid();
		setOnclick();
		etUserName = (EditText) findViewById(R.id.et_login_username);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		btLogin = (Button) findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);
		loginEngImpl = new LoginEngineImpl();

		llRegister = (LinearLayout) findViewById(R.id.ll_login_register);
		llRegister.setOnClickListener(this);
		tvRegister = (TextView) findViewById(R.id.tvRegister);
		tvRegister.setOnClickListener(this);
		
	}
	private void setOnclick() {
		rl_login_reback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setClickanchor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "点击设置按钮");
				Intent intent = new Intent(LoginActivity.this, SetActivity.class);
				startActivity(intent);
				// The login screen closes after opening settings, so Back does not return here.
				finish();
			}
		});
	}
	private void findviewbyid() {
		rl_login_reback = (RelativeLayout) findViewById(R.id.rl_login_reback);
		setClickanchor = (LinearLayout) findViewById(R.id.set_clickanchor);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ThirdLoginUtil gets every result first, the registration result included.
		tlu.handleResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			// This relies on the registration screen returning "username" and "pwd" extras along
			// with RESULT_OK.
			etUserName.setText(data.getStringExtra("username"));
			etPwd.setText(data.getStringExtra("pwd"));
			localLogin();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			localLogin();
			break;
		case R.id.tvRegister:
		// The register text and its container both open registration, under the same request code.
		case R.id.ll_login_register:
			startActivityForResult(new Intent(this, RegisterActivit.class), REQUEST_REGISTER);
			break;
		default:
			break;
		}
	}
	/**
	 * 本地登录
	 */
	private void localLogin() {
		// Both values are trimmed, so input made only of whitespace counts as empty and shows the
		// prompt.
		final String username = etUserName.getText().toString().trim();
		final String pwd = etPwd.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			ToastUtils.show("请输入用户名");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.show("请输入密码");
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			private ProgressDialog mProgress = null;
			// Written in doInBackground and read in onPostExecute; it stays empty unless the
			// server reports a failure.
			private String errorMSg = "";

			@Override
			protected void onPreExecute() {
				mProgress = BaseHelper.showProgress(LoginActivity.this, null,
						"正在登录,请稍等...", false, true);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// The reply is expected to be JSON; a parse error is caught below and ends as
				// false with no message.
				String loginRs = loginEngImpl.login(username, pwd,
						LoginActivity.this);
				try {
					JSONObject returnInfo = new JSONObject(loginRs);
					// optBoolean yields false when "status" is missing, so such a reply counts as
					// a failed login.
					boolean ok = returnInfo.optBoolean("status");
					if (!ok) {
						errorMSg = returnInfo.optString("msg");
						return false;
					}
					JSONObject memberInfo = returnInfo
							.optJSONObject("member_info");
					// optString gives an empty string when "member_id" or "uname" is missing.
					GloableParams.member_id = memberInfo
							.optString("member_id");
					GloableParams.nick = memberInfo.optString("uname");
					SharedPreferences sp = getSharedPreferences("login",
							MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("nickname", GloableParams.nick);
					edit.putString("member_id", GloableParams.member_id);
					edit.putString("logintype", TYPE_LOCAL);
					edit.putString("username", username);
					// Only the username is stored; any saved password is removed, and the login
					// type is marked local.
					edit.remove("pwd");
					// commit writes synchronously, which is acceptable here because this runs off
					// the UI thread.
					edit.commit();
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The dialog is dismissed only if it is still showing.
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
				if (!result) {
					// An empty message means the server sent none or the reply could not be
					// parsed, so a generic retry text is shown.
					if (!TextUtils.isEmpty(errorMSg)) {
						ToastUtils.show(errorMSg);
					} else {
						ToastUtils.show("登录失败,请重试~");
					}
				} else {
					// loginAfter runs before finish, while this activity can still be used as its
					// context.
					tlu.loginAfter(LoginActivity.this);
					finish();
				}
			}
		}.execute();
	}
}
