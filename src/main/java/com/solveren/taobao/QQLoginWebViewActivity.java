/*
 * Hosts a provider's OAuth sign-in page in a WebView and turns its redirect into an activity
 * result. The page URL comes from the launching intent. When navigation reaches the site's
 * callback address, a background thread cuts the authorisation code out of that URL and exchanges
 * it for a token over a blocking HTTP GET. The response body then goes to handler, which runs on
 * the main thread, sets the result and finishes. The result reaches only a caller that started
 * this screen for a result.
 */
package com.solveren.taobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solveren.R;
import com.solveren.http.HttpRequestClient;
import com.solveren.ui.BaseActivity;
import com.solveren.util.TitleUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class QQLoginWebViewActivity extends BaseActivity{

	private WebView webView;


	private TitleUtil titleUtil;
	/** 上下文参数 */
	private Context ctx;

	/**
	 * onCreate replaces this with the url extra before anything loads, so the initial value is
	 * never loaded.
	 */
	private String url="http://mei.shop.example";

	private WebSettings webSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inter_browser);
		ctx=this;
		webView=(WebView) findViewById(R.id.webView);
		// init runs before loadUrl so the settings and the WebViewClient are in place for the
		// first page.
		init();
		url=getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	private void init(){
		titleUtil=new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("QQ登陆");
		titleUtil.setBack(this);
		findViewById(R.id.tv_title_function).setVisibility(View.GONE);
		webSet=webView.getSettings();
		webSet.setSupportZoom(true);
		webSet.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSet.setJavaScriptEnabled(true);
		webSet.setBuiltInZoomControls(true);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false leaves the touch unconsumed, so the WebView still scrolls and
				// zooms.
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url){

				// The method returns true for every URL, keeping navigation under this client.
				// Other URLs are loaded back into the same WebView, and callback URLs are never
				// loaded at all.
				if(url.startsWith("http://www.shop.example")){
					// 回调地址中取出授权码，换取 access token
					new Thread(){
						public void run(){
							// Example: for a callback ending in ?code=AB12&state=x, index lands
							// just past code= and cutting at the first & leaves AB12. A URL
							// without code= ends in cancel.
							int start=url.indexOf("code=");
							if(start<0){
								handler.sendEmptyMessage(0);
								return;
							}
							int index=start+"code=".length();
							String code=url.substring(index);
							int end=code.indexOf("&");
							if(end>=0){
								code=code.substring(0,end);
							}
							try {
								// The exchange runs on this thread because the call blocks. Only
								// the redirect address is URL-encoded; the code is appended
								// exactly as extracted.
								String  newUrl="https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=YOUR_QQ_APP_ID&client_secret=YOUR_QQ_APP_SECRET&code="+code+"&redirect_uri="+URLEncoder.encode("http://www.shop.example/openapi/qq_oauth_callback/login/","utf-8");
								DefaultHttpClient hc = new DefaultHttpClient();
								HttpGet getRequest = new HttpGet(newUrl);
								try {
									HttpResponse response = hc.execute(getRequest);
									if (response.getStatusLine().getStatusCode() == 200) {
										InputStream is = response.getEntity().getContent();
										String backStr=HttpRequestClient.getString(is);
										Message msg=handler.obtainMessage();
										msg.obj=backStr;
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
									// Shutting down the connection manager in finally releases it
									// on success and on every caught failure.
									hc.getConnectionManager().shutdown();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						};
					}.start();

				}else{
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may call setResult and finish. Every failure path sends an
	 * empty message, whose null obj means cancel. Success returns result code 1414 with the raw
	 * token response under the QQ extra.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			String backStr=(String) msg.obj;
			if(backStr==null){
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			Intent intent=new Intent();
			intent.putExtra("QQ", backStr);
			setResult(1414,intent);
			finish();
		}
	};
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back steps through the WebView's history first; only when there is no history does the
		// key close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
