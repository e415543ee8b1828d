/*
 * Settings screen with an about-us row and a logout row. The logout row is visible only when
 * GloableParams.memberId is set, checked once in onCreate. Logout goes through
 * AmendPasswordActivity.loginOut, along with an intent that returns to MainActivity's tab 4.
 */
package com.solveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solveren.R;
import com.solveren.activity.AboutUsActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;

/**
 * 设置页面（我的 › 设置，旧界面的设置按钮打开的 com.solveren.activity.SetActivity 也是这个页面）
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("设置");
		titleUtil.setBack(this);
		findViewById(R.id.setting_about_us_rl).setOnClickListener(this);
		findViewById(R.id.setting_login_out_rl).setOnClickListener(this);
		// 登录后才有退出登录
		findViewById(R.id.setting_login_out_rl).setVisibility(TextUtils.isEmpty(GloableParams.memberId) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_about_us_rl:
			// 关于我们
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity, so
		// pressing back afterwards does not come back to this page.
		case R.id.setting_login_out_rl:
			// 退出登录，回到“我的”
			AmendPasswordActivity.loginOut(this, new Intent(this, MainActivity.class).putExtra("currentTab", 4)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		}
	}
}
