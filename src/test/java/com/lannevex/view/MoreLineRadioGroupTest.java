/*
 * Builds a MoreLineRadioGroup with two LinearLayout rows of two RadioButtons each, ids 100 to 103,
 * and a listener that records each id it is given. Clicks across rows then check that only the
 * last clicked button stays checked, and that the listener fires once per real change, so clicking
 * a checked button again reports nothing.
 */
package com.lannevex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Radio buttons in several rows of the group: one checked in the whole group. */
@RunWith(RobolectricTestRunner.class)
public class MoreLineRadioGroupTest {

	@Test
	public void checkingInAnotherRowUnchecksTheFirstAndReportsTheNewId() {
		Context context = RuntimeEnvironment.getApplication();
		MoreLineRadioGroup group = new MoreLineRadioGroup(context);
		RadioButton[] buttons = new RadioButton[4];
		for (int row = 0; row < 2; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int i = 0; i < 2; i++) {
				buttons[row * 2 + i] = new RadioButton(context);
				// Ids follow 100 + row*2 + i, so buttons[3] gets 103.
				buttons[row * 2 + i].setId(100 + row * 2 + i);
				line.addView(buttons[row * 2 + i]);
			}
			// rows arrive filled, as the inflater adds them
			group.addView(line);
		}
		final List<Integer> reported = new ArrayList<Integer>();
		group.setOnCheckedChangeListener(new MoreLineRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MoreLineRadioGroup g, int checkedId) {
				reported.add(checkedId);
			}
		});

		// The first click checks 100 and reports it; the next, in the other row, checks 103,
		// unchecks 100 and reports 103.
		buttons[0].performClick();
		buttons[3].performClick();
		// a checked button stays checked when tapped again
		buttons[3].performClick();

		assertFalse(buttons[0].isChecked());
		assertFalse(buttons[1].isChecked());
		assertFalse(buttons[2].isChecked());
		assertTrue(buttons[3].isChecked());
		// Only two entries: the repeated click on 103 added no report.
		assertEquals("[100, 103]", reported.toString());
	}
}
