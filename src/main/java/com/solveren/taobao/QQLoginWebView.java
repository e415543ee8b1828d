/*
 * WebView screen for QQ login through OAuth, loading the URL passed in the "url" intent extra.
 * Navigations to the shop callback host are intercepted. The code parameter is taken from the URL,
 * and a background thread exchanges it for a token at graph.qq.com. The raw response reaches the
 * handler on the main thread, which returns it in the "QQ" extra with result code 1414. Any
 * failure returns RESULT_CANCELED instead. Any other URL loads in the same WebView, and Back walks
 * the WebView history before leaving.
 */
package com.solveren.taobao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevex.utils.HttpClientUtil;
import com.lannevex.utils.Logger;
import com.solveren.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class QQLoginWebView extends Activity implements OnClickListener {
	private WebView webView;
	private WebSettings webSet;
	/**
	 * Replaced in onCreate by the "url" intent extra.
	 */
	private String url = "http://mei.shop.example";
	private Context ctx;
	private TextView titleTv;
	private ImageView leftBtn;
	private ImageView rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inter_browser);
		ctx = this;
		webView = (WebView) findViewById(R.id.webView);
		// findview must come before addListener and init, since both use the views it assigns.
		findview();
		addListener();
		init();
		url = this.getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	private void init() {
		titleTv.setText("QQ登陆");
		rightBtn.setVisibility(View.GONE);
		webSet = webView.getSettings();
		webSet.setSupportZoom(true);
		webSet.setDefaultZoom(ZoomDensity.MEDIUM);

		webSet.setJavaScriptEnabled(true);

		webSet.setBuiltInZoomControls(true);

		webView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("onTouch==========");
				// Returning false lets the WebView go on handling the touch itself.
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// 若url开头为如下，则判定服务器调用app的客户端
				if (url.startsWith("http://www.shop.example")) {
					new Thread() {
						public void run() {
							String code;
							// Without a code parameter an empty message is sent; its null obj
							// makes the handler cancel.
							if (url.indexOf("code=") < 0) {
								handler.sendEmptyMessage(0);
								return;
							}
							try {
								// 开始提取code字段
								code = url.substring(url.indexOf("code=")
										+ "code=".length());
								// 提取最终字段
								int end = code.indexOf("&");
								if (end >= 0) {
									code = code.substring(0, end);
								}
								// URLEncoder.encode is the call that can throw the
								// UnsupportedEncodingException caught by the outer try.
								String newUrl = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=YOUR_QQ_APP_ID&client_secret=YOUR_QQ_APP_SECRET&code="
										+ code
										+ "&redirect_uri="
										+ URLEncoder
												.encode("http://www.shop.example/openapi/qq_oauth_callback/login/",
														"utf-8");
								// A new client is used for each exchange, and its connections are
								// shut down in the finally block.
								DefaultHttpClient hc = new DefaultHttpClient();
								HttpGet getRequest = new HttpGet(newUrl);
								try {
									HttpResponse response = hc
											.execute(getRequest);// 发送一个get请求
									if (response.getStatusLine()
											.getStatusCode() == 200) {
										InputStream is = response.getEntity()
												.getContent();
										// The response body is passed on as a raw string; the
										// caller parses it.
										String backStr = HttpClientUtil
												.getString(is);
										// The message is obtained from the handler, so
										// sendToTarget delivers it there rather than to this
										// worker thread.
										Message msg = handler.obtainMessage();
										msg.obj = backStr;
										msg.sendToTarget();
									} else {
										handler.sendEmptyMessage(0);
									}
								} catch (ClientProtocolException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								} catch (IllegalStateException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								} catch (IOException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								} finally {
									hc.getConnectionManager().shutdown();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						};
					}.start();

				} else {
					// Other URLs load in this WebView, and returning true keeps every navigation
					// out of the default handling.
					view.loadUrl(url);
				}

				return true;
			}

		});

	}

	private void addListener() {
		leftBtn.setOnClickListener(this);
	}

	private void findview() {
		leftBtn = (ImageView) findViewById(R.id.iv_left_btn);
		rightBtn = (ImageView) findViewById(R.id.iv_right_btn);
		titleTv = (TextView) findViewById(R.id.tv_middle_text);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes one WebView page back while history exists; otherwise the activity handles it
		// normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with no Looper argument during construction on the main thread, so handleMessage
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String backStr = (String) msg.obj;
			// A null obj marks every failure path, which sent an empty message.
			if (backStr == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("QQ", backStr);
			Logger.i("tag", backStr);
			// Callers must check for result code 1414, not RESULT_OK, to get the token response.
			setResult(1414, intent);
			finish();

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left_btn :
				finish();
				
				break;
	
			default :
				break;
		}

	}
}
