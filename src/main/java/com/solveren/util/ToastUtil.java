/*
 * Shows short toasts using the application context stored by init, so init must run before any
 * show call. One Toast is reused for bottom messages and another for centred ones. A new message
 * therefore replaces the text of the toast on screen instead of queuing another one.
 */
package com.solveren.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast消息工具类
 * 
 */
public class ToastUtil {

	private static Context context;
	private static Toast toast;
	private static Toast showMiddleToast;

	/**
	 * 初始化方法
	 * 
	 * @param ctx
	 *            上下文
	 */
	public static void init(Context ctx) {
		// Only the application context is kept, so this static field never holds on to an
		// activity.
		context = ctx.getApplicationContext();
	}

	/**
	 * 显示消息
	 * 
	 * @param text
	 *            消息文本
	 */
	public static void show(String text) {
		// The first call creates the toast; later calls only swap its text.
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * 显示消息
	 * 
	 * @param resId
	 *            资源文件
	 */
	public static void show(int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	/**
	 * 让toast在屏幕中间显示
	 * 
	 * @param textID
	 */
	public static void showToastShortMiddle(int textID) {
		if (showMiddleToast == null) {
			// Created once. Each call then resets gravity, duration and text, because the stored
			// toast keeps the first message until it is updated.
			showMiddleToast = Toast.makeText(context.getApplicationContext(),
					context.getString(textID), Toast.LENGTH_SHORT);
		}
		showMiddleToast.setGravity(Gravity.CENTER, 0, 0);
		showMiddleToast.setDuration(Toast.LENGTH_SHORT);
		showMiddleToast.setText(context.getString(textID));
		showMiddleToast.show();
	}

}
