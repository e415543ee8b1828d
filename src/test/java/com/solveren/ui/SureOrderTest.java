/*
 * Robolectric test of the confirm-order screen for member 101. It seeds a two-item cart in
 * Backend, changes the address, delivery, coupon, payment, invoice and remark, checks the payable
 * total after each change, and then submits. The choose helper taps a row's CompoundButton and
 * waits until both the coupon adapter has been replaced and the total text matches, since each
 * choice reloads the checkout. The static orders and text helpers are shared with the other UI
 * tests in this package.
 */
package com.solveren.ui;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.signIn;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Backend;

/** Confirm order (cart › settle, logged in as the stand-in's member 101): choices, coupons, submit. */
@RunWith(com.solveren.ShopTestRunner.class)
public class SureOrderTest {

	@Before
	public void setUp() {
		fresh();
		signIn();
	}

	@Test
	public void choicesAndCouponsChangeTheTotalAndSubmitOpensTheOrder() {
		Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
		cart.put("1031", 1); // 99.00
		cart.put("1021", 1); // 199.00, 10.00 off
		Backend.carts().put("101", cart);
		SureOrderActivity sure = Robolectric.buildActivity(SureOrderActivity.class).setup().get();
		ListView coupons = (ListView) sure.findViewById(R.id.coupon_type_listview);
		waitFor(() -> coupons.getAdapter() != null);
		// The starting total 298.00 is 99.00 + 199.00.
		assertEquals("应付金额：￥298.00", text(sure, R.id.goods_must_price_tv));
		assertEquals("收件人：张三", text(sure, R.id.name_tv));

		// the address, chosen from the list
		sure.findViewById(R.id.add_rl).performClick();
		Intent list = shadowOf(sure).getNextStartedActivity();
		AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, list).setup().get();
		ListView addresses = (ListView) manage.findViewById(R.id.adress_manage_lv);
		waitFor(() -> addresses.getAdapter() != null);
		// Row 1 is the second address. Picking it sets result code 100 on the manage screen.
		addresses.performItemClick(null, 1, 1);
		assertEquals(100, shadowOf(manage).getResultCode());
		// The old coupon adapter is kept so the wait below can tell when the screen has reloaded
		// for the new address.
		Object first = coupons.getAdapter();
		shadowOf(sure).receiveResult(list, 100, shadowOf(manage).getResultIntent());
		waitFor(() -> text(sure, R.id.name_tv).equals("收件人：李四") && coupons.getAdapter() != first);

		// delivery by EMS (20.00), the coupon of 20.00 off at 100.00 and removed again, the one of 5.00, payment, invoice
		choose(sure, R.id.ps_name_tv, R.id.ps_type_listview, 1, "308.00");
		// Worked totals: EMS adds 20.00 (298 → 308), and coupon row 0 takes off 20.00 (308 → 288).
		choose(sure, R.id.coupon_name_tv, R.id.coupon_type_listview, 0, "288.00");
		assertEquals("已选择", text(sure, R.id.coupon_name_tv));
		// Tapping coupon row 0 again, with the list still open, removes it and the total returns
		// to 308.00. Row 1 then takes off 5.00, giving 303.00.
		choose(sure, 0, R.id.coupon_type_listview, 0, "308.00");
		choose(sure, 0, R.id.coupon_type_listview, 1, "303.00");
		// Payment and invoice choices leave the total at 303.00, and their labels keep a leading
		// space.
		choose(sure, R.id.pay_name_tv, R.id.pay_type_listview, 1, "303.00");
		assertEquals(" 银联", text(sure, R.id.pay_name_tv));
		choose(sure, R.id.fp_name_tv, R.id.fp_type_listview, 1, "303.00");
		assertEquals(" 公司", text(sure, R.id.fp_name_tv));
		((EditText) sure.findViewById(R.id.fp_type_et)).setText("示例公司");
		// Tapping the remark label shows the bz_type_et field that is filled next.
		sure.findViewById(R.id.bz_name_tv).performClick();
		((EditText) sure.findViewById(R.id.bz_type_et)).setText("周末送货");

		sure.findViewById(R.id.pay_btn).performClick();
		// Submitting finishes the confirm screen and starts SubmitOrderActivity with the new
		// orderId extra.
		waitFor(sure::isFinishing);
		Intent next = shadowOf(sure).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
		Map<String, Object> order = orders("101").get(0);
		assertEquals(next.getStringExtra("orderId"), order.get("orderId"));
		// Address 2 and delivery 2 come from the second rows picked above. Only C1002 is left in
		// coupons because the first coupon was removed.
		assertEquals("2 2 wapupop company 示例公司 周末送货 [C1002]", order.get("shippingAddressId") + " " + order.get("deliveryTypeId")
				+ " " + order.get("paymentTypeId") + " " + order.get("taxType") + " " + order.get("taxCompany")
				+ " " + order.get("orderRemark") + " " + order.get("coupons"));
		// Submitting empties member 101's cart.
		assertTrue(Backend.cart("101").isEmpty());

		SubmitOrderActivity detail = Robolectric.buildActivity(SubmitOrderActivity.class, next).setup().get();
		// The submitted order's page reloads from the server and must show the same 303.00 total.
		waitFor(() -> text(detail, R.id.goods_must_price_tv).equals("应付金额：￥303.00"));
		assertEquals("待付款", text(detail, R.id.order_status_tv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_btn).getVisibility());
	}

	/**
	 * Opens the choices under label (0: already open), taps the button of row position, waits for the stand-in's
	 * new checkout with that total and the coupon list that follows it.
	 */
	private static void choose(Activity screen, int label, int list, int position, String total) {
		// A label of 0 means the choice list is already open and is not tapped again.
		if (label != 0) {
			screen.findViewById(label).performClick();
		}
		ListView choices = (ListView) screen.findViewById(list);
		ListView coupons = (ListView) screen.findViewById(R.id.coupon_type_listview);
		// The current coupon adapter is kept, because each new checkout replaces it.
		Object before = coupons.getAdapter();
		// the row's check box or radio button (which the adapter gives an id of its own)
		ViewGroup row = (ViewGroup) choices.getAdapter().getView(position, null, choices);
		// Every CompoundButton child of the row is clicked, which covers both check boxes and
		// radio buttons.
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof CompoundButton) {
				row.getChildAt(i).performClick();
			}
		}
		// Both conditions are needed: a new coupon adapter alone could still show the old total.
		waitFor(() -> coupons.getAdapter() != before && text(screen, R.id.goods_must_price_tv).equals("应付金额：￥" + total));
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> orders(String member) {
		return (List<Map<String, Object>>) ((Map<String, Object>) Backend.state().get("orders")).get(member);
	}

	static String text(Activity screen, int id) {
		// The window's decor view is searched, so an id is found anywhere in the activity's
		// layout.
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		// The view must be a TextView, or the cast fails the test.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
