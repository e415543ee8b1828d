/*
 * Changes the signed-in user's password and then signs the user out. The update button runs the
 * trimmed old, new and repeated passwords through a chain of checks, and the first failing check
 * shows a toast. Once every check passes, the three values are posted with the session and a
 * signature to the change-password endpoint. On success, loginOut posts a logout request, clears
 * the shared and stored login state and the WebView cookies, and finishes any open
 * MineBaseinfoActivity. It then replaces the current screen with the given intent, so other
 * screens can reuse it.
 */
package com.solveren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;

import com.solveren.R;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandle;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.taobao.LoginLocalActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.LannevexApplication;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @desc:个人信息中修改密码界面
 * @className:AmendPasswordActivity.java
 */
public class AmendPasswordActivity extends BaseActivity {

	private EditText oldEt;

	private EditText newEt;

	private EditText againNewEt;

	private Button updateBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amend_pwd);
		initView();
	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("修改密码");
		titleUtil.setBack(this);

		oldEt = (EditText) findViewById(R.id.amend_pwd_old_et);
		newEt = (EditText) findViewById(R.id.amend_pwd_new_et);
		againNewEt = (EditText) findViewById(R.id.amend_pwd_again_new_et);

		updateBtn = (Button) findViewById(R.id.amend_pwd_sure_update_btn);

		updateBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ToolUtil.HideKeyboard(v);
				// Accepts only letters and digits, with at least one letter and at least one digit
				// somewhere. "abc123" and "1a" match; "abcdef" and "123456" do not. Length is
				// checked separately.
				String machStr = "[a-zA-Z0-9]*([a-zA-Z]+[0-9]+|[0-9]+[a-zA-Z]+)[0-9a-zA-Z]*";

				// Each branch runs only when every earlier one passed. For example, the new
				// password's pattern and its minimum of 6 are tested only after it is known to be
				// non-empty.
				if (TextUtils.isEmpty(oldEt.getText().toString().trim())) {
					ToastUtil.show("请输入原密码");
				} else if (TextUtils.isEmpty(newEt.getText().toString().trim())) {
					ToastUtil.show("请输入新密码");
				} else if (!newEt.getText().toString().trim().matches(machStr)
						|| newEt.getText().toString().trim().length() < 6) {
					ToastUtil.show("新密码为6-16位字母和数字组合");
				} else if (oldEt.getText().toString().trim().length() < 6
						|| newEt.getText().toString().trim().length() > 16) {
					// Reached when the old password is shorter than 6 characters or the new one is
					// longer than 16; both cases show this one message.
					ToastUtil.show("旧密码为6-16位字母和数字,请重新输入");
				} else if (TextUtils.isEmpty(againNewEt.getText().toString()
						.trim())) {
					ToastUtil.show("请输入重复新密码");
				} else if (!againNewEt.getText().toString().trim()
						.equals(newEt.getText().toString().trim())) {
					// Both values are compared after trimming, so "abc123 " and "abc123" count as
					// equal.
					ToastUtil.show("两次密码输入不一致");
				} else {
					amendPassward(oldEt.getText().toString().trim(),
							newEt.getText().toString().trim(),
							againNewEt.getText().toString().trim());
				}
			}

			private void amendPassward(String oldPassword, String newPassword,
					String againPassword) {
				// Holds the same fields as the request params except sign, and only feeds
				// getSignValue.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("oldPassword", oldPassword);
				map.put("password", newPassword);
				map.put("repeatPassword", againPassword);
				map.put("session", GloableParams.session);

				RequestParams params = new RequestParams();
				params.put("oldPassword", oldPassword);
				params.put("password", newPassword);
				params.put("repeatPassword", againPassword);
				params.put("session", GloableParams.session);
				params.put("sign", HttpRequestClient.getSignValue(map));

				HttpRequestClient.getAsyncHttpClient().post(
						"https://www.mall.example/openapi/emc_4112_member/change_pwd", params,
						new JsonResponseHandleWithDialog<BaseReturnInfo>(
								AmendPasswordActivity.this, true, false) {

							public void onSuccess(int arg0, Header[] arg1,
									String arg2, BaseReturnInfo arg3) {
								if (handleError(AmendPasswordActivity.this,
										arg3)) {
									ToastUtil.show("修改密码成功");
									// After a successful change the user is signed out and sent to
									// LoginLocalActivity.
									loginOut(AmendPasswordActivity.this, new Intent(AmendPasswordActivity.this, LoginLocalActivity.class));
								}
							}

						});
			}
		});
	}

	/**
	 * 退出登录，关掉 screen 并打开 intent（设置页的退出登录也用它）
	 */
	static void loginOut(Activity screen, Intent intent) {
		// The logout request does not block: its handler ignores the response, and the local state
		// below is cleared at once without waiting for the server.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);

		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("https://www.mall.example/openapi/emc_4112_passport/loginout",
				params, new JsonResponseHandle<String>(screen) {
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							String arg3) {
					}
				});

		// Resets the shared login fields and the stored memberId and loginType, so later reads see
		// a signed-out user.
		GloableParams.member = null;
		GloableParams.loginType = "";
		GloableParams.memberId="";
		SharedPreferencesUtil.getInstance().write(screen, "memberId", "");//清空缓存
		SharedPreferencesUtil.getInstance().write(screen, "loginType", "");//清空缓存
		// CookieSyncManager.createInstance must be called before getInstance; after that, all
		// WebView cookies are removed.
		CookieSyncManager.createInstance(screen);
		CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
		
		
		// Matches open screens in the application's activity list by class name and finishes every
		// MineBaseinfoActivity, so pressing back does not return to the signed-in profile.
		for (Activity activity : LannevexApplication.getInstance().activityList) {
			if (activity.getClass().getName().toString()
					.equals("com.solveren.ui.MineBaseinfoActivity")) {
				activity.finish();
			}
		}

		// The flag is added to the caller's intent. The calling screen is finished right after the
		// new one starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		screen.startActivity(intent);
		screen.finish();
	}

}
