/*
 * Drives GrouponActivity under Robolectric and checks it against the catalog kept in
 * Backend.state(). setUp builds the activity and waits until the tab pager has pages and the page
 * on screen has a list with an adapter. Each test then reads deal rows through shownList and rows,
 * which build every row from the list's wrapped adapter rather than from laid-out children.
 * Expected values come from the same catalog maps through catalog, list and goods, so the
 * assertions follow whatever data the backend holds. Cart checks read Backend.cart(Backend.GUEST)
 * directly, after waiting for each add to arrive.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.view.manager.InfiniteLoopViewPager;
import com.lannevex.view.manager.InfiniteLoopViewPagerAdapter;
import com.solveren.R;
import com.solveren.ShopTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Backend;

/**
 * The group-buy home against the backend stand-in: slides and one tab of deals per group-buy
 * category, deals added to the cart (through the spec choice where a deal has specs), the bar.
 */
@RunWith(ShopTestRunner.class)
public class GrouponActivityTest {

	private GrouponActivity groupon;
	/**
	 * The pager of category pages; shownList uses its current item and width to find the page on
	 * screen.
	 */
	private ViewPager tabsPager;

	@Before
	public void setUp() {
		fresh();
		groupon = Robolectric.buildActivity(GrouponActivity.class).setup().get();
		tabsPager = (ViewPager) groupon.findViewById(R.id.vp_activity_groupon);
		// Both conditions are needed: shownList returns a new empty ListView, whose adapter is
		// null, until a page lines up with the current item, so waiting on the page count alone
		// could hand tests a list with no rows yet.
		waitFor(() -> tabsPager.getAdapter().getCount() > 0 && shownList().getAdapter() != null);
	}

	@Test
	public void homeShowsTheSlidesAndOneTabOfDealsPerCategory() {
		InfiniteLoopViewPager banner = (InfiniteLoopViewPager) groupon.findViewById(R.id.vp_banner_activity_groupon);
		int slides = list(catalog("groupon").get("slides")).size();
		// The banner's adapter loops its pages, so getRealCount gives the number of slides rather
		// than the looped count; the dot row below holds one child per slide.
		assertEquals(slides, ((InfiniteLoopViewPagerAdapter) banner.getAdapter()).getRealCount());
		assertEquals(slides, ((ViewGroup) groupon.findViewById(R.id.ll_points_activity_groupon)).getChildCount());

		List<Map<String, Object>> cats = list(catalog("groupon").get("cats"));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) groupon.findViewById(R.id.ti_category_activity_groupon)).getChildAt(0);
		// One tab per category plus a leading tab for all deals, so three categories give four
		// tabs.
		assertEquals(cats.size() + 1, tabs.getChildCount());
		// the first tab holds the deals of every category
		List<String> all = new ArrayList<String>();
		// Ids are gathered in category order and duplicates dropped, so a deal listed under two
		// categories is expected once in the first tab, at its first position.
		for (Map<String, Object> cat : cats) {
			for (Object id : (List<?>) cat.get("goods")) {
				if (!all.contains(id)) {
					all.add((String) id);
				}
			}
		}
		for (int i = 0; i <= cats.size(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// Tab 0 has a fixed label; tab i shows the cat_name of category i - 1.
			assertEquals(i == 0 ? "全部闪购" : cats.get(i - 1).get("cat_name"), tab.getText().toString());
			tab.performClick();
			// A tab click can change the list on screen, so rows are read only once the page now
			// shown has an adapter.
			waitFor(() -> shownList().getAdapter() != null);
			List<String> expected = new ArrayList<String>();
			for (Object id : i == 0 ? all : (List<?>) cats.get(i - 1).get("goods")) {
				Map<String, Object> goods = goods(id);
				Map<String, Object> first = list(goods.get("products")).get(0);
				// Each row should show name, first product's price and market price, and the two
				// price views must carry the ￥ sign themselves; for instance name X, price 99.00
				// and mktprice 120.00 give "X ￥99.00 ￥120.00".
				expected.add(goods.get("name") + " ￥" + first.get("price") + " ￥" + goods.get("mktprice"));
			}
			List<String> shown = new ArrayList<String>();
			for (View row : rows(shownList())) {
				shown.add(text(row, R.id.tv_item_groupon_name) + " " + text(row, R.id.tv_item_groupon_price)
						+ " " + text(row, R.id.tv_item_groupon_item_price));
			}
			// The tab label is the failure message, so a mismatch names the tab it happened on.
			assertEquals(tab.getText().toString(), expected, shown);
		}
	}

	@Test
	public void dealsAddedFromTheHomeReachTheCartAndTheBadge() {
		// a deal of several specs: its spec is chosen in the popup, then added
		row("103").findViewById(R.id.bt_item_groupon_cart).performClick();
		// The spec list lives in this popup, so it must be visible before chooseSpec can tap a
		// spec.
		assertEquals(View.VISIBLE, groupon.findViewById(R.id.ll_popup_activity_groupon).getVisibility());
		chooseSpec("103", "1032");
		groupon.findViewById(R.id.rl_add_cart_activity_groupon).performClick();
		// The add reaches the backend asynchronously; waiting on 1032 in particular confirms the
		// chosen spec went in, not another of the deal.
		waitFor(() -> Backend.cart(Backend.GUEST).containsKey("1032"));
		// a deal of one spec is added at once
		row("104").findViewById(R.id.bt_item_groupon_cart).performClick();
		waitFor(() -> Backend.cart(Backend.GUEST).containsKey("1041"));

		Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
		cart.put("1032", 1);
		cart.put("1041", 1);
		// Map equality ignores order, so this checks exactly these two products, one unit each,
		// and nothing else in the guest cart.
		assertEquals(cart, Backend.cart(Backend.GUEST));
		TextView badge = (TextView) groupon.findViewById(R.id.tv_num_bottom_activity);
		// The badge updates after the adds land, hence the wait before checking it reads 2 and is
		// shown.
		waitFor(() -> "2".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void aSpecOutOfStockIsRefused() {
		row("108").findViewById(R.id.bt_item_groupon_cart).performClick();
		// Spec 1082 of deal 108 has no stock: choosing it raises the stock toast, and the
		// following add is met with the toast asking for a spec.
		chooseSpec("108", "1082");
		assertEquals("亲,产品库存不足!", ShadowToast.getTextOfLatestToast());
		groupon.findViewById(R.id.rl_add_cart_activity_groupon).performClick();
		assertEquals("请选择一个规格！", ShadowToast.getTextOfLatestToast());
		// Runs pending main-looper tasks so that any add queued by the taps would have reached the
		// backend before the cart is checked empty.
		ShadowLooper.idleMainLooper();
		assertTrue(Backend.cart(Backend.GUEST).isEmpty());
	}

	@Test
	public void barTapsOpenTheirScreens() {
		ActivityManager manager = (ActivityManager) groupon.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(groupon, GrouponActivity.class);
		// The shadow ActivityManager reports a single running task whose top activity is
		// GrouponActivity, for any lookup of the screen in front.
		shadowOf(manager).setTasks(Collections.singletonList(task));

		tap(R.id.groupon_clickanchor);
		// Tapping the tab of the screen already in front starts nothing.
		assertNull(shadowOf(groupon).getNextStartedActivity());
		assertEquals(BrandFlashSaleActivity.class.getName(), tap(R.id.brand_flash_sales_clickanchor));
		assertEquals(HomeAcitvity.class.getName(), tap(R.id.home_clickanchor));
		assertEquals(CategoryFirstActivity.class.getName(), tap(R.id.category_clickanchor));
		assertEquals(com.solveren.taobao.LoginActivity.class.getName(), tap(R.id.user_clickanchor));
		// the cart tab opens the cart when it holds something, else the empty cart
		assertEquals(CartEmptyActivity.class.getName(), tap(R.id.cart_clickanchor));
		// Writes two of product 1041 straight into the guest cart in the backend, so the next tap
		// takes the non-empty branch.
		Backend.carts().put(Backend.GUEST, new LinkedHashMap<String, Integer>(Collections.singletonMap("1041", 2)));
		assertEquals(CartCompleteEditActivity.class.getName(), tap(R.id.cart_clickanchor));
	}

	/** Taps a tab of the bar; the screen it starts, if any. */
	private String tap(int anchor) {
		groupon.findViewById(anchor).performClick();
		// The group-buy anchor starts nothing, so its wait ends at once on the second condition;
		// other anchors wait until an intent is started.
		waitFor(() -> shadowOf(groupon).peekNextStartedActivity() != null || anchor == R.id.groupon_clickanchor);
		// getNextStartedActivity consumes the intent, so each call sees only what its own tap
		// started.
		return anchor == R.id.groupon_clickanchor ? null
				: shadowOf(groupon).getNextStartedActivity().getComponent().getClassName();
	}

	/** Taps the spec of productId in the popup of deal goodsId. */
	private void chooseSpec(String goodsId, String productId) {
		ListView specs = (ListView) groupon.findViewById(R.id.lv_popup_activity_groupon);
		List<Map<String, Object>> products = list(goods(goodsId).get("products"));
		// The row index is the position of productId in the goods' products list, assuming the
		// popup lists them in catalog order; a product second in that list taps row 1.
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).get("product_id").equals(productId)) {
				// getView builds the row for index i afresh, and i is passed as both position and
				// id.
				specs.performItemClick(specs.getAdapter().getView(i, null, specs), i, i);
			}
		}
	}

	/** The row of the shown tab that shows the deal goodsId. */
	private View row(String goodsId) {
		for (View row : rows(shownList())) {
			// Rows are matched by displayed name, so of two deals with the same name the first row
			// is returned; a deal missing from the tab fails with an AssertionError.
			if (text(row, R.id.tv_item_groupon_name).equals(goods(goodsId).get("name"))) {
				return row;
			}
		}
		throw new AssertionError("no row for " + goodsId);
	}

	/** The rows of a deal list as its adapter makes them (without the header and footer). */
	private static List<View> rows(ListView list) {
		// The deal list carries a header and footer, so its adapter is a HeaderViewListAdapter;
		// unwrapping it makes index 0 the first deal.
		ListAdapter deals = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < deals.getCount(); i++) {
			// A null convertView makes each row a new view, independent of what the list has laid
			// out.
			rows.add(deals.getView(i, null, list));
		}
		return rows;
	}

	/** The deal list on the page the tabs show. */
	private ListView shownList() {
		for (int i = 0; i < tabsPager.getChildCount(); i++) {
			View page = tabsPager.getChildAt(i);
			// The page on screen is the child whose left edge equals the current item times the
			// pager width, so item 2 of a 480-wide pager sits at left 960.
			if (page.getLeft() == tabsPager.getCurrentItem() * tabsPager.getWidth() && page instanceof ListView) {
				return (ListView) page;
			}
		}
		// A new empty ListView instead of null lets callers that wait on getAdapter() keep waiting
		// rather than fail.
		return new ListView(groupon);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> catalog(String name) {
		// Reads one named section of the catalog in Backend.state(), such as "groupon" with its
		// "slides" and "cats".
		return (Map<String, Object>) ((Map<String, Object>) Backend.state().get("catalog")).get(name);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object value) {
		// Only the List type is checked by this cast; the map elements are cast where they are
		// used.
		return (List<Map<String, Object>>) value;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> goods(Object goodsId) {
		// Linear search of the catalog's goods; equals is called on the stored goods_id, and an
		// unknown id raises AssertionError instead of returning null.
		for (Map<String, Object> goods : list(((Map<String, Object>) Backend.state().get("catalog")).get("goods"))) {
			if (goods.get("goods_id").equals(goodsId)) {
				return goods;
			}
		}
		throw new AssertionError("no goods " + goodsId);
	}

}
