/*
 * Hosts a web authorization login: onCreate sets up the title bar, enables JavaScript and zoom,
 * installs a WebViewClient and loads the URL passed in. The client watches every navigation; when
 * the redirect to the shop's callback carries an access token it returns that URL to the caller
 * and closes, and other URLs stay in this view.
 */
package com.solveren.taobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevex.utils.Logger;
import com.solveren.R;

/**
 * 淘宝网页授权登录：授权后淘宝跳回商城的回调地址，地址里带着 access_token、taobao_user_nick、
 * taobao_user_id，整个地址作为 "taobao" 返回给 ThirdLoginUtil
 */
public class TaoBaoLoginWebView extends Activity implements OnClickListener {
	private WebView webView;
	private WebSettings webSet;
	private String url;
	private TextView titleTv;
	private ImageView leftBtn;
	private ImageView rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inter_browser);
		webView = (WebView) findViewById(R.id.webView);
		leftBtn = (ImageView) findViewById(R.id.iv_left_btn);
		rightBtn = (ImageView) findViewById(R.id.iv_right_btn);
		titleTv = (TextView) findViewById(R.id.tv_middle_text);
		leftBtn.setOnClickListener(this);
		init();
		// Loaded after init so the client is installed before the first navigation and the
		// callback cannot be missed.
		url = this.getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	private void init() {
		titleTv.setText("淘宝登陆");
		rightBtn.setVisibility(View.GONE);
		webSet = webView.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setBuiltInZoomControls(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 跳回商城的地址，说明授权完成
				if (url.startsWith("http://www.shop.example") && url.contains("access_token=")) {
					Logger.i("tag", "taobao login callback reached");
					Intent intent = new Intent();
					intent.putExtra("taobao", url);
					// 1212 is the result code the caller has to check; the whole callback URL,
					// query included, is returned for the caller to parse.
					setResult(1212, intent);
					finish();
				} else {
					view.loadUrl(url);
				}
				// Returning true for every URL keeps navigation inside this WebView: other URLs
				// are loaded manually, and the callback URL is never loaded, only handed back.
				return true;
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web history first and only leaves the activity once there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left_btn) {
			// Leaving through the left button sets no result, so the caller gets the default
			// cancelled result.
			finish();
		}
	}
}
