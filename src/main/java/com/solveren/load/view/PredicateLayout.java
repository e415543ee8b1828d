/*
 * Flow layout: onMeasure and onLayout walk the visible children with the same wrapping rule,
 * measure sizing each child and totalling the widest row and summed row heights, layout then
 * placing children at those offsets. Both passes must keep identical rules and skip the same GONE
 * children, or measured size and placement disagree.
 */
package com.solveren.load.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子视图从左到右排列，一行放不下时换到下一行
 */
public class PredicateLayout extends ViewGroup {

	// 子视图之间的间距
	private int spacing;

	public PredicateLayout(Context context) {
		this(context, null);
	}

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4dp converted to pixels and truncated, e.g. density 1.5 gives 6px; it separates both
		// neighbouring items in a row and consecutive rows.
		spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Children may take at most the content width, or any width when the parent is
		// unspecified; max(0, …) keeps padding wider than the view from giving a negative size.
		int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Height is unspecified so each child reports its natural height, which sets the row
			// height.
			child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// x > 0 lets the first item of a row stay even when wider than maxWidth. Example with
			// maxWidth 100, spacing 8, widths 40, 40, 30: x goes 0, 48, 96, the third fails
			// 96+30>100 and wraps, and usedWidth ends at 88 because spacing is added after it.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			usedWidth = Math.max(usedWidth, x);
			x += spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Height is the last row's offset plus its height, so a layout with no visible children
		// measures as padding only.
		int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same wrap test as onMeasure, so rows break at the same children and each row starts
			// at the left padding.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
