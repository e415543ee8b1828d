/*
 * Robolectric test that builds a SpecAdapter over two specifications, the second created with "0"
 * as its last argument. It inspects the tv_item_spec_name view of freshly built rows before and
 * after currentId is set: the matching row must be selected and enabled, the other neither.
 */
package com.lannevex.myadapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.Specification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The spec popup marks the picked spec and greys the ones out of stock. */
@RunWith(RobolectricTestRunner.class)
public class SpecAdapterTest {

	@Test
	public void pickedSpecIsSelectedAndSpecWithoutStockIsDisabled() {
		ArrayList<Specification> specs = new ArrayList<Specification>();
		specs.add(new Specification("11", "红色", "5"));
		specs.add(new Specification("12", "蓝色", "0"));
		SpecAdapter adapter = new SpecAdapter(RuntimeEnvironment.getApplication(), specs);
		// With currentId unset, no row is selected.
		assertFalse(row(adapter, 0).isSelected());

		// currentId is read when getView runs, so only rows built after this assignment reflect
		// it.
		adapter.currentId = "11";
		assertTrue(row(adapter, 0).isSelected());
		assertTrue(row(adapter, 0).isEnabled());
		assertFalse(row(adapter, 1).isSelected());
		assertFalse(row(adapter, 1).isEnabled());
	}

	private static TextView row(SpecAdapter adapter, int position) {
		// Passing null as the convert view builds a new row each time, so nothing carries over
		// between checks.
		return (TextView) adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.tv_item_spec_name);
	}
}
