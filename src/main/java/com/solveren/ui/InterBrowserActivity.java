/*
 * Extends the in-app browser so the title can come from the "titleName" extra and login steps are
 * intercepted. onCreate wraps the WebViewClient the parent already set. An authorization callback
 * on the shop host becomes a login request when the screen was opened with "fromActivity". Any
 * other link is first offered to loginFirst, and only if that does not start a login does the
 * parent's client decide. loginFirst is static so other web screens, such as the product detail
 * page, share the same redirect rule.
 */
package com.solveren.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solveren.R;
import com.solveren.activity.InterBrowser;
import com.solveren.bean.LoginInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.taobao.LoginGuidActivity;
import com.solveren.taobao.LoginLocalActivity;
import com.solveren.util.GloableParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 新版页面的内置浏览器：即 InterBrowser（读 "url"），另把 "titleName" 显示为标题；
 * 由 LoginGuidActivity 打开（带 "fromActivity"）时，授权后回到商城的回调即用来登录；
 * 页面到了商城的登录页而无人登录时，先去登录再回到该页。
 */
public class InterBrowserActivity extends InterBrowser {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String titleName = getIntent().getStringExtra("titleName");
		if (!TextUtils.isEmpty(titleName)) {
			((TextView) findViewById(R.id.tv_middle_text)).setText(titleName);
		}
		WebView webView = (WebView) findViewById(R.id.webView);
		// The parent's client is captured before being replaced so the new client can delegate to
		// it; without this the parent's own URL handling would be lost.
		final WebViewClient client = webView.getWebViewClient();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// All three conditions must hold: the extra marks a login flow, and the path and
				// host checks keep other pages from sending a login request. Returning true stops
				// the WebView from loading the callback page itself.
				if (getIntent().hasExtra("fromActivity") && url.contains("_oauth_callback/login/")
						&& "www.shop.example".equals(Uri.parse(url).getHost())) {
					oauthLogin(url);
					return true;
				}
				// The page currently shown, not the login link, is passed as the back address, so
				// after login the user returns to the page that linked to the login.
				return loginFirst(InterBrowserActivity.this, url, view.getUrl(), "InterBrowserActivity")
						|| client.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	/**
	 * 页面要去商城的登录页（InterBrowser 拦截的那些地址）而新接口无人登录时：记下 backUrl，打开 LoginGuidActivity，
	 * 登录后 LoginLocalActivity 按 fromActivity 回到 backUrl
	 * 
	 * @return 是否去了登录
	 */
	public static boolean loginFirst(Activity activity, String url, String backUrl, String fromActivity) {
		// Nothing happens when memberId is set or the url has none of the three login markers. For
		// example, a url containing "is_login=0" while memberId is "" starts LoginGuidActivity and
		// returns true.
		if (!TextUtils.isEmpty(GloableParams.memberId)
				|| !(url.contains("passport-login") || url.contains("is_login=0") || url.contains("goToApp"))) {
			return false;
		}
		// Kept in GloableParams rather than in the intent, which carries only fromActivity.
		GloableParams.loginBackUrl = backUrl;
		Intent intent = new Intent(activity, LoginGuidActivity.class);
		intent.putExtra("fromActivity", fromActivity);
		activity.startActivity(intent);
		return true;
	}

	/** 第三方授权完成：用回调地址（带授权码）在当前 session 上登录，之后同 LoginLocalActivity 返回 */
	private void oauthLogin(String url) {
		// The callback url itself is the endpoint; only the session and its sign are added, so
		// whatever the page put in the url's query is sent as it came.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post(url, params,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<LoginInfo>>(this, true, true) {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2, ReturnObjectInfo<LoginInfo> returnInfo) {
						// On a result that handleError passes, returnInfo.info.member is handed on
						// together with the current GloableParams.loginType and this screen's
						// "fromActivity" extra.
						if (handleError(InterBrowserActivity.this, returnInfo)) {
							LoginLocalActivity.loginSuccess(InterBrowserActivity.this, returnInfo.info.member,
									GloableParams.loginType, getIntent().getStringExtra("fromActivity"));
						}
					}
				});
	}
}
