/*
 * Robolectric tests of InfiniteLoopViewPager with a three-page adapter. One test checks the
 * starting offset and how virtual positions map onto real ones. The other checks how a touch
 * toggles the host BaseFragment's isRun and isDown flags and posts message 99 on the handler.
 * pager() installs the wrapping adapter together with the host and the main-looper handler, and
 * ThreePages records every real position it is asked for.
 */
package com.solveren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannevex.view.manager.InfiniteLoopViewPagerAdapter;
import com.solveren.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner pager: it starts far from 0, hands each virtual page on as position % real count, and
 * a touch pauses the host's auto roll until 3 s after the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class InfiniteLoopViewPagerTest {

	/** Three real pages that record which of them were asked for. */
	private static class ThreePages extends PagerAdapter {
		/**
		 * Real positions in the order instantiateItem received them.
		 */
		final List<Integer> asked = new ArrayList<Integer>();

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			asked.add(position);
			View view = new View(container.getContext());
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Views are their own keys, so the identity check is enough.
			return view == object;
		}
	}

	private final BaseFragment host = new BaseFragment();
	/**
	 * The handler runs on the main looper, and hasMessages(99) reads its queue.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ThreePages pages = new ThreePages();

	private InfiniteLoopViewPager pager() {
		InfiniteLoopViewPager pager = new InfiniteLoopViewPager(RuntimeEnvironment.getApplication());
		// the newer screens' name of the wrapper, as FlashSaleLocalityFragment uses it
		pager.setInfinateAdapter(host, handler, new com.solveren.adapter.InfiniteLoopViewPagerAdapter(pages));
		return pager;
	}

	@Test
	public void startsAtTheOffsetAndMapsPagesOntoTheRealOnes() {
		InfiniteLoopViewPager pager = pager();
		// The pager starts at 300000, and setCurrentItem(4) adds that offset to give 300004.
		assertEquals(300000, pager.getCurrentItem());
		pager.setCurrentItem(4);
		assertEquals(300004, pager.getCurrentItem());

		InfiniteLoopViewPagerAdapter wrapper = (InfiniteLoopViewPagerAdapter) pager.getAdapter();
		pages.asked.clear();
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		// 300004 % 3 = 1 and 299999 % 3 = 2, so the wrapper asks ThreePages for pages 1 and 2.
		wrapper.instantiateItem(container, 300004);
		wrapper.instantiateItem(container, 299999);
		assertEquals("[1, 2]", pages.asked.toString());
	}

	@Test
	public void aTouchPausesTheFragmentsRollAndLiftingResumesItLater() {
		InfiniteLoopViewPager pager = pager();
		// isRun is set by hand, as if the host's roll were active.
		host.isRun = true;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(host.isRun);
		assertTrue(host.isDown);
		// While the finger is down, no message 99 is queued.
		assertFalse(handler.hasMessages(99));

		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(host.isRun);
		assertFalse(host.isDown);
		// Lifting the finger sets isRun again and leaves message 99 pending on the handler.
		assertTrue(handler.hasMessages(99));
	}
}
