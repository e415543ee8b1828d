/*
 * A ScrollView subclass that adds no behaviour; only the two layout-inflation constructors are
 * defined.
 */
package com.lannevex.view.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情页的纵向滚动视图
 */
public class VerticalScrollView extends ScrollView {

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
