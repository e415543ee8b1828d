/*
 * A ViewPager that starts far into a large page range so the user can swipe backwards from the
 * first page, and that pauses a host auto-scroll while it is being touched. setInfinateAdapter
 * stores the host activity and its Handler. It must be called before touch events arrive, since
 * dispatchTouchEvent and setHostState use both without a null check. Each touch down or move stops
 * the host's roll and clears pending messages; lifting the finger restarts it by posting message
 * 99 after three seconds.
 */
package com.lannevex.view.manager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solveren.activity.BaseActivity;

/**
 * Title: InfiniteLoopViewPager
 * Description: The Mode Add The Adapter And Set The Default Current Item For Begin 
 */
public class InfiniteLoopViewPager extends ViewPager {

	private Handler handler;
	private BaseActivity activity;

	public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfiniteLoopViewPager(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Runs after super.setAdapter because setCurrentItem reads the adapter's count.
		setCurrentItem(0);
	}

	public void setInfinateAdapter(BaseActivity activity, Handler handler,
			PagerAdapter adapter) {
		this.activity = activity;
		this.handler = handler;
		setAdapter(adapter);
	}

	@Override
	public void setCurrentItem(int item) {
		// Maps a logical index into the middle band; for example, a real count of 3 and item 1
		// give 300000 + 1 when the adapter count exceeds 1. An adapter count of zero makes the
		// modulo throw ArithmeticException.
		item = getOffsetAmount() + (item % getAdapter().getCount());
		System.out.println(item + "a");
		super.setCurrentItem(item);
	}

	private int getOffsetAmount() {
		if (getAdapter() instanceof InfiniteLoopViewPagerAdapter) {
			InfiniteLoopViewPagerAdapter infiniteAdapter = (InfiniteLoopViewPagerAdapter) getAdapter();
			System.out.println(infiniteAdapter.getRealCount() * 100000 + "");
			// Only an InfiniteLoopViewPagerAdapter gets the offset; any other adapter starts at
			// its plain index.
			return infiniteAdapter.getRealCount() * 100000;
		} else {
			return 0;
		}
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		super.setOffscreenPageLimit(limit);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			System.out
					.println("InfiniteLoopViewPager onTouchEvent =====>>> ACTION_DOWN");
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			System.out
					.println("InfiniteLoopViewPager onTouchEvent =====>>> ACTION_UP");
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			System.out
					.println("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_DOWN");
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			System.out
					.println("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_UP");
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setHostState(false, true);
			handler.removeCallbacksAndMessages(null);
			break;
		case MotionEvent.ACTION_MOVE:
			setHostState(false, true);
			handler.removeCallbacksAndMessages(null);
			break;
		case MotionEvent.ACTION_UP:
			setHostState(true, false);
			// Clearing first leaves only one pending restart message, however many taps come in.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(99, 3000);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Sets the host's roll flags; com.solveren.widget.InfiniteLoopViewPager sets a fragment's.
	 */
	protected void setHostState(boolean isRun, boolean isDown) {
		activity.isRun = isRun;
		activity.isDown = isDown;
	}
}
