/*
 * Shows the sign-in choices and starts whichever one the user taps. The site-account button opens
 * LoginLocalActivity, and the title-bar function view opens GetCodeActivity for registration. The
 * three provider buttons call thirdLogin with a provider key; thirdLogin fetches the server's list
 * of authorisation entries and opens InterBrowserActivity on the entry whose name equals that key.
 * The fromActivity extra received here is passed along on both login paths, so the screen that
 * finishes login can route back to where it started.
 */
package com.solveren.taobao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.AuthInfo;
import com.solveren.bean.ReturnListInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.ui.BaseActivity;
import com.solveren.ui.InterBrowserActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 选择登陆方式（使用本站帐号登陆/使用淘宝帐号登陆...）
 */
public class LoginGuidActivity extends BaseActivity implements View.OnClickListener{


	private TitleUtil titleUtil;

	private TextView taobaoLoginTv;

	private TextView lannevexLoginTv;

	private TextView qqLoginTv;

	private TextView sinaLoginTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_guid);
		titleUtil=new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle(getString(R.string.login_text));
		titleUtil.setFunctionTv(getString(R.string.register_text));
		titleUtil.setBack(this);
		initView();
	}

	private void initView(){
		TextView iconTv=(TextView) findViewById(R.id.icon_tv);
		// The icon's width and height are both set through setSize with the same arguments, so it
		// stays square. The cast throws unless the icon's parent is a LinearLayout.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) iconTv.getLayoutParams();
		lp.width=setSize(1, 140.0F);
		lp.height=setSize(1, 140.0F);
		iconTv.setLayoutParams(lp);
		taobaoLoginTv=(TextView) findViewById(R.id.taobao_login_btn);
		lannevexLoginTv=(TextView) findViewById(R.id.lannevex_login_btn);
		qqLoginTv=(TextView) findViewById(R.id.qq_login_tv);
		sinaLoginTv=(TextView) findViewById(R.id.sina_login_tv);
		setCommponIcon(R.drawable.login_taobao_logo, taobaoLoginTv, 1, 40.0F, 40.0F, 1);
		setCommponIcon(R.drawable.login_lannevex_logo, lannevexLoginTv, 1, 40.0F, 40.0F, 1);
		taobaoLoginTv.setOnClickListener(this);
		lannevexLoginTv.setOnClickListener(this);
		qqLoginTv.setOnClickListener(this);
		sinaLoginTv.setOnClickListener(this);
		// The title bar's tv_title_function view is routed to onClick, where it opens
		// registration.
		findViewById(R.id.tv_title_function).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taobao_login_btn:
			thirdLogin("taobao");
			break;
		case R.id.lannevex_login_btn:
			Intent i=new Intent(this,LoginLocalActivity.class);
			// fromActivity is copied unchanged, or as null if the caller sent none, so
			// LoginLocalActivity can hand it to loginSuccess for routing.
			i.putExtra("fromActivity", getIntent().getStringExtra("fromActivity"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.qq_login_tv:
			thirdLogin("qq");
			break;
		case R.id.sina_login_tv:
			thirdLogin("sina");
			break;
			case R.id.tv_title_function:
				//跳去注册
				Intent registerIntent=new Intent(this,GetCodeActivity.class);
				startActivity(registerIntent);
			break;

		default:
			break;
		}
	}


	/**
	 * Only the session and a sign computed from it are posted. The provider key name is used only
	 * when the reply arrives, to pick the matching entry.
	 */
	private void thirdLogin(final String name){

		Map<String, Object> map=new HashMap<String, Object>();
		map.put("session",GloableParams.session);
		RequestParams params=new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_passport/oauth_list", params, new JsonResponseHandleWithDialog<ReturnListInfo<AuthInfo>>(this,true,true) {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
					ReturnListInfo<AuthInfo> returnInfo) {
				// This runs only when handleError accepts the reply. loginType is set to the
				// provider key before the list is searched, so it is set even when no entry
				// matches and nothing opens.
				if(handleError(LoginGuidActivity.this, returnInfo)){
					GloableParams.loginType=name;
					List<AuthInfo> authInfoList=returnInfo.info;
					if(null!=authInfoList&&authInfoList.size()>0){
						for(AuthInfo info:authInfoList){
							// Example: with key k and a list whose second entry is named k, that
							// entry's authUrl and title open in the browser screen. The break
							// stops at the first match, so later entries with the same name are
							// ignored.
							if(info.name.equals(name)){
								Intent i=new Intent(LoginGuidActivity.this,InterBrowserActivity.class);
								i.putExtra("url", info.authUrl);
								i.putExtra("titleName",info.title);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("fromActivity",getIntent().getStringExtra("fromActivity"));
								startActivity(i);
								break;
							}
						}
					}
				}
			}
		});
	}




}
