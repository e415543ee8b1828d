/*
 * Callback pair for pull-down refresh and load-more events on a list.
 */
package com.solveren.load.view;

public interface OnRefreshListener {
	void onPullDownRefresh();
	void onLoadMoring();
}
