/*
 * ListView that reports the full height of all its rows, for use inside a scrolling parent.
 */
package com.solveren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部条目的ListView，放在ScrollView中时高度等于所有条目高度之和
 */
public class FullHeightListView extends ListView {

	public FullHeightListView(Context context) {
		super(context);
	}

	public FullHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size lets ListView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by 2 because a measure spec keeps its mode in the top two
		// bits; Integer.MAX_VALUE >> 2 is the largest size that fits in the remaining 30 bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
