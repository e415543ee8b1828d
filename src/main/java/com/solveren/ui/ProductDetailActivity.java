/*
 * Shows a product web page with the session appended to its url, and sends every link through
 * InterBrowserActivity.loginFirst, using the original url as the page to return to.
 */
package com.solveren.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solveren.R;
import com.solveren.activity.DetailsWebactivity;
import com.solveren.util.GloableParams;

/**
 * 商品详情（H5）：调用方给出商品页地址 "url"，即 DetailsWebactivity；同其他新版页面，地址带上 session，
 * 页面要登录而无人登录时先去登录再回到本页。
 */
public class ProductDetailActivity extends DetailsWebactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final String url = getIntent().getStringExtra("url");
		// The parent reads the session-carrying url during super.onCreate; the plain url is put
		// back afterwards.
		getIntent().putExtra("url", url + "&session_id=" + GloableParams.session);
		super.onCreate(savedInstanceState);
		getIntent().putExtra("url", url);
		((WebView) findViewById(R.id.webView)).setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Returning false lets the WebView load the link itself; this client replaces the
				// one the parent set.
				return InterBrowserActivity.loginFirst(ProductDetailActivity.this, link, url, "ProductDetailActivity");
			}
		});
	}
}
