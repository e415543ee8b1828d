/*
 * With member demo signed in, opens UserActivity from the bar's account anchor and checks the
 * nick. It then opens MyCouponsActivity and compares the listed codes before and after marking one
 * coupon used in Backend. Finally it logs out and checks that the static login fields are cleared
 * and that the anchor now leads to LoginActivity. shown() collects the listed codes and records
 * them in the list's tag, so the next call waits for a listing that differs.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.signInOld;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.solveren.R;
import com.solveren.taobao.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.Backend;

/** Account (bar 我的): the nick, my coupons by status, logout. */
@RunWith(com.solveren.ShopTestRunner.class)
public class UserActivityTest {

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheNickAndCouponsByStatusAndLogsOut() throws Exception {
		fresh();
		signInOld();
		CartEmptyActivity bar = Robolectric.buildActivity(CartEmptyActivity.class).setup().get();
		bar.findViewById(R.id.user_clickanchor).performClick();
		UserActivity user = Robolectric.buildActivity(UserActivity.class, shadowOf(bar).getNextStartedActivity()).setup().get();
		assertEquals("demo", ((TextView) user.findViewById(R.id.tv_mynick)).getText().toString());

		user.findViewById(R.id.rl_mycoupons).performClick();
		MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		assertEquals("[C1001, C1002]", shown(coupons));
		// The edit holds the state map's lock. Index 1 is the second coupon listed, C1002.
		synchronized (Backend.state()) {
			((List<Map<String, Object>>) ((Map<String, Object>) Backend.state().get("coupons")).get("101")).get(1).put("used", true);
		}
		// The used tab queries again, and only the coupon just marked is expected.
		coupons.findViewById(R.id.rb_mycoupons_used).performClick();
		assertEquals("[C1002]", shown(coupons));

		// logout forgets the member, so the bar's 我的 asks to log in again
		user.findViewById(R.id.off_login).performClick();
		// Logout opens GrouponActivity, clears nick to null and empties the cookie string.
		assertEquals(GrouponActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
		assertNull(GloableParams.nick);
		assertEquals("", GloableParams.headerCookieStr);
		// A new bar screen is built, so the anchor is tapped after the logout.
		bar = Robolectric.buildActivity(CartEmptyActivity.class).setup().get();
		bar.findViewById(R.id.user_clickanchor).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(bar).getNextStartedActivity().getComponent().getClassName());
	}

	/** The codes of the coupons listed, once the query has come back. */
	private static String shown(MyCouponsActivity screen) throws Exception {
		ListView list = screen.findViewById(R.id.lv_mycoupons);
		List<String> codes = new ArrayList<String>();
		// The codes are rebuilt on every check. The check passes only for a non-empty list that
		// differs from the previous call's tag. For example, the first call has no tag and returns
		// [C1001, C1002]; the second then waits past that listing until [C1002] appears.
		waitFor("the coupons", () -> {
			codes.clear();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				codes.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_mycoupons_id)).getText().toString());
			}
			return !codes.isEmpty() && (list.getTag() == null || !list.getTag().equals(codes.toString()));
		});
		// Stored so the next call can tell an old listing from a new one.
		list.setTag(codes.toString());
		return codes.toString();
	}
}
