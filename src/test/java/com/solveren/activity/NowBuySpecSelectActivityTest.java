/*
 * Builds NowBuySpecSelectActivity and BuyBabyConfirmActivity with the spec extras from specs and
 * checks where each leads. Both work on goods 108 through GloableParams, which standIn resets
 * before each test, and the chosen spec shows up as GloableParams.product_id. Results are read
 * back from Backend.state() for the fast-buy order and from Backend.carts() for the cart.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.lannevex.constant.GloableParams;
import com.solveren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubs.server.Backend;

/** The two purchase screens the host starts with the extras they read. */
@RunWith(com.solveren.ShopTestRunner.class)
public class NowBuySpecSelectActivityTest {

	@Before
	public void standIn() {
		fresh();
		GloableParams.goods_id = "108";
		GloableParams.product_id = "";
	}

	/**
	 * Three parallel lists read index by index: spec name, product id, stock; "自然色" is product
	 * 1082 with stock "0", "象牙白" is 1081 with stock "10".
	 */
	private static Intent specs(Class<?> screen) {
		return new Intent().setClassName("com.solveren", screen.getName())
				.putStringArrayListExtra("spec_value_list", new ArrayList<String>(Arrays.asList("自然色", "象牙白")))
				.putStringArrayListExtra("productIdList", new ArrayList<String>(Arrays.asList("1082", "1081")))
				.putStringArrayListExtra("storeList", new ArrayList<String>(Arrays.asList("0", "10")));
	}

	@Test
	public void anInStockSpecGoesOnToTheFastBuyOrder() throws Exception {
		NowBuySpecSelectActivity select = Robolectric.buildActivity(NowBuySpecSelectActivity.class,
				specs(NowBuySpecSelectActivity.class).putExtra("specName", "色号")).setup().get();
		Spinner spinner = select.findViewById(R.id.sp_color_select_now);
		// only the spec in stock is offered
		assertEquals(1, spinner.getAdapter().getCount());
		// The only spec offered is 1081, and its selection lands in GloableParams.product_id.
		waitFor("the choice", () -> "1081".equals(GloableParams.product_id));

		select.findViewById(R.id.but_buy_baby_confirm_now).performClick();
		waitFor("the order screen", () -> shadowOf(select).peekNextStartedActivity() != null);
		Intent order = shadowOf(select).getNextStartedActivity();
		assertEquals(NowBuySubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("色号", order.getStringExtra("specName"));
		Map<String, Map<String, Integer>> fastbuy = (Map<String, Map<String, Integer>>) Backend.state().get("fastbuy");
		// The fast-buy record holds product 1081 with quantity 1.
		assertEquals("{1081=1}", fastbuy.values().iterator().next().toString());
	}

	@Test
	public void confirmingPutsTheProductInTheCart() throws Exception {
		// The nick appears in the success toast; it is cleared right after the tap so no later
		// code reads it.
		GloableParams.nick = "demo";
		BuyBabyConfirmActivity confirm = Robolectric.buildActivity(BuyBabyConfirmActivity.class,
				specs(BuyBabyConfirmActivity.class).putExtra("title", "花间持久粉底液").putExtra("price", "129.00")).setup().get();
		waitFor("the choice", () -> "1081".equals(GloableParams.product_id));
		confirm.findViewById(R.id.but_buy_baby_confirm).performClick();
		GloableParams.nick = "";
		assertTrue(confirm.isFinishing());
		// The cart is found by content, whatever key it sits under.
		waitFor("the cart", () -> Backend.carts().values().toString().contains("1081=1"));
		waitFor("the toast", () -> "demo, 亲,您添加了一件商品哦!".equals(ShadowToast.getTextOfLatestToast()));

		// all ten are in the cart already: the add fails, and the toast says so
		for (Map<String, Integer> cart : Backend.carts().values()) {
			// Each cart now holds 10 of 1081, the stock the extras give for it.
			cart.put("1081", 10);
		}
		GloableParams.nick = "demo";
		// A second confirm screen, without title or price extras, has its button tapped at once.
		Robolectric.buildActivity(BuyBabyConfirmActivity.class, specs(BuyBabyConfirmActivity.class)).setup().get()
				.findViewById(R.id.but_buy_baby_confirm).performClick();
		GloableParams.nick = "";
		waitFor("the failure", () -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
