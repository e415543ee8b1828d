/*
 * Base for the app's screens. Each subclass runs without a title bar and registers itself in the
 * application's activity list, and as the current activity, on create. It reports page start and
 * end and resume and pause to Umeng analytics, and leaves the list on destroy. It also offers
 * helpers to attach a drawable to a TextView and to convert sizes to pixels.
 */
package com.solveren.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import com.solveren.util.LannevexApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before any content view is set; subclasses call setContentView only after
		// super.onCreate, so this runs in time.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

		super.onCreate(savedInstanceState);
		LannevexApplication.getInstance().activityList.add(this);
		LannevexApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate, so the list holds only activities that have not been
		// destroyed; loginOut walks this list.
		LannevexApplication.getInstance().activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 设置图片图标
	 * 
	 * @param iconId
	 *            -- 图片id
	 * @param textView
	 *            -- 对象TextView
	 * @param Unit
	 *            --单位（未使用，尺寸固定按dp换算）
	 * @param w
	 *            --图片宽
	 * @param h
	 *            --图片高
	 * @param pos
	 *            --图片位置 1.左2.上3.右4.下
	 */
	public void setCommponIcon(int iconId, TextView textView, int Unit,
			float w, float h, int pos) {
		Drawable d = getResources().getDrawable(iconId);
		// Width and height are always treated as dp, whatever Unit is; w=24 on a screen with
		// density 2.0 gives 48 px. A pos outside 1–4 leaves the TextView unchanged.
		d.setBounds(0, 0, setSize(TypedValue.COMPLEX_UNIT_DIP, w), setSize(TypedValue.COMPLEX_UNIT_DIP, h));
		switch (pos) {
		case 1:
			textView.setCompoundDrawables(d, null, null, null);
			break;
		case 2:
			textView.setCompoundDrawables(null, d, null, null);
			break;
		case 3:
			textView.setCompoundDrawables(null, null, d, null);
			break;
		case 4:
			textView.setCompoundDrawables(null, null, null, d);
			break;
		}
	}

	/**
	 * 设置图片图标
	 * 
	 * @param iconId
	 *            图片id
	 * @param textView
	 *            对象TextView
	 */
	public void setLeftIcon(int iconId, TextView textView) {
		Drawable d = getResources().getDrawable(iconId);
		// Uses the drawable's own minimum size, with 10 px of padding between the icon and the
		// text.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		textView.setCompoundDrawablePadding(10);
		textView.setCompoundDrawables(d, null, null, null);
	}

	/**
	 * 按给定单位将尺寸换算为像素
	 */
	public int setSize(int unit, float size) {
		// The cast drops the fraction: 10.6 px becomes 10.
		return (int) TypedValue.applyDimension(unit, size,
				getResources().getDisplayMetrics());
	}

}
