/*
 * Drives the buy-now path from product details to a placed order in Robolectric. The details
 * screen for product 1011 is built, and its buy-now button starts NowBuySubmitOrderActivity, which
 * the test builds from the captured intent. On that screen it checks the total and consignee, then
 * renames the second address in Backend and returns a picked address through a hand-delivered
 * activity result. Finally it pays and checks that the order for member 101 holds only product
 * 1011. The member's cart is seeded with a different product beforehand, so the last assertion
 * shows the buy-now order left the cart alone.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.signInOld;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.solveren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.Backend;

/** Buy now from product details: with an address, the fast-buy order screen orders that product alone. */
@RunWith(com.solveren.ShopTestRunner.class)
public class NowBuySubmitOrderActivityTest {

	@Test
	@SuppressWarnings("unchecked")
	public void buyNowOrdersThatProduct() throws Exception {
		fresh();
		signInOld();
		// Product 1031 differs from the one bought, so a cart touched by paying would show up in
		// the final assertion. A LinkedHashMap copy is used because the singleton map cannot be
		// changed.
		Backend.carts().put("101", new java.util.LinkedHashMap<String, Integer>(Collections.singletonMap("1031", 1)));

		// Set before the details screen is built; the order assertion at the end expects exactly
		// this product id.
		GloableParams.product_id = "1011";
		ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class).setup().get();
		// the buttons answer once the product and the address count have come
		waitFor("the product", () -> details.findViewById(R.id.ll_two_buttom).getVisibility() == View.VISIBLE
				&& details.findViewById(R.id.tv_now_buy).hasOnClickListeners());
		details.findViewById(R.id.tv_now_buy).performClick();
		// The start happens after an asynchronous load, so the test peeks until an intent exists;
		// getNextStartedActivity then consumes it.
		waitFor("the buy-now order screen", () -> shadowOf(details).peekNextStartedActivity() != null);
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(NowBuySubmitOrderActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept, not only the activity, because pause and resume are driven by
		// hand around the picker result.
		ActivityController<NowBuySubmitOrderActivity> screen = Robolectric.buildActivity(NowBuySubmitOrderActivity.class, next).setup();
		NowBuySubmitOrderActivity buy = screen.get();
		TextView total = buy.findViewById(R.id.tv_actual_pay_total_now_buy);
		// 79.00 and 10.00 of delivery to 张三's address
		waitFor("the total", () -> "89.00".equals(total.getText().toString()));
		assertEquals("张三", ((TextView) buy.findViewById(R.id.tv_consignee_name_now_buy)).getText().toString());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.but_actual_pay_money_now_buy).getVisibility());

		// 李四's address, renamed in the picker, is picked; back on this screen the addresses reload and it stays
		TextView name = buy.findViewById(R.id.tv_consignee_name_now_buy);
		((List<Map<String, Object>>) ((Map<String, Object>) Backend.state().get("addresses")).get("101")).get(1).put("name", "李思");
		buy.findViewById(R.id.rl_receipt_product_address_manager_now_buy).performClick();
		Intent picker = shadowOf(buy).getNextStartedActivity();
		// Pause, result, resume mirrors coming back from the picker, and the reload is expected on
		// resume.
		screen.pause();
		shadowOf(buy).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("addr_id", "2"));
		screen.resume();
		// Waits only until the old name is gone, then asserts the exact new name, so a blank or
		// wrong name still fails.
		waitFor("the addresses again", () -> !"李四".equals(name.getText().toString()));
		assertEquals("李思", name.getText().toString());

		buy.findViewById(R.id.but_actual_pay_money_now_buy).performClick();
		waitFor("the orders screen", () -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent orders = shadowOf(buy).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		// The tag is NowBuyOrder here, while the cart path in SubmitOrderActivityTest passes Cart.
		assertEquals("NowBuyOrder", orders.getStringExtra("tag"));
		Map<String, Object> created = ((List<Map<String, Object>>) ((Map<String, Object>) Backend.state().get("orders")).get("101")).get(0);
		// The list's toString shows one item, product 1011 with quantity 1, and nothing from the
		// cart.
		assertEquals("[{product_id=1011, quantity=1}]", created.get("items").toString());
		// the cart is left as it was
		assertEquals(Collections.singletonMap("1031", 1), Backend.cart("101"));
	}
}
