/*
 * Fills member 101's cart in the Backend, opens the cart editor from the account screen's bar, and
 * checks that plus, minus and a confirmed delete change both the Backend cart and the shown total.
 * After each tap the test polls for the expected total, because updates arrive in the background.
 * row() inflates a fresh row every time, so rows read after a change show the current quantities.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.signInOld;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.Backend;

/** Edit cart (bar 购物车): the stand-in's lines, plus and minus, delete after asking. */
@RunWith(com.solveren.ShopTestRunner.class)
public class CartCompleteEditActivityTest {

	@Before
	@SuppressWarnings("unchecked")
	public void signedIn() {
		fresh();
		signInOld();
	}

	@Test
	public void quantitiesChangeInTheStandInAndTheTotalAndDeleteAsksFirst() throws Exception {
		// A LinkedHashMap keeps the insertion order, so 1021 becomes row 0 and 1031 row 1.
		Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
		cart.put("1021", 1);
		cart.put("1031", 2);
		Backend.carts().put("101", cart);
		// from the bar of the account screen
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		// ActivityManager is made to report UserActivity as the top task before the cart entry in
		// the bar is tapped.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(user, UserActivity.class);
		shadowOf((ActivityManager) user.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		user.findViewById(R.id.cart_clickanchor).performClick();
		// The cart screen starts in the background, so the test waits for the started intent
		// before building it.
		waitFor("the cart screen", () -> shadowOf(user).peekNextStartedActivity() != null);
		CartCompleteEditActivity screen = Robolectric.buildActivity(CartCompleteEditActivity.class,
				shadowOf(user).getNextStartedActivity()).setup().get();
		ListView lines = screen.findViewById(R.id.lv_cart_product_complete_edit);
		TextView total = screen.findViewById(R.id.tv_all_price_value);
		// 1021 costs 199.00 less 10.00 off, 1031 99.00
		waitFor("the cart", () -> "387.00".equals(total.getText().toString()));
		// 189.00 × 1 + 99.00 × 2 = 387.00, the total waited for above.
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("雪岚保湿面霜", text(row(lines, 0), R.id.tv_lannevex_cart_title));
		// The pay button counts units, not lines: 1 + 2 = 3.
		assertEquals("结算(3)", ((TextView) screen.findViewById(R.id.but_pay_money)).getText().toString());

		row(lines, 0).findViewById(R.id.ib_plus_lannevex_cart_num).performClick();
		// Adding one 1021 gives 189.00 × 2 + 99.00 × 2 = 576.00.
		waitFor("plus", () -> "576.00".equals(total.getText().toString()));
		assertEquals(Integer.valueOf(2), Backend.cart("101").get("1021"));
		assertEquals("2", text(row(lines, 0), R.id.tv_lannevex_cart_quantity));
		row(lines, 1).findViewById(R.id.ib_sub_lannevex_cart_num).performClick();
		// Removing one 1031 gives 189.00 × 2 + 99.00 × 1 = 477.00.
		waitFor("minus", () -> "477.00".equals(total.getText().toString()));
		assertEquals(Integer.valueOf(1), Backend.cart("101").get("1031"));

		// The fl view on a row starts the delete, which first asks for confirmation in an
		// AlertDialog.
		row(lines, 1).findViewById(R.id.fl).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除商品？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the rows and the total are redrawn apart
		waitFor("delete", () -> lines.getAdapter().getCount() == 1 && "378.00".equals(total.getText().toString()));
		// After the delete only 1021 is left, at 189.00 × 2 = 378.00, and the Backend cart no
		// longer has a 1031 entry.
		assertNull(Backend.cart("101").get("1031"));
	}

	private static View row(ListView list, int position) {
		// A null convertView builds a new view from the adapter's current data, so callers call
		// row() again after each change instead of keeping an old view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
