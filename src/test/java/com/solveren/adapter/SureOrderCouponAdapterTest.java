/*
 * Builds SureOrderCouponAdapter over one unselected and one selected Coupon. The listener records
 * every coupon handed to it. Tapping each row's check box must flip that coupon's isSelect and
 * hand over that same instance, in tap order.
 */
package com.solveren.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.solveren.R;
import com.solveren.bean.Coupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order screen applies a coupon handed over selected and removes one handed over deselected. */
@RunWith(RobolectricTestRunner.class)
public class SureOrderCouponAdapterTest {

	@Test
	public void tapOnABoxFlipsThatCouponAndHandsItOver() {
		Coupon unused = new Coupon();
		Coupon applied = new Coupon();
		applied.isSelect = true;
		List<Coupon> handed = new ArrayList<Coupon>();
		SureOrderCouponAdapter adapter = new SureOrderCouponAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(unused, applied));
		// Each hand-over is appended, so the list order is the tap order.
		adapter.setCouponChangedListener(handed::add);

		// A box built from a selected coupon starts checked.
		assertTrue(box(adapter, 1).isChecked());
		box(adapter, 0).performClick();
		box(adapter, 1).performClick();

		assertEquals(2, handed.size());
		assertSame(unused, handed.get(0));
		assertTrue(unused.isSelect);
		assertSame(applied, handed.get(1));
		assertFalse(applied.isSelect);
	}

	private static CheckBox box(SureOrderCouponAdapter adapter, int position) {
		// Builds a new row each call with a throwaway parent, so each box reflects the coupon's
		// current isSelect.
		return (CheckBox) adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.cb_item_coupon);
	}
}
