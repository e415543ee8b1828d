package com.lannevex.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具：进度框和提示框。
 */
public class BaseHelper {

	/**
	 * 创建提示框（不显示，由调用方 show()）
	 * 
	 * @param cancelable
	 *            能否用返回键关闭
	 * @param btnText
	 *            按钮文字
	 * @param onBtn
	 *            按钮的监听
	 */
	public static AlertDialog showDialog(Context context, String title,
			String msg, boolean cancelable, String btnText,
			DialogInterface.OnClickListener onBtn,
			DialogInterface.OnClickListener other) {
		return new AlertDialog.Builder(context)
				.setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(btnText, onBtn).create();
	}

	/**
	 * 显示进度框
	 */
	public static ProgressDialog showProgress(Context context, String title,
			String msg, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, msg, indeterminate,
				cancelable);
	}

	/**
	 * 显示嗨密盒的进度框
	 */
	public static ProgressDialog showProgressGiftBox(Context context,
			String title, String msg, boolean cancelable) {
		return showProgress(context, title, msg, true, cancelable);
	}
}
