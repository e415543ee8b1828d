/*
 * Signs in with signInOld, then reaches MyOrderActivity the way the bar does: the user tab of
 * CartEmptyActivity, then UserActivity's order row, each screen built from the intent the previous
 * one started. details opens an order by row and waits for its dialog. Paying the unpaid order is
 * checked against the payment recorded in Backend.state() and the order's status afterwards.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.signInOld;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.solveren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import stubs.server.Backend;

/** My orders (bar 我的 › 我的订单): an order's details; 去付款 of an unpaid one opens the payment service, which takes nothing. */
@RunWith(com.solveren.ShopTestRunner.class)
public class MyOrderActivityTest {

	@Test
	@SuppressWarnings("unchecked")
	public void showsAnOrderAndPaysAnUnpaidOneAtThePaymentService() throws Exception {
		fresh();
		signInOld();
		// CartEmptyActivity serves only as a screen with the bottom bar to tap.
		CartEmptyActivity bar = Robolectric.buildActivity(CartEmptyActivity.class).setup().get();
		bar.findViewById(R.id.user_clickanchor).performClick();
		UserActivity user = Robolectric.buildActivity(UserActivity.class, shadowOf(bar).getNextStartedActivity()).setup().get();
		user.findViewById(R.id.rl_my_order).performClick();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		ListView rows = orders.findViewById(R.id.lv_my_order);
		// Orders load asynchronously; the list has no adapter until they arrive.
		waitFor("the orders", () -> rows.getAdapter() != null);

		// Row 1's positive button only confirms, unlike the unpaid order's button, which goes on
		// to pay.
		assertEquals("确定", details(rows, 1).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		AlertDialog unpaid = details(rows, 0);
		// Order number and status, each item with price and count, consignee, address and total;
		// two at 59.00 make 118.00 yet the total reads 128.00, so the total shown is not the sum
		// of the items.
		assertEquals("订单号：150305000003  待付款\n木森滋养身体乳  ￥59.00 ×2\n收货人：李四 13900000000\n天河路100号\n合计：￥128.00",
				shadowOf(unpaid).getMessage().toString());
		unpaid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the payment page", () -> shadowOf(orders).peekNextStartedActivity() != null);
		Intent page = shadowOf(orders).getNextStartedActivity();
		assertEquals(InterBrowser.class.getName(), page.getComponent().getClassName());
		Map<String, Object> payments = (Map<String, Object>) Backend.state().get("payments");
		// Takes the first payment the payments map yields.
		Map<String, Object> payment = (Map<String, Object>) payments.values().iterator().next();
		assertEquals("150305000003 128.00", payment.get("order_id") + " " + payment.get("money"));
		// The payment page url carries the order id and the payment id the backend assigned.
		assertEquals("https://www.shop.example/wap/paycenter-order_app.html?order_id=150305000003&payment_id="
				+ payment.get("payment_id"), page.getStringExtra("url"));
		// the payment service's stand-in takes no payment
		Map<String, Object> order = ((Map<String, List<Map<String, Object>>>) Backend.state().get("orders")).get("101").get(0);
		// The first order of member key "101" still reads status "2" after the payment page opens.
		assertEquals("2", order.get("status"));
	}

	/** Taps an order row; the details shown. */
	private static AlertDialog details(ListView rows, int row) {
		// The dialog shown before the tap is kept so the wait ends only when a different one
		// appears; the identity check also works when there was none before.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The row is clicked with a null view; only position and id reach the click handler.
		rows.performItemClick(null, row, row);
		waitFor("the details", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
