package com.lannevex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older name of com.solveren.widget.FullHeightListView, kept for the layouts that name it.
 */
public class FullHeightListView extends com.solveren.widget.FullHeightListView {

	public FullHeightListView(Context context) {
		super(context);
	}

	public FullHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
