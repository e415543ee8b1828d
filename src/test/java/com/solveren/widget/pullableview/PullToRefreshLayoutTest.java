/*
 * Drives a PullToRefreshLayout holding a two-row PullableListView with simulated touch gestures
 * under Robolectric, and checks which listener callbacks each drag causes. layoutWithList builds,
 * measures and lays out the layout at 480x800 and records every callback in the shared calls
 * buffer. drag replays a down, ten moves and an up. The test asserts the accumulated buffer after
 * each drag.
 */
package com.solveren.widget.pullableview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pull past the top of the list asks for a refresh, past its bottom for more; a short one for nothing. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	/**
	 * This buffer is shared across all drags in the test, so each assertion checks the whole
	 * sequence of callbacks so far, not only the latest one.
	 */
	private final StringBuilder calls = new StringBuilder();

	private PullToRefreshLayout layoutWithList() {
		PullToRefreshLayout layout = new PullToRefreshLayout(RuntimeEnvironment.getApplication());
		PullableListView list = new PullableListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		layout.addView(list);
		// Measuring and laying out by hand gives the list real 480x800 bounds before any touch
		// arrives, since no window lays it out here.
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout l) {
				calls.append("refresh ");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout l) {
				calls.append("more ");
			}
		});
		return layout;
	}

	private void drag(PullToRefreshLayout layout, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Ten evenly spaced moves follow the down; for example, 100 to 500 steps by 40 px every 10
		// ms and ends exactly on toY before the up at t+120.
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullsPastTheEdgesAskForRefreshAndMore() {
		PullToRefreshLayout layout = layoutWithList();
		// A 30 px pull is too short to cause either callback.
		drag(layout, 100, 130);
		assertEquals("", calls.toString());

		drag(layout, 100, 500);
		assertEquals("refresh ", calls.toString());
		// held open while refreshing, closed by refreshFinish
		assertEquals(60f, layout.getChildAt(0).getTranslationY(), 0.5f);
		layout.refreshFinish(0);
		assertEquals(0f, layout.getChildAt(0).getTranslationY(), 0f);

		// both rows fit on the screen, so the list is at its bottom too
		drag(layout, 500, 100);
		assertEquals("refresh more ", calls.toString());
	}
}
