package com.solveren.ui;

import static com.solveren.StandIn.answered;
import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.idle;
import static com.solveren.StandIn.signIn;
import static com.solveren.StandIn.waitFor;
import static com.solveren.StandIn.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.activity.HomeSearchActivity;
import com.solveren.bean.Article;
import com.solveren.bean.BrandFlashSaleInfo;
import com.solveren.bean.Category;
import com.solveren.bean.ShareInfo;
import com.solveren.taobao.LoginGuidActivity;
import com.solveren.taobao.LoginLocalActivity;
import com.solveren.util.GloableParams;
import com.solveren.widget.pullableview.PullToRefreshLayout;
import com.solveren.widget.sortlistview.SideBar;
import com.solveren.widget.sortlistview.SortModel;
import com.zxing.activity.CaptureActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Backend;

/** The newer home against the backend stand-in: its five tabs, the side menu and the brand hall. */
@RunWith(com.solveren.ShopTestRunner.class)
public class MainActivityTest {

	/**
	 * Refers to the activity from the latest start call. Earlier instances are no longer read
	 * through this field.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		fresh();
	}

	@Test
	public void tabsOpenTheirFragmentsAndTheCartBadgeFollowsTheBroadcast() {
		start(0);
		// The four arrays are parallel: index i names one tab's button, its icon, its label and
		// the drawable the icon shows when selected.
		int[] tabs = {R.id.flash_sale_rl, R.id.shopping_rl, R.id.show_rl, R.id.cart_rl, R.id.mine_rl};
		int[] icons = {R.id.flash_sale_icon, R.id.shopping_icon, R.id.show_icon, R.id.cart_icon, R.id.mine_icon};
		int[] texts = {R.id.flash_sale_tv, R.id.shopping_tv, R.id.show_tv, R.id.cart_tv, R.id.mine_tv};
		int[] selected = {R.drawable.main_icon_buying_click, R.drawable.main_icon_home_click, R.drawable.main_icon_tome,
				R.drawable.main_icon_shoping_click, R.drawable.main_icon_my_click};
		int red = main.getResources().getColor(R.color.title_bg_color);
		// Tabs are walked from the last to the first, starting from tab 0, so every tap moves away
		// from the tab shown before it.
		for (int i = 4; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			idle();
			// The array is rebuilt after each tap because the fragment fields may still be null
			// for tabs never opened. A null fragment counts as hidden.
			Fragment[] fragments = {main.flashSaleFragment, main.shoppingFragment, main.showFragment, main.cartFragment,
					main.mineFragment};
			for (int j = 0; j < 5; j++) {
				// For every j, the fragment's visibility, the selected icon and the red label must
				// all agree with whether j is the tab just tapped.
				assertEquals(i == j, fragments[j] != null && fragments[j].isVisible());
				ImageView icon = (ImageView) main.findViewById(icons[j]);
				assertEquals(i == j, shadowOf(icon.getDrawable()).getCreatedFromResId() == selected[j]);
				assertEquals(i == j, ((TextView) main.findViewById(texts[j])).getCurrentTextColor() == red);
			}
		}
		TextView badge = (TextView) main.findViewById(R.id.tv_num_bottom_activity);
		// The badge follows this broadcast: a positive count is shown as text, and 0 hides the
		// badge.
		main.sendBroadcast(new Intent("com.solveren.fragment.CartFrgment").putExtra("cartNum", 3));
		idle();
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		main.sendBroadcast(new Intent("com.solveren.fragment.CartFrgment").putExtra("cartNum", 0));
		idle();
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void flashSalesSplitIntoTabsOpenTheBrowserAndRemind() {
		start(0);
		String[] sales = {"花间彩妆专场", "雪岚护肤周", "木森个护节"};
		// Each of the three tabs holds exactly one sale, and the array's order gives which sale
		// belongs to which tab.
		for (int tab = 0; tab < 3; tab++) {
			ListView list = flashSaleTab(tab);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(sales[tab], ((BrandFlashSaleInfo) list.getAdapter().getItem(0)).title);
		}
		// no list answer is on its way (one would bring new rows, unmarked): remind on the row the list holds
		ListView upcoming = flashSaleTab(2);
		upcoming.getAdapter().getView(0, null, upcoming).findViewById(R.id.desc_tv).performClick();
		// The reminder is marked on the row object itself once the answer arrives. rss 1 is the
		// marked state.
		waitFor(() -> ((BrandFlashSaleInfo) upcoming.getAdapter().getItem(0)).rss == 1);
		Map<String, Map<String, Object>> reminders = cast(Backend.state().get("flash_reminders"));
		assertTrue(reminders.get(Backend.GUEST).containsKey("3"));

		// getChildAt(0) is the first row view on screen. Tapping it opens that sale's page in the
		// in-app browser with the sale's title.
		flashSaleTab(0).getChildAt(0).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(InterBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("https://www.shop.example/app_h5/list.html?"));
		assertEquals("花间彩妆专场", page.getStringExtra("titleName"));
	}

	@Test
	public void shoppingTabLoadsTheHomeAndFollowsItsLinks() throws Exception {
		// The session is set before start so that the home address the tab builds carries
		// session_id=s1.
		GloableParams.session = "s1";
		start(1);
		WebView web = (WebView) main.findViewById(R.id.shopping_webView);
		String home = shadowOf(web).getLastLoadedUrl();
		assertEquals("https://www.shop-portal.example/app_h5/Shopping_index.html?session_id=s1", home);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link with h5type 10002 and a product id goes to the product page with the same
		// address, not to the browser.
		client.shouldOverrideUrlLoading(web, link(home, "h5type=10002&product_id=1011"));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(link(home, "h5type=10002&product_id=1011"), next.getStringExtra("url"));
		// shops, categories' goods and search words open the browser on their goods
		for (String type : new String[] {"10004", "10008", "10009"}) {
			client.shouldOverrideUrlLoading(web, link(home, "h5type=" + type));
			next = shadowOf(main).getNextStartedActivity();
			assertEquals(InterBrowserActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(webPage(next.getStringExtra("url")).contains("/wap/product-"));
		}
		String page = "http://www.shop-portal.example/app_h5/x.html?";
		// With dm_type=2, the content parameter is the page to open. The browser gets it with the
		// session id and the flag appended, and the percent-encoded title arrives decoded as the
		// title name.
		client.shouldOverrideUrlLoading(web, page + "h5type=10004&dm_type=2&content=http://www.shop.example/shop-1.html&title=%E5%BA%97");
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(InterBrowserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.shop.example/shop-1.html?session_id=s1&flag=solveren", next.getStringExtra("url"));
		assertEquals("店", next.getStringExtra("titleName"));
		// A category link opens the search results with the category id, titled with the category
		// name, and the results then list three products.
		client.shouldOverrideUrlLoading(web, link(home, "h5type=10007&category_id=2&"));
		next = shadowOf(main).getNextStartedActivity();
		assertEquals("2", next.getStringExtra("categoryId"));
		assertEquals("彩妆", next.getStringExtra("titleName"));
		assertEquals(3, results(next).getAdapter().getCount());

		// The title's left button opens the zxing capture screen. The right button shows the side
		// menu, which is hidden until then.
		main.findViewById(R.id.rl_title_back).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(main.findViewById(R.id.menu).isShown());
		main.shoppingFragment.getView().findViewById(R.id.tv_title_function).performClick();
		assertTrue(main.findViewById(R.id.menu).isShown());
	}

	@Test
	public void productPageSignsInFirstThenPutsTheProductInTheCart() throws Exception {
		start(1);
		WebView home = (WebView) main.findViewById(R.id.shopping_webView);
		// The user is signed out here, so the product page must send the add-to-cart tap to
		// sign-in first.
		shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, link(shadowOf(home).getLastLoadedUrl(), "product_id=1021"));
		Intent product = shadowOf(main).getNextStartedActivity();
		ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		// The product address already has a query, so the page appends its session with &.
		assertEquals(product.getStringExtra("url") + "&session_id=" + GloableParams.session, shadowOf(web).getLastLoadedUrl());
		assertTrue(webPage(shadowOf(web).getLastLoadedUrl()).contains("雪岚保湿面霜"));
		// signed out, 加入购物车 leads to the newer login, which comes back to the page
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(shadowOf(web).getLastLoadedUrl(), "加入购物车")));
		LoginGuidActivity guide = Robolectric.buildActivity(LoginGuidActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		guide.findViewById(R.id.lannevex_login_btn).performClick();
		LoginLocalActivity login = Robolectric.buildActivity(LoginLocalActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.et_login_tel)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc123");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), back.getComponent().getClassName());
		// After login, the same product address comes back in the intent, so the user lands on the
		// page they left.
		assertEquals(product.getStringExtra("url"), back.getStringExtra("url"));

		page = Robolectric.buildActivity(ProductDetailActivity.class, back).setup().get();
		WebView again = (WebView) page.findViewById(R.id.webView);
		String add = link(shadowOf(again).getLastLoadedUrl(), "加入购物车");
		// Signed in, the client returns false and lets the WebView load the add link. The page at
		// that address holds the confirmation.
		assertFalse(shadowOf(again).getWebViewClient().shouldOverrideUrlLoading(again, add));
		assertTrue(webPage(add).contains("已加入购物车"));
		// A new MainActivity on the cart tab must show one line and a badge of 1 for the product
		// just added.
		start(3);
		ListView lines = (ListView) main.findViewById(R.id.shopping_cart_listview);
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tv_num_bottom_activity)).getText().toString()));
	}

	@Test
	public void showFeedPagesLikesSharesAndOpensTheExpert() {
		signIn();
		List<Map<String, Object>> articles = cast(((Map<?, ?>) Backend.state().get("catalog")).get("articles"));
		for (int i = 4; i <= 12; i++) {
			// Nine copies of the third article, with ids 4 to 12, make the feed long enough for a
			// second page: the first load must show 10 rows and the pull-up 12.
			Map<String, Object> more = new LinkedHashMap<String, Object>(articles.get(2));
			more.put("articleid", String.valueOf(i));
			articles.add(more);
		}
		start(2);
		ListView list = (ListView) main.findViewById(R.id.fragment_show_listview);
		waitFor(() -> list.getCount() == 10);
		// The last row is selected first so that the pull-up gesture starts at the end of the
		// list.
		list.setSelection(9);
		idle();
		pullUp((PullToRefreshLayout) main.findViewById(R.id.fragment_show_views));
		waitFor(() -> list.getCount() == 12);

		list.setSelection(0);
		idle();
		Article first = (Article) list.getAdapter().getItem(0);
		list.getChildAt(0).findViewById(R.id.like_tv).performClick();
		waitFor(() -> "37".equals(first.follownum));
		assertEquals("1", first.isfollow);
		list.getChildAt(0).findViewById(R.id.like_tv).performClick();
		waitFor(() -> "36".equals(first.follownum));
		assertEquals("36", articles.get(0).get("follownum"));

		// Sharing starts CommonShareActivity after an asynchronous step, carrying a ShareInfo with
		// the article's title.
		list.getChildAt(0).findViewById(R.id.share_tv).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("三步打造水润底妆", ((ShareInfo) share.getSerializableExtra("shareinfo")).shareTitle);
		Activity sheet = Robolectric.buildActivity(CommonShareActivity.class, share).setup().get();
		assertEquals("微信好友", text(sheet.getWindow().getDecorView(), R.id.tv_giftbox_share_wechat));
		assertEquals("取消", text(sheet.getWindow().getDecorView(), R.id.bt_giftbox_share_cancel));

		list.getChildAt(0).findViewById(R.id.user_icon_iv).performClick();
		Intent expert = shadowOf(main).getNextStartedActivity();
		assertEquals("901", expert.getStringExtra("uid"));
		ExpertHomepageActivity page = Robolectric.buildActivity(ExpertHomepageActivity.class, expert).setup().get();
		// the expert's header comes with its own answer, which may follow the articles'
		answered();
		ListView own = (ListView) page.findViewById(R.id.expert_listview);
		// The list holds the expert's two articles plus any header views, and the name is read
		// from the header.
		waitFor(() -> own.getAdapter().getCount() == 2 + own.getHeaderViewsCount());
		assertEquals("小岚", ((TextView) own.findViewById(R.id.expert_name_tv)).getText().toString());
	}

	@Test
	public void sideMenuSortsBrandsOpensResultsCategoriesAndSearch() {
		start(1);
		// The side menu opens from the shopping tab's title button. Its sort indicator and brand
		// rows both appear asynchronously.
		main.shoppingFragment.getView().findViewById(R.id.tv_title_function).performClick();
		waitFor(() -> main.findViewById(R.id.search_sort_indicator).getVisibility() == View.VISIBLE);
		ListView brands = (ListView) main.findViewById(R.id.country_lvcountry);
		waitFor(() -> brands.getChildCount() > 0);
		int[] at = {position(brands, "花间"), position(brands, "木森"), position(brands, "雪岚")};
		// Brands must be ordered by their sort letter, and the last of the three carries X.
		assertTrue(0 <= at[0] && at[0] < at[1] && at[1] < at[2]);
		assertEquals("X", ((SortModel) brands.getAdapter().getItem(at[2])).getSortLetters());
		View bar = main.findViewById(R.id.sidrbar);
		// The touch lands at 23.5 of SideBar.b.length equal slices of the bar's height, halfway
		// through slice 23. The test expects that slice to select X, which the popup letter and
		// the list selection then both show.
		float y = (23.5f / SideBar.b.length) * bar.getHeight();
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		idle();
		assertEquals("X", ((TextView) main.findViewById(R.id.dialog)).getText().toString());
		assertEquals(at[2], brands.getSelectedItemPosition());

		// The row view passed is the one on screen, found by subtracting the first visible
		// position from the brand's position.
		brands.performItemClick(brands.getChildAt(at[2] - brands.getFirstVisiblePosition()), at[2], at[2]);
		Intent results = shadowOf(main).getNextStartedActivity();
		assertEquals("1", results.getStringExtra("brandId"));
		assertEquals(3, results(results).getAdapter().getCount());

		ViewGroup classify = (ViewGroup) main.findViewById(R.id.ll_classify);
		// The first category group expands in place when its header is tapped, and its second
		// child is the expandable list of subcategories.
		assertEquals("护肤", text(classify.getChildAt(0), R.id.expand_text));
		classify.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
		idle();
		ExpandableListView children = (ExpandableListView) ((ViewGroup) classify.getChildAt(0)).getChildAt(1);
		assertEquals("面部护理", ((Category) children.getExpandableListAdapter().getGroup(0)).catName);

		main.findViewById(R.id.search_guid_tv).performClick();
		assertEquals(HomeSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The position of the brand name in the side menu's brand list. */
	private static int position(ListView brands, String name) {
		// Returns the first row whose name matches, or -1, which the ordering assertion then
		// rejects.
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			if (name.equals(((SortModel) brands.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void cartSelectsLinesChangesQuantityAndDeletes() {
		Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
		cart.put("1011", 2);
		cart.put("1021", 1);
		Backend.carts().put(Backend.GUEST, cart);
		start(3);
		TextView total = (TextView) main.findViewById(R.id.total_price_tv);
		// The totals fit 79.00 per unit for the first line and 189.00 for the second: 2 × 79 + 189
		// = 347. Unchecking the second row leaves 158, and one more of the first makes 3 × 79 +
		// 189 = 426.
		waitFor(() -> total.getText().toString().contains("347.00"));
		ListView lines = (ListView) main.findViewById(R.id.shopping_cart_listview);
		lines.getChildAt(1).findViewById(R.id.check_cb).performClick();
		waitFor(() -> total.getText().toString().contains("158.00"));
		lines.getChildAt(1).findViewById(R.id.check_cb).performClick();
		waitFor(() -> total.getText().toString().contains("347.00"));

		lines.getChildAt(0).findViewById(R.id.add_iv).performClick();
		waitFor(() -> total.getText().toString().contains("426.00"));
		assertEquals(Integer.valueOf(3), Backend.cart(Backend.GUEST).get("1011"));
		// a number too long for an int is over any stock: the field goes back to the kept quantity
		EditText quantity = (EditText) lines.getChildAt(0).findViewById(R.id.num_et);
		quantity.setText("99999999999");
		assertEquals("3", quantity.getText().toString());

		main.findViewById(R.id.tv_title_function).performClick();
		idle();
		lines.getChildAt(0).findViewById(R.id.check_cb).performClick();
		main.findViewById(R.id.settlement_btn).performClick();
		idle();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.extra_dialog_positive).performClick();
		waitFor(() -> !Backend.cart(Backend.GUEST).containsKey("1011"));
		waitFor(() -> lines.getAdapter().getCount() == 1);
	}

	@Test
	public void settleNeedsLoginAndAnEmptyCartGoesToTheFlashSales() {
		Backend.carts().put(Backend.GUEST, new LinkedHashMap<String, Integer>(Map.of("1011", 1)));
		start(3);
		waitFor(() -> main.findViewById(R.id.has_list_fl).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.settlement_btn).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginGuidActivity.class.getName(), login.getComponent().getClassName());
		// This is the same extra the sign-in flows use to return to the cart tab.
		assertEquals("CartFragment", login.getStringExtra("fromActivity"));

		signIn();
		main.findViewById(R.id.settlement_btn).performClick();
		assertEquals(SureOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// no earlier cart answer may come in after the empty one
		answered();
		Backend.carts().clear();
		main.findViewById(R.id.flash_sale_rl).performClick();
		main.findViewById(R.id.cart_rl).performClick();
		waitFor(() -> main.findViewById(R.id.no_list_ll).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.go_btn).performClick();
		idle();
		// The empty view's button switches to tab 0, seen both in the static selection and in the
		// visible flash sale fragment.
		assertEquals(0, MainActivity.currentSelect);
		assertTrue(main.flashSaleFragment.isVisible());
	}

	@Test
	public void mineTabShowsLoginOrTheMemberAndAGoneSessionLogsOut() {
		start(4);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_nologin_rl).getVisibility());
		main.findViewById(R.id.immediately_login_tv).performClick();
		assertEquals(LoginGuidActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		signIn();
		start(4);
		TextView name = (TextView) main.findViewById(R.id.mine_name_tv);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("示例会员", name.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_login_rl).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_nopay_red_ivs).getVisibility()); // one order to pay

		GloableParams.session = "gone";
		start(4);
		waitFor(() -> GloableParams.memberId.isEmpty());
		assertEquals(LoginGuidActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brandHallShowsTheRecommendedBrands() {
		BigBrandActivity hall = Robolectric.buildActivity(BigBrandActivity.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView) hall.findViewById(R.id.search_gridview);
		// The hall's grid fills asynchronously with three products. The first product's price
		// shows the currency sign and one decimal.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("雪岚氨基酸洁面乳", text(first, R.id.bigbind_describe_tv));
		assertEquals("￥79.0", text(first, R.id.now_sale_piece));
	}

	private void start(int tab) {
		// Each call builds a new MainActivity on the given tab and replaces main.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("currentTab", tab)).setup().get();
		answered();
	}

	/**
	 * The list of flash sale tab (0 ongoing, 1 last hours, 2 upcoming), after a tap on its title and the
	 * answer to the list query that the tap starts (each answer fills all three lists anew).
	 */
	private ListView flashSaleTab(int tab) {
		// The tab titles are the first child of the sort indicator. The wait needs all three
		// titles and a current page that has rows.
		ViewGroup titles = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sort_indicator)).getChildAt(0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.list_viewpager);
		waitFor(() -> titles.getChildCount() == 3 && shown(pager) != null && shown(pager).getChildCount() > 0);
		ListView before = shown(pager);
		// The first row object is kept so that the new answer can be recognised by identity.
		Object row = before.getAdapter().getItem(0);
		// Only a tap that changes the tab starts a list query. Tapping the current tab does not,
		// so no new rows are awaited in that case.
		boolean query = pager.getCurrentItem() != tab;
		titles.getChildAt(tab).performClick();
		waitFor(() -> (!query || before.getAdapter().getItem(0) != row) && pager.getCurrentItem() == tab
				&& shown(pager) != null && shown(pager).getChildCount() > 0);
		return shown(pager);
	}

	private static ListView shown(ViewPager pager) {
		return page(pager, pager.getCurrentItem());
	}

	private static ListView page(ViewPager pager, int tab) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager lays its pages side by side, so the page for index tab starts at tab ×
			// width. With a width of 480, tab 2 is the child whose left edge is at 960.
			if (pager.getChildAt(i).getLeft() == tab * pager.getWidth()) {
				return (ListView) pager.getChildAt(i);
			}
		}
		return null;
	}

	private static ListView results(Intent intent) {
		// Builds the results screen from the intent, waits for rows, and checks that its title
		// matches titleName before returning the list.
		Activity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.search_result_lv);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(intent.getStringExtra("titleName"), text(screen.getWindow().getDecorView(), R.id.tv_title_name));
		return list;
	}

	/** The address of the first link of url's page whose address or words hold text, as a tap hands it over. */
	private static String link(String url, String text) throws Exception {
		// Each match captures the href and the text up to the next tag. &amp; is unescaped so that
		// the address matches what a tap hands over. If no link fits, an AssertionError is thrown.
		Matcher link = Pattern.compile("href=\"([^\"]*)\">([^<]*)<").matcher(webPage(url));
		while (link.find()) {
			String href = link.group(1).replace("&amp;", "&");
			if (href.contains(text) || link.group(2).contains(text)) {
				return href;
			}
		}
		throw new AssertionError("no link " + text + " on " + url);
	}

	/** A finger drags the list up by 300 px and lets go. */
	private static void pullUp(View layout) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50, 0));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object o) {
		return (T) o;
	}
}
