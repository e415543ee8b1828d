package com.solveren.ui;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.signIn;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.solveren.R;
import com.solveren.bean.Region;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

/** Addresses (confirm order › address row): list, add with the region pickers, edit, make default, delete. */
@RunWith(com.solveren.ShopTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() {
		fresh();
		signIn();
	}

	@Test
	public void addEditMakeDefaultAndDelete() {
		ActivityController<AddressManageActivity> controller = Robolectric.buildActivity(AddressManageActivity.class,
				new Intent().putExtra("fromActivity", "SureOrderActivity")).setup();
		AddressManageActivity manage = controller.get();
		ListView list = (ListView) manage.findViewById(R.id.adress_manage_lv);
		// The list fills from an asynchronous answer. The member starts with two addresses, so the
		// new one will be at index 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		manage.findViewById(R.id.tv_title_function).performClick();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
				shadowOf(manage).getNextStartedActivity()).setup().get();
		// Saving with every field empty stops at the first check, the name.
		add.findViewById(R.id.tv_title_function).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_address_name, "王五");
		type(add, R.id.add_address_phone, "13700000000");
		add.findViewById(R.id.add_address_province).performClick();
		pick("广东", "深圳市", "南山区");
		type(add, R.id.add_address_way, "科技园1号");
		add.findViewById(R.id.tv_title_function).performClick();
		// Name, phone, region and street are now filled, so the postcode is the next missing
		// field.
		assertEquals("请输入邮政编码", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_address_postcodeEt, "518000");
		add.findViewById(R.id.tv_title_function).performClick();
		waitFor(add::isFinishing);
		// The new entry is the third in member 101's list, and its areaValue must hold the three
		// picked names in order.
		assertEquals("mainland:广东/深圳市/南山区:440305", addresses().get(2).get("areaValue"));

		// Pausing and resuming the manage screen makes it load the list again, which now has three
		// rows.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The row view is built straight from the adapter, and tapping its edit control opens the
		// amend screen for that address.
		list.getAdapter().getView(2, null, list).findViewById(R.id.address_item_edit).performClick();
		AmendAddressActivity amend = Robolectric.buildActivity(AmendAddressActivity.class,
				shadowOf(manage).getNextStartedActivity()).setup().get();
		assertEquals("王五", ((EditText) amend.findViewById(R.id.edit_address_name_et)).getText().toString());
		type(amend, R.id.edit_address_name_et, "王六");
		amend.findViewById(R.id.edit_address_province_et).performClick();
		pick("北京", "北京市", "海淀区");
		amend.findViewById(R.id.tv_title_function).performClick();
		waitFor(amend::isFinishing);
		assertEquals("王六 mainland:北京/北京市/海淀区:110108", addresses().get(2).get("name") + " " + addresses().get(2).get("areaValue"));

		list.getAdapter().getView(2, null, list).findViewById(R.id.address_item_edit).performClick();
		amend = Robolectric.buildActivity(AmendAddressActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		// Making the new address the default must also clear the flag on the first address.
		amend.findViewById(R.id.edit_address_setdefault_tv).performClick();
		waitFor(() -> Boolean.TRUE.equals(addresses().get(2).get("isDefault")));
		assertEquals(false, addresses().get(0).get("isDefault"));
		amend.findViewById(R.id.edit_address_delete_tv).performClick();
		waitFor(amend::isFinishing);
		assertEquals(2, addresses().size());
		// Once the default address is deleted, the first remaining address must be the default
		// again.
		assertTrue(Boolean.TRUE.equals(addresses().get(0).get("isDefault")));
	}

	/** Picks the province, then the city and county in the dialogs that follow, from the stand-in's regions. */
	private static void pick(String... names) {
		// A one-element array lets the lambdas below read the dialog chosen in the previous round.
		Dialog[] last = {null};
		for (String name : names) {
			// Each name waits for a region dialog other than the last one handled, so the
			// province's dialog is not matched again when the city's dialog opens.
			waitFor(() -> regionDialog(last[0]) != null);
			last[0] = regionDialog(last[0]);
			ListView regions = (ListView) last[0].findViewById(R.id.dialog_adress_lv);
			for (int i = 0; i < regions.getAdapter().getCount(); i++) {
				if (name.equals(((Region) regions.getAdapter().getItem(i)).localName)) {
					// The loop goes on after a match. performItemClick passes no view and uses the
					// position as the id.
					regions.performItemClick(null, i, i);
				}
			}
		}
		// The last pick must close its dialog before the caller reads or saves the fields.
		waitFor(() -> !last[0].isShowing());
	}

	/** The region dialog showing with the stand-in's regions, other than the one before. */
	private static Dialog regionDialog(Dialog before) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			ListView regions = (ListView) dialog.findViewById(R.id.dialog_adress_lv);
			// A dialog counts only when it is showing and its region list already has an adapter.
			// A dialog still waiting for its regions is skipped.
			if (dialog != before && dialog.isShowing() && regions != null && regions.getAdapter() != null) {
				return dialog;
			}
		}
		return null;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> addresses() {
		return (List<Map<String, Object>>) ((Map<String, Object>) Backend.state().get("addresses")).get("101");
	}
}
