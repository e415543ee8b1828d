/*
 * Builds WelcomeActivity and checks that its pager has four pages. The start view must be visible
 * only on page 3, including after paging back to 2. Tapping it on page 3 must start
 * GrouponActivity and finish the welcome screen.
 */
package com.solveren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solveren.R;
import com.solveren.ShopTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The intro: four pages, the start button only on the last, and the button opens the group-buy home
 * in place of the intro.
 */
@RunWith(ShopTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void startButtonOnTheLastPageOpensTheGrouponHome() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		View start = welcome.findViewById(R.id.tv_start);
		assertEquals(4, pager.getAdapter().getCount());
		// Visiting 2 after 3 checks that the start view hides again when leaving the last page.
		for (int page : new int[] {0, 1, 2, 3, 2}) {
			pager.setCurrentItem(page);
			assertEquals("page " + page, page == 3 ? View.VISIBLE : View.INVISIBLE, start.getVisibility());
		}
		pager.setCurrentItem(3);
		start.performClick();
		assertEquals(GrouponActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
