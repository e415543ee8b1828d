/*
 * Adds public banner flags and a screen-metrics helper to the shared activity base.
 */
package com.solveren.activity;

import android.util.DisplayMetrics;

/**
 * 旧界面的基类：com.solveren.ui.BaseActivity 加上轮播图的状态。
 */
public class BaseActivity extends com.solveren.ui.BaseActivity {

	/** 界面在前台时为 true，轮播图才自动翻页 */
	public boolean isRun;
	/** 手指按在轮播图上时为 true，暂停翻页 */
	public boolean isDown;

	/**
	 * Returns a new DisplayMetrics filled from the window's default display on each call.
	 */
	public DisplayMetrics getDeviceDisplay() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric;
	}
}
