/*
 * Stand-in for ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator), served only as an
 * apklib that needs its own resources. Plain views: a row of tabs, one per page of the pager, titled
 * from the adapter's getPageTitle, the current page's tab selected; a tap on a tab turns to its page.
 * Only the members the app calls.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one tab per pager page from the adapter's titles, keeps the tab of the pager's current
 * page selected and scrolled into view, and passes page events on to the listener given to
 * setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements
		ViewPager.OnPageChangeListener {

	private static final ColorStateList TAB_TEXT = new ColorStateList(new int[][] {
			{ android.R.attr.state_selected }, {} }, new int[] { 0xFFE4393C, 0xFF666666 });

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** rebuilds the tabs from the pager's adapter */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// A pager with no adapter gives an empty row of tabs in this stub, unlike
		// ViewPagerIndicator, whose setViewPager throws IllegalStateException.
		int count = adapter == null ? 0 : adapter.getCount();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(TAB_TEXT);
			tab.setPadding(pad, pad, pad, pad);
			tab.setTag(i);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == position);
			if (i == position && tab.getWidth() > 0) {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
