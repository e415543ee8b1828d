/*
 * Builds InterBrowser or InterBrowserActivity with a url extra and calls its WebViewClient's
 * shouldOverrideUrlLoading directly to see where each link leads. Native targets are read from the
 * next started intent and from the GloableParams fields set for them; a link the client does not
 * take over is checked as the WebView's last loaded url. The feedback test chains screens: the
 * browser starts login, LoginActivity is built from that intent, then the same link is tried again
 * after sign-in and again once Backend.state() records a report for the signed-in member.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannevex.constant.GloableParams;
import com.solveren.R;
import com.solveren.taobao.LoginActivity;
import com.solveren.taobao.LoginGuidActivity;
import com.solveren.ui.InterBrowserActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;


/**
 * In-app browser: loads the page it is given; product, category and brand links open the native screens, the trial
 * feedback link the report screen; the newer one sends to the newer login first.
 */
@RunWith(com.solveren.ShopTestRunner.class)
public class InterBrowserTest {

	@Before
	public void standIn() {
		fresh();
	}

	@Test
	public void loadsThePageAndOpensShopLinksNatively() {
		String url = "http://www.shop.example/app_h5/list.html?flag=shangou&keyword=n,雪岚";
		InterBrowser browser = Robolectric.buildActivity(InterBrowser.class, new Intent().putExtra("url", url)).setup().get();
		WebView web = browser.findViewById(R.id.webView);
		// The page given in the url extra is loaded unchanged when the activity is set up.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		ShadowActivity shadow = shadowOf(browser);

		client.shouldOverrideUrlLoading(web, "http://www.shop.example/wap/product-1071.html");
		assertEquals(ProductDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The number between "product-" and ".html" becomes the product id.
		assertEquals("1071", GloableParams.product_id);
		// the id follows "product-", not the first hyphen of the address
		client.shouldOverrideUrlLoading(web, "http://www.shop-portal.example/wap/product-1011.html");
		assertEquals("1011", GloableParams.product_id);

		client.shouldOverrideUrlLoading(web, "http://www.shop.example/wap/gallery-21.html");
		assertEquals(ProductListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// A gallery link opens a category list: argument cat_id with the number after "gallery-".
		assertEquals("cat_id 21", GloableParams.productListIdArg + " " + GloableParams.productListId);

		client.shouldOverrideUrlLoading(web, "http://www.shop.example/wap/brand-3.html");
		assertEquals(ProductListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// A brand link uses argument brand_id with the number after "brand-".
		assertEquals("brand_id 3", GloableParams.productListIdArg + " " + GloableParams.productListId);

		// any other link stays in the browser
		client.shouldOverrideUrlLoading(web, "http://www.shop.example/app_h5/list.html?Ids=1011");
		// Not taken over, so the WebView loads it and it becomes the last loaded url.
		assertEquals("http://www.shop.example/app_h5/list.html?Ids=1011", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void newerBrowserSignsInFirstOnTheNewerLoginAndKeepsThePage() {
		String url = "http://www.shop.example/app_h5/list.html?keyword=n,1";
		InterBrowserActivity browser = Robolectric.buildActivity(InterBrowserActivity.class, new Intent().putExtra("url", url)).setup().get();
		WebView web = browser.findViewById(R.id.webView);
		// The login link is not loaded in the page; it starts the login guide instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/wap/passport-login.html");
		Intent login = shadowOf(browser).getNextStartedActivity();
		assertEquals(LoginGuidActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("InterBrowserActivity", login.getStringExtra("fromActivity"));
		// GloableParams.loginBackUrl keeps the url the browser was opened with, not the login link
		// that was tapped.
		assertEquals(url, GloableParams.loginBackUrl);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void feedbackLinkOpensTheReportUntilTheSignedInUserSentOne() {
		InterBrowser browser = Robolectric.buildActivity(InterBrowser.class, new Intent().putExtra("url", "http://guang.shop.example/"))
				.setup().get();
		WebView web = browser.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String link = "http://guang.shop.example/appactivity/trial.html?goToApp";
		// Nobody is signed in yet, so the feedback link starts the login screen, whose intent
		// builds LoginActivity next.
		client.shouldOverrideUrlLoading(web, link);
		// nobody signed in: a QQ sign-in, which keeps the QQ user's id in the "login" preferences
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.but_to_loginpage_qq).performClick();
		// Sign-in completes asynchronously, ending with the login screen finishing and starting
		// InterBrowser.
		waitFor(login::isFinishing);
		assertEquals(InterBrowser.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		client.shouldOverrideUrlLoading(web, link);
		// Signed in and no report on record: the link starts ReportActivity once the check
		// returns.
		waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
		assertEquals(ReportActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

		// the member the QQ user signed in as has sent the report
		Map<String, Object> giftbox = (Map<String, Object>) Backend.state().computeIfAbsent("giftbox", k -> new HashMap<String, Object>());
		((Map<String, Object>) giftbox.computeIfAbsent("reports", k -> new HashMap<String, Object>())).put(GloableParams.member_id, Map.of());
		client.shouldOverrideUrlLoading(web, link);
		waitFor(() -> "您已提交过试用报告，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
		// With a report on record only the toast shows, and no screen is started.
		assertNull(shadowOf(browser).getNextStartedActivity());
	}
}
