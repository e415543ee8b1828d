/*
 * Runs the address book end to end on Robolectric and checks each step against the Backend record
 * for member "101". From the account screen it opens the list, walks the add form through its
 * validation toasts, saves, edits, moves the default, deletes, and finally opens the list in
 * "Order" mode, where a tap returns an address. Each step builds on the previous one, so the row
 * positions and the expected counts of 2 and 3 follow from the earlier adds and deletes. manager()
 * waits until the list shows the expected number of rows, because addresses load after setup.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.Backend;

/** Addresses (我的 > 收货地址管理): add with the form's checks, edit, make default, delete; chosen for an order. */
@RunWith(com.solveren.ShopTestRunner.class)
public class AddressManagerActivityTest {

	/**
	 * fresh() runs first and signInOld() second, so every test starts signed in on the data
	 * fresh() prepares.
	 */
	@Before
	@SuppressWarnings("unchecked")
	public void signedIn() {
		fresh();
		signInOld();
	}

	@Test
	public void addEditDefaultDeleteAndChoose() throws Exception {
		// The address book is reached the way a user reaches it, by tapping its entry on the
		// account screen.
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		user.findViewById(R.id.rl_address_manager).performClick();
		// Two addresses are listed at the start, 张三 and 李四, as the first addresses() check below
		// shows.
		AddressManagerActivity manager = manager(shadowOf(user).getNextStartedActivity(), 2);

		manager.findViewById(R.id.but_found_address).performClick();
		AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		// The form checks the phone number before the postcode, and the postcode before the empty
		// fields. An empty form therefore fails on the phone, the four-digit "5180" fails on the
		// postcode, and the six-digit "518000" passes on to the empty-field toast.
		assertEquals("亲,请检查电话号码", save(add, R.id.tv_save_add));
		((EditText) add.findViewById(R.id.et_mobile_add)).setText("13900000001");
		((EditText) add.findViewById(R.id.tv_zip_add)).setText("5180");
		assertEquals("亲,输入正确邮编", save(add, R.id.tv_save_add));
		((EditText) add.findViewById(R.id.tv_zip_add)).setText("518000");
		assertEquals("亲,您还有项目未填", save(add, R.id.tv_save_add));
		((EditText) add.findViewById(R.id.et_name_add)).setText("王五");
		((EditText) add.findViewById(R.id.et_addr_add)).setText("科技园1号");
		// The area is set through the pickers rather than typed, so the text must match
		// "北京-北京市-朝阳区" exactly.
		pickArea(add, R.id.tv_display_area_add, "北京-北京市-朝阳区");
		add.findViewById(R.id.tv_save_add).performClick();
		// Saving happens in the background, and success is marked by the add screen starting the
		// list again, so the test polls for that started activity.
		waitFor("saved", () -> shadowOf(add).peekNextStartedActivity() != null);
		assertEquals("亲,添加地址成功!", ShadowToast.getTextOfLatestToast());
		// The new address comes last, and the Backend records it as the default (":1").
		assertEquals("[张三:0, 李四:0, 王五:1]", addresses());

		// The intent the add screen started is reused, so the list is built the way the app opens
		// it after a save.
		manager = manager(shadowOf(add).getNextStartedActivity(), 3);
		// Row 2 is 王五's address, since new addresses are appended at the end.
		row(manager, 2).findViewById(R.id.ll_edit_address).performClick();
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		// The edit form opens already filled with the stored street address.
		assertEquals("科技园1号", ((TextView) edit.findViewById(R.id.et_addr)).getText().toString());
		((EditText) edit.findViewById(R.id.et_name)).setText("王五五");
		pickArea(edit, R.id.tv_display_area, "北京-北京市-朝阳区");
		edit.findViewById(R.id.tv_save).performClick();
		// A successful edit finishes the edit screen, which is why the test waits on
		// isFinishing().
		waitFor("edited", edit::isFinishing);
		assertEquals("[张三:0, 李四:0, 王五五:1]", addresses());

		// A blank Intent is enough here: manager() points it at AddressManagerActivity.
		manager = manager(new Intent(), 3);
		row(manager, 0).findViewById(R.id.select_nomal_adress).performClick();
		// The test polls the Backend rather than the UI. Making 张三 the default also clears 王五五's
		// flag, so at most one address ends up marked ":1".
		waitFor("default", () -> addresses().equals("[张三:1, 李四:0, 王五五:0]"));
		row(manager, 2).findViewById(R.id.ll_delete_address).performClick();
		// the stand-in has deleted it before the app has its answer
		waitFor("deleted", () -> "亲,删除地址成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[张三:1, 李四:0]", addresses());

		// opened from the order form, the address tapped goes back to it
		UILApplication.addressManagerTag = "Order";
		// With the static addressManagerTag set to "Order", the list acts as a chooser, and
		// "addr_id" names the address currently chosen.
		manager = manager(new Intent().putExtra("addr_id", "1"), 2);
		row(manager, 1).findViewById(R.id.select_nomal_adress).performClick();
		// manager is reassigned several times in this method, so the lambda below needs this
		// effectively final copy.
		AddressManagerActivity chooser = manager;
		waitFor("chosen", chooser::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Tapping 李四 (row 1) finishes the screen with RESULT_OK and that address's id, "2",
		// instead of changing the default.
		assertEquals("2", shadowOf(chooser).getResultIntent().getStringExtra("addr_id"));
	}

	/** The address screen of that intent, once it lists count addresses. */
	private static AddressManagerActivity manager(Intent intent, int count) throws Exception {
		// setClass changes the caller's intent in place, so any intent, even an empty one,
		// launches the address screen.
		AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class,
				intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), AddressManagerActivity.class)).setup().get();
		ListView list = manager.findViewById(R.id.address_list);
		// The wait is for an exact count, so a list still showing the earlier number of addresses
		// keeps the test waiting.
		waitFor("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return manager;
	}

	private static View row(AddressManagerActivity manager, int position) {
		ListView list = manager.findViewById(R.id.address_list);
		// A null convertView makes the adapter inflate a fresh row, bound to the current data and
		// the adapter's click listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private static String save(Activity form, int button) {
		form.findViewById(button).performClick();
		// This is the latest toast of the whole run, so it only reflects this click if the click
		// showed a toast.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the region pickers; their first choices fill the area. */
	private static void pickArea(Activity form, int area, String shown) throws Exception {
		TextView text = form.findViewById(area);
		// The click is repeated on every poll until the text reads shown; a single tap may not
		// fill the area at once.
		waitFor("the regions", () -> {
			text.performClick();
			return shown.equals(text.getText().toString());
		});
	}

	/** The member's addresses in the stand-in, name:default. */
	@SuppressWarnings("unchecked")
	private static String addresses() {
		List<String> shown = new ArrayList<String>();
		// Reads happen under the lock on Backend.state(), so the list is not read while the app's
		// requests change it.
		synchronized (Backend.state()) {
			for (Map<String, Object> address : (List<Map<String, Object>>) ((Map<String, Object>) Backend.state().get("addresses")).get("101")) {
				// Each entry becomes "name:1" or "name:0". A missing or non-true isDefault counts
				// as 0, giving for example "[张三:1, 李四:0]".
				shown.add(address.get("name") + ":" + (Boolean.TRUE.equals(address.get("isDefault")) ? 1 : 0));
			}
		}
		return shown.toString();
	}
}
