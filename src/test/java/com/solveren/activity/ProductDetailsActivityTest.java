/*
 * Checks ProductDetailsActivity for product 1031 as Backend serves it. The test covers the name,
 * the sale and market prices, the discount, the promotion and property rows and the three specs.
 * It then taps the detail row and builds DetailsWebactivity from the intent, checking the loaded
 * intro URL and the title. Next it adds spec 1032 through the spec popup, waits until a Backend
 * cart holds it, and checks the success toast. Finally it puts 5 of spec 1033 into every cart, so
 * adding that spec again fails with the failure toast. fresh() runs before the test.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.solveren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.Backend;

/** Product details: the stand-in's product; a chosen spec goes into the cart, and one past the stock is refused; the detail row opens the intro page. */
@RunWith(com.solveren.ShopTestRunner.class)
public class ProductDetailsActivityTest {

	@Before
	public void standIn() {
		fresh();
	}

	/**
	 * Finds a TextView by id under any view, so it serves both the whole decor view and a single
	 * promotion or property row.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProductAndPutsTheChosenSpecInTheCart() throws Exception {
		GloableParams.product_id = "1031";
		ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class).setup().get();
		View screen = details.getWindow().getDecorView();
		waitFor("the product", () -> details.findViewById(R.id.ll_two_buttom).getVisibility() == View.VISIBLE);
		assertEquals("花间丝绒口红", text(screen, R.id.tv_product_name));
		assertEquals("99.00", text(screen, R.id.tv_sale_price));
		assertEquals("168.00", text(screen, R.id.tv_mkt_price));
		// The discount is the sale price over the market price in tenths: 99 / 168 = 0.5893, times
		// 10 gives 5.89.
		assertEquals("5.89折", text(screen, R.id.tv_deals));
		assertEquals("/2", text(screen, R.id.denominator));
		// the order gift, the goods' promotion and its gift; the props
		ViewGroup promos = details.findViewById(R.id.ll_promotions);
		// Three rows in order: the order gift, the goods' promotion and its gift; index 0 holds
		// the tag and index 2 the gift's description.
		assertEquals(3, promos.getChildCount());
		assertEquals("满赠", text(promos.getChildAt(0), R.id.tv_promo_tag));
		assertEquals("口红小样", text(promos.getChildAt(2), R.id.tv_promo_desc));
		ViewGroup props = details.findViewById(R.id.ll_param_tags);
		assertEquals("产地:", text(props.getChildAt(0), R.id.tv_param_tag));
		assertEquals("3.5g", text(props.getChildAt(1), R.id.tv_param_desc));
		ListView specs = details.findViewById(R.id.lv_spec);
		assertEquals(3, specs.getAdapter().getCount());

		details.findViewById(R.id.rl_product_details).performClick();
		// The intent the detail row started is consumed here and used to build the intro screen.
		Intent intro = shadowOf(details).getNextStartedActivity();
		DetailsWebactivity web = Robolectric.buildActivity(DetailsWebactivity.class, intro).setup().get();
		assertEquals("http://shop.example/wap/product-app_intro.html?is_app=1&product_id=1031",
				shadowOf(web.<WebView> findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("宝贝详情", text(web.getWindow().getDecorView(), R.id.tv_middle_text));

		// three specs: adding opens the choice; 豆沙 goes into the cart
		waitFor("the cart button", () -> details.findViewById(R.id.rl_add_cart).hasOnClickListeners());
		details.findViewById(R.id.rl_add_cart).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_popup_activity_groupon).getVisibility());
		// A row view is built from the adapter to pass as the clicked view; position 1 and id 1
		// select the second spec.
		specs.performItemClick(specs.getAdapter().getView(1, null, specs), 1, 1);
		details.findViewById(R.id.rl_add_cart_spec).performClick();
		// The test does not know which cart key the app's session uses, so it scans every cart for
		// one unit of spec 1032.
		waitFor("the cart", () -> {
			for (Map<String, Integer> cart : Backend.carts().values()) {
				if (Integer.valueOf(1).equals(cart.get("1032"))) {
					return true;
				}
			}
			return false;
		});
		// The popup closes after a successful add.
		assertEquals(View.GONE, details.findViewById(R.id.ll_popup_activity_groupon).getVisibility());
		waitFor("the toast", () -> "亲,您添加了一件商品哦!".equals(ShadowToast.getTextOfLatestToast()));

		// all five 橘色 are in the cart already: the add fails, and the toast says so
		for (Map<String, Integer> cart : Backend.carts().values()) {
			cart.put("1033", 5);
		}
		details.findViewById(R.id.rl_add_cart).performClick();
		// Position 2 is the third spec, the one just filled.
		specs.performItemClick(specs.getAdapter().getView(2, null, specs), 2, 2);
		details.findViewById(R.id.rl_add_cart_spec).performClick();
		waitFor("the failure", () -> "囧,没能添加成功，请换一件商品~".equals(ShadowToast.getTextOfLatestToast()));
	}
}
