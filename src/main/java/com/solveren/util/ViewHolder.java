package com.solveren.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：每行的控件按 id 存在行的 tag 里。
 */
public class ViewHolder {

	/**
	 * Finds each child only once per row. The first call stores findViewById's result in a
	 * SparseArray kept as the row's tag, and later calls read from that array. The row's tag must
	 * not be used for anything else, or the cast fails.
	 */
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
