/*
 * Shows the app version and two active rows: one opens an in-app browser page, the other runs an
 * UpdateManager check. A receiver registered in onCreate and unregistered in onDestroy clears the
 * static UpdateManager.isUpdate on each package added, removed or replaced broadcast. onResume
 * reads that same flag and, while it is true, finishes this and every open activity in
 * LannevexApplication.activityList, then ends the process.
 */
package com.solveren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.util.LannevexApplication;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.solveren.util.UpdateManager;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView stateTv;
	private TextView codeTv;
	RelativeLayout cultureRl;
	RelativeLayout honorRl;
	UpdateManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		registerBoradcastReceiver();
	}

	private void initView() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("关于优购");
		titleUtil.setBack(this);
		stateTv = (TextView) findViewById(R.id.versson_state_tv);
		codeTv = (TextView) findViewById(R.id.versson_code_tv);
		cultureRl = (RelativeLayout) findViewById(R.id.lannevex_culture_rl);
		honorRl = (RelativeLayout) findViewById(R.id.lannevex_honor_rl);
		honorRl.setOnClickListener(this);
		cultureRl.setOnClickListener(this);
		// Shown as "V" followed by whatever ToolUtil.getVersion returns.
		codeTv.setText("V" + ToolUtil.getVersion(this));
		findViewById(R.id.update_version_rl).setOnClickListener(this);
	}

	/**
	 * Each tap makes a new UpdateManager, replacing the one held in manager.
	 */
	private void initUpdate() {
		manager = new UpdateManager(this);
		manager.checkUpdate();
	}

	private String url = "";
	private boolean isFirstUpdata = true;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.lannevex_culture_rl:
			intent = new Intent(this, InterBrowserActivity.class);
			intent.putExtra("url", "http://dev.shop.example/app_h5/qiye.html");
			intent.putExtra("titleName", "优购文化");
			startActivity(intent);
			break;
		case R.id.update_version_rl:
			initUpdate();
			// Reads the static UpdateManager.state right after checkUpdate returns. Only the value
			// 3 gives this toast; any other value shows nothing here.
			if (UpdateManager.state == 3) {
				ToastUtil.show("已是最新版本");
			}
			break;
		default:
			break;
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		myIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		myIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of the three actions.
		myIntentFilter.addDataScheme("package");

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 创建广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any of the three registered actions clears the flag, so a later onResume no longer
			// shuts the app down.
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				UpdateManager.isUpdate = false;
			}
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				UpdateManager.isUpdate = false;
			}
			if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				UpdateManager.isUpdate = false;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// While the flag is true, this screen and every listed activity not already finishing are
		// finished, then System.exit(0) ends the process. The null and size checks let a missing
		// or empty list go straight to the exit.
		if (UpdateManager.isUpdate) {
			AboutActivity.this.finish();
			if (LannevexApplication.activityList != null && LannevexApplication.activityList.size() > 0) {
				for (Activity activity : LannevexApplication.activityList) {
					if (activity != null && !activity.isFinishing()) {
						activity.finish();
					}

				}
			}
			System.exit(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver lives only as long as this
		// activity.
		unregisterReceiver(mBroadcastReceiver);
	}

}
