/*
 * Holds references to a shared title bar's back area, back icon, title text and function button,
 * found by fixed ids in an Activity or an inflated View. init must run before the other methods.
 * Every setter checks its view for null, so a call made before init, or on a layout without that
 * id, does nothing. setBack makes both back views finish the given activity.
 */
package com.solveren.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;

public class TitleUtil {
	public RelativeLayout tvBack;//返回键
	public ImageView ivBack;//返回键背景
	public TextView tvTitle;// 标题
	public TextView tvFunction;// 功能按钮

	/**
	 * Both init versions look up the same four ids. An id missing from the layout leaves its field
	 * null, while a view of the wrong type throws ClassCastException at the cast.
	 */
	public void init(Activity mActivity) {
		tvBack = (RelativeLayout) mActivity.findViewById(R.id.rl_title_back);
		ivBack = (ImageView) mActivity.findViewById(R.id.iv_title_back);
		tvTitle = (TextView) mActivity.findViewById(R.id.tv_title_name);
		tvFunction = (TextView) mActivity.findViewById(R.id.tv_title_function);
	}

	public void init(View view) {
		tvBack = (RelativeLayout) view.findViewById(R.id.rl_title_back);
		ivBack = (ImageView) view.findViewById(R.id.iv_title_back);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_name);
		tvFunction = (TextView) view.findViewById(R.id.tv_title_function);
	}

	/**
	 * 设置标题
	 * 
	 */
	public void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 获取功能
	 * 
	 */
	public TextView getFunctionTv() {
		// Returns null before init or when the layout has no function button, so callers must
		// check before use.
		if (tvFunction != null) {
			return tvFunction;
		} else {
			return null;
		}
	}

	/**
	 * 设置功能
	 * 
	 */
	public void setFunctionTv(String functionTv) {
		if (tvFunction != null) {
			tvFunction.setText(functionTv);
		}
	}

	/**
	 * 设置功能的背景
	 * 
	 */
	public void setFunctionTvBg(int bgIcon) {
		if (tvFunction != null) {
			// bgIcon is a drawable resource id. Passing 0 removes the background.
			tvFunction.setBackgroundResource(bgIcon);
		}
	}

	/**
	 * 设置back按钮的点击事件
	 * 
	 * @param mActivity
	 */
	public void setBack(final Activity mActivity) {
		// Both back views must be present. If either one is missing, neither gets a listener.
		if (tvBack != null && ivBack != null) {
			tvBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});

			ivBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
		}
	}

	/**
	 * 添加右侧点击事件
	 * 
	 * @param clickListener
	 */
	public void setFunctionClick(View.OnClickListener clickListener) {
		if (tvFunction != null) {
			tvFunction.setOnClickListener(clickListener);
		}
	}
}
