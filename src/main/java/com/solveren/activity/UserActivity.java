/*
 * Shows the signed-in user's account page: the decoded nickname and rows that open coupons,
 * orders, address management, settings and a phone call. onCreate binds the views and wires each
 * row's click listener. onResume rebuilds the shared bottom bar and runs a network check each time
 * the page comes to the front. Logging out clears stored login data, WebView cookies and global
 * session fields, then opens GrouponActivity and finishes. The back key also routes to
 * GrouponActivity instead of only closing this page.
 */
package com.solveren.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.SharedPreferencesUtil;
import com.lannevex.view.manager.BottomManager;
import com.solveren.R;
import com.solveren.engine.impl.NickLoginEngineImpl;
import com.taobao.top.android.TopAndroidClient;
import com.tencent.tauth.Tencent;

import java.net.URLDecoder;

public class UserActivity extends Activity {
	private LinearLayout offLogin;
	protected static final String TAG = "UserActivity";
	private LinearLayout setClickanchor;
	private Long userId;
	private RelativeLayout rl_my_order;
	private RelativeLayout rl_address_manager;
	private TopAndroidClient client = TopAndroidClient.getAndroidClientByAppKey("YOUR_TOP_APP_KEY");
	private String nick = "";
	private RelativeLayout rlMyCoupons;
	private TextView tv_mynick;
	private Tencent mTencent; 
	private LinearLayout llServicePhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user);
		rl_my_order = (RelativeLayout)findViewById(R.id.rl_my_order);
		rl_address_manager = (RelativeLayout)findViewById(R.id.rl_address_manager);
		setClickanchor = (LinearLayout)findViewById(R.id.set_clickanchor);
		llServicePhone=(LinearLayout)findViewById(R.id.ll_service_phone);
		offLogin = (LinearLayout)findViewById(R.id.off_login);
		UILApplication application =(UILApplication) getApplication(); 
		// Adds this activity to the application's shared activity list.
		application.getActivitys().add(this);
		// Created on each onCreate; the logout handler checks it for null before calling logout.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this.getApplicationContext());
		rlMyCoupons = (RelativeLayout) findViewById(R.id.rl_mycoupons);
		rlMyCoupons.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserActivity.this,MyCouponsActivity.class));
			}
		});
		
		tv_mynick = (TextView) findViewById(R.id.tv_mynick);
		String nick = GloableParams.nick;
		tv_mynick.setText(URLDecoder.decode(nick)); 
		
		rl_my_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
				boolean isConnect = netWorkStateUtil.checkNetWorkStateUtil(UserActivity.this);
				// When the check reports no connection, the tap does nothing; otherwise the intent
				// carries the extra tag "User".
				if (isConnect) {
					Intent intent = new Intent(UserActivity.this,MyOrderActivity.class);
					intent.putExtra("tag", "User");
					startActivity(intent);
				}
			}
		});
		rl_address_manager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this,AddressManagerActivity.class);
				// The caller marker goes on a static field of UILApplication before the start,
				// rather than in the intent.
				UILApplication.addressManagerTag = "User";
				startActivity(intent);
			}
		});
		offLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 清空sharedPreferences Cook中的内容
				SharedPreferencesUtil.write(UILApplication.getInstance(), "cook", "");
				
				// Each login key is overwritten with an empty string rather than removed, so later
				// reads get "" instead of their defaults. commit writes synchronously, before
				// navigation begins.
				SharedPreferences sp = UserActivity.this.getSharedPreferences("login", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();// 获取编辑器
				editor.putString("nickname", "");
				editor.putString("member_id", "");
				editor.putString("logintype", "");
				editor.putString("username", "");
				editor.putString("pwd", "");
				editor.commit();
				
				// On older Android releases CookieSyncManager must exist before CookieManager is
				// used; removeAllCookie then drops every WebView cookie.
				CookieSyncManager.createInstance(UserActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				// The nick becomes null, while the header cookie string becomes empty.
				GloableParams.nick = null;
				GloableParams.headerCookieStr = "";
				
				// The Tencent logout runs after finish(). finish only schedules teardown, so the
				// activity and mTencent are still usable at that point.
				Intent intent = new Intent(UserActivity.this,GrouponActivity.class);
				startActivity(intent);
				finish();
				if (mTencent != null) {
					mTencent.logout(UserActivity.this);
				}
			}
		});
		setClickanchor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "点击设置按钮");
				Intent intent5 = new Intent(UserActivity.this,SetActivity.class);
				startActivity(intent5);
				
			}
		});
		
		llServicePhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// ACTION_CALL places the call without a dialer confirmation and needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + "4000-000-000");
				intent.setData(data);
				startActivity(intent);
			}
		});
	}

	/**
	 * Constructs NickLoginEngineImpl on a new thread so its constructor work stays off the UI
	 * thread; the instance is not kept.
	 */
	public 
	void nickLogin()
	{
		new Thread() {
			public void run() {
				new NickLoginEngineImpl();
			}
		}.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens GrouponActivity and finishes this page, and the event still goes on to the
		// superclass; other keys pass straight through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setClass(UserActivity.this, GrouponActivity.class);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bottom bar is a shared singleton, so it is re-bound to this activity on every resume
		// before initBottom is called with 4.
		BottomManager bottomManager = BottomManager.getInstance();
		bottomManager.init(this);
		bottomManager.initBottom(4);
		
		CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
		// The connectivity result is not used here.
		netWorkStateUtil.checkNetWorkStateUtil(UserActivity.this);
	
	}
}
