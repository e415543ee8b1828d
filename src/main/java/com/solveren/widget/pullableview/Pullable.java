package com.solveren.widget.pullableview;

/**
 * 可拉动的内容视图：PullToRefreshLayout问它此刻能否下拉刷新、上拉加载
 */
public interface Pullable {
	/** 已到顶部，可以下拉 */
	boolean canPullDown();

	/** 已到底部，可以上拉 */
	boolean canPullUp();
}
