package com.lannevex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older name of com.solveren.widget.TimeTextView. The layout item_activity_brand_flash_sale
 * names this class, so remain_time_tv can be cast to both.
 */
public class TimeTextView extends com.solveren.widget.TimeTextView {

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
