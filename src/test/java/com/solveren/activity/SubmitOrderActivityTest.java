/*
 * Follows a guest cart through 结算 to a placed order, on a screen qualified as 400dp by 2000dp.
 * Signed out, 结算 detours through LoginActivity back to the cart, which now belongs to member 101.
 * With an empty address list, 结算 opens the empty-address screen; with addresses it opens
 * SubmitOrderActivity. That screen loads the consignee, the delivery choices and the total. A
 * refused and an accepted coupon code are typed and a memo is set, then paying creates an order.
 * The test reads the order back from Backend and from MyOrderActivity's list. The helpers build a
 * loaded cart screen, tap 结算, type a coupon with Enter, and cast Backend state.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.taobao.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Backend;

/** Submit order from the cart (结算): login detour, no address, address, delivery, coupon code, memo, the order. */
@RunWith(com.solveren.ShopTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SubmitOrderActivityTest {

	@Before
	public void standIn() {
		fresh();
	}

	@Test
	public void theCartBecomesAnOrderOfTheMember() throws Exception {
		// The guest cart holds one unit of 1021; after login the same content must sit under
		// member 101.
		Backend.carts().put(Backend.GUEST, new LinkedHashMap<String, Integer>(Collections.singletonMap("1021", 1)));
		// not signed in: 结算 asks to log in, and the login comes back to the cart, which is now the member's
		Intent login = settle(cart());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) loginScreen.findViewById(R.id.et_login_username)).setText("demo");
		((EditText) loginScreen.findViewById(R.id.et_login_pwd)).setText("abc123");
		loginScreen.findViewById(R.id.bt_login).performClick();
		waitFor("the cart again", () -> shadowOf(loginScreen).peekNextStartedActivity() != null);
		assertEquals(CartCompleteEditActivity.class.getName(),
				shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Collections.singletonMap("1021", 1), Backend.cart("101"));
		// The login must not keep the password in the login preferences.
		assertFalse(loginScreen.getSharedPreferences("login", 0).contains("pwd"));

		// no address yet: the empty address screen
		state("addresses").put("101", new ArrayList<Object>());
		assertEquals(AddressEmptyActivity.class.getName(), settle(cart()).getComponent().getClassName());
		state("addresses").remove("101");

		Intent submit = settle(cart());
		// Cart marks this order screen as the cart path; the buy-now path uses NowBuyOrder.
		assertEquals("Cart", submit.getStringExtra("tag"));
		SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, submit).setup().get();
		Spinner delivery = order.findViewById(R.id.sp_delivery_methods);
		TextView total = order.findViewById(R.id.tv_actual_pay_total);
		// The adapter is set only once the delivery methods have loaded.
		waitFor("the address and delivery", () -> delivery.getAdapter() != null);
		assertEquals("张三", ((TextView) order.findViewById(R.id.tv_consignee_name)).getText().toString());
		assertEquals("快递 ￥10.00", delivery.getAdapter().getItem(0).toString());
		// 189.00 of goods and 10.00 of delivery
		waitFor("the total", () -> "199.00".equals(total.getText().toString()));

		// C9999 is refused and leaves the total at 199.00. C1002 takes it to 194.00, 5.00 off.
		coupon(order, "C9999");
		waitFor("the refusal", () -> "优惠劵使用失败".equals(ShadowToast.getTextOfLatestToast()));
		coupon(order, "C1002");
		waitFor("the coupon", () -> "194.00".equals(total.getText().toString()));
		assertEquals("优惠劵使用成功", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.et_memo)).setText("请工作日送货");
		order.findViewById(R.id.but_actual_pay_money).performClick();
		// a second tap while the order is on its way creates none
		assertFalse(order.findViewById(R.id.but_actual_pay_money).isEnabled());
		waitFor("the orders screen", () -> shadowOf(order).peekNextStartedActivity() != null);
		Intent orders = shadowOf(order).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());

		// The first order stored under member 101.
		Map<String, Object> created = first(state("orders").get("101"));
		assertEquals("请工作日送货", created.get("orderRemark"));
		assertEquals(Collections.singletonList("C1002"), created.get("coupons"));
		// Settling from the cart empties it, unlike buy-now.
		assertTrue(Backend.cart("101").isEmpty());
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class, orders).setup().get();
		ListView rows = list.findViewById(R.id.lv_my_order);
		waitFor("the orders", () -> rows.getAdapter() != null);
		// The row text joins the order number, the item line, and the total after the coupon with
		// its status.
		assertEquals("订单号：" + created.get("orderId") + "\n雪岚保湿面霜 共1件\n合计：￥194.00  待付款",
				rows.getAdapter().getItem(0).toString());
	}

	/** A cart screen whose cart and address count have come. */
	private static CartCompleteEditActivity cart() throws Exception {
		CartCompleteEditActivity cart = Robolectric.buildActivity(CartCompleteEditActivity.class).setup().get();
		ListView lines = cart.findViewById(R.id.lv_cart_product_complete_edit);
		waitFor("the cart", () -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
		// and the address count it asks for alongside
		com.solveren.StandIn.settle();
		return cart;
	}

	/** Taps 结算; the screen it opens. */
	private static Intent settle(Activity cart) throws Exception {
		// Each call uses a newly built cart screen, so the consumed intent is the one this tap
		// started.
		cart.findViewById(R.id.but_pay_money).performClick();
		return shadowOf(cart).getNextStartedActivity();
	}

	/** Types a coupon code and Enter. */
	private static void coupon(Activity order, String code) throws Exception {
		EditText field = order.findViewById(R.id.coupon_coding);
		// The key event is sent only once the field is attached to the window.
		waitFor("the coupon field", field::isAttachedToWindow);
		field.setText(code);
		// the user has tapped into the field
		shadowOf(order).setCurrentFocus(field);
		// Only the down event of Enter is sent.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state(String name) {
		return (Map<String, Object>) Backend.state().get(name);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> first(Object orders) {
		// Throws if the member has no orders.
		return ((List<Map<String, Object>>) orders).get(0);
	}
}
