/*
 * Base tab fragment that keeps isRun true from onResume until onPause, shares the ImageLoader
 * singleton with subclasses and reads the screen's display metrics on demand.
 */
package com.solveren.fragment;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * MainActivity 各个页签的基类。
 */
public class BaseFragment extends Fragment {

	/** 页面在前台时为 true，轮播图才自动翻页 */
	public boolean isRun;
	/** 手指按在轮播图上时为 true，暂停翻页 */
	public boolean isDown;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onResume() {
		super.onResume();
		isRun = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
	}

	public DisplayMetrics getDeviceDisplay() {
		DisplayMetrics metric = new DisplayMetrics();
		// getActivity() is null before attach and after detach, so this must only be called while
		// the fragment is attached.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric;
	}
}
