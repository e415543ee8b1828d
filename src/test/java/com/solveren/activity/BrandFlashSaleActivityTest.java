/*
 * Checks the brand flash sale list and the path out of it. The rows show name, price and time
 * left; a tapped row opens InterBrowser on the sale's URL and title; and the page's share button
 * leads through CommonShareActivity to a Sina share. shareToSina() is shared by both tests and
 * returns the ShareInfo that the share sheet was opened with, so each test can check the title.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Brand flash sales (bar 品牌闪购): the sales with their time left; a sale's page is shared through the share sheet. */
@RunWith(com.solveren.ShopTestRunner.class)
public class BrandFlashSaleActivityTest {

	@Before
	public void standIn() {
		fresh();
	}

	@Test
	public void aSaleOpensItsPageAndIsShared() throws Exception {
		BrandFlashSaleActivity sales = Robolectric.buildActivity(BrandFlashSaleActivity.class).setup().get();
		ListView list = sales.findViewById(R.id.brand_list);
		// Sales arrive after setup, so the test first waits for the adapter and then expects three
		// rows.
		waitFor("the sales", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("花间彩妆专场", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		// desc_tv holds the sale's price text, "5.9" for the first sale.
		assertEquals("5.9", ((TextView) row.findViewById(R.id.desc_tv)).getText().toString());
		// 48 hours left
		assertTrue(((TextView) row.findViewById(R.id.remain_time_tv)).getText().toString().contains("2天0时"));

		// Tapping the row view itself, rather than going through the ListView, opens the sale.
		row.performClick();
		Intent page = shadowOf(sales).getNextStartedActivity();
		assertEquals(InterBrowser.class.getName(), page.getComponent().getClassName());
		// The sale's page URL must carry this query fragment.
		assertTrue(page.getStringExtra("url").contains("keyword=n,2&"));
		InterBrowser browser = Robolectric.buildActivity(InterBrowser.class, page).setup().get();
		assertEquals("花间彩妆专场", ((TextView) browser.findViewById(R.id.tv_middle_text)).getText().toString());
		// The WebView loads exactly the URL it was given in the intent, with nothing added.
		assertEquals(page.getStringExtra("url"), shadowOf(browser.<android.webkit.WebView> findViewById(R.id.webView)).getLastLoadedUrl());

		assertEquals("花间彩妆专场", shareToSina(browser).shareTitle);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUpcomingSaleWithAPageOfItsOwnIsSharedToWeibo() {
		BrandFlashSaleActivity sales = Robolectric.buildActivity(BrandFlashSaleActivity.class).setup().get();
		ListView list = sales.findViewById(R.id.brand_list);
		waitFor("the sales", () -> list.getAdapter() != null);
		// Row 2, the third and upcoming sale, opens a page of its own and is shared the same way.
		list.getAdapter().getView(2, null, list).performClick();
		InterBrowser browser = Robolectric.buildActivity(InterBrowser.class, shadowOf(sales).getNextStartedActivity()).setup().get();
		assertEquals("木森个护节", shareToSina(browser).shareTitle);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** Shares the sale's page, once its picture is in, to Sina Weibo through the share sheet; what was shared. */
	private static ShareInfo shareToSina(InterBrowser browser) {
		// The share button is pressed again on each poll until it starts something, because it
		// does nothing until the sale's picture has loaded.
		waitFor("the share sheet", () -> {
			browser.findViewById(R.id.rl_right_btn).performClick();
			return shadowOf(browser).peekNextStartedActivity() != null;
		});
		// getNextStartedActivity removes the share intent from the queue as it reads it.
		Intent share = shadowOf(browser).getNextStartedActivity();
		assertEquals(CommonShareActivity.class.getName(), share.getComponent().getClassName());
		ActivityController<CommonShareActivity> sheet = Robolectric.buildActivity(CommonShareActivity.class, share).setup();
		sheet.get().findViewById(R.id.tv_giftbox_share_sina).performClick();
		// The intent the sheet started for Sina is handed back to the sheet as a new intent. That
		// is how the share result reaches the sheet and produces the "分享成功" toast.
		sheet.newIntent(shadowOf(sheet.get()).getNextStartedActivity());
		// The ShareInfo comes from the intent that opened the sheet, so it is what the browser
		// passed in.
		return (ShareInfo) share.getSerializableExtra("shareinfo");
	}
}
