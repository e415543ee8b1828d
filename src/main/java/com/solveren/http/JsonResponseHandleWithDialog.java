/*
 * Adds user feedback to JsonResponseHandle: onStart optionally opens a progress dialog, onFinish
 * closes it, and onFailure adds a toast after the parent's log line.
 */
package com.solveren.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.lannevex.pay.BaseHelper;
import com.solveren.util.ToastUtil;

import org.apache.http.Header;

/**
 * 请求期间显示进度框的返回处理，请求失败时提示。
 */
public abstract class JsonResponseHandleWithDialog<T> extends JsonResponseHandle<T> {

	private boolean showDialog;
	private boolean cancelable;
	private ProgressDialog dialog;

	/**
	 * @param showDialog
	 *            请求期间是否显示进度框
	 * @param cancelable
	 *            进度框能否用返回键关闭
	 */
	public JsonResponseHandleWithDialog(Context context, boolean showDialog,
			boolean cancelable) {
		super(context);
		this.showDialog = showDialog;
		this.cancelable = cancelable;
	}

	@Override
	public void onStart() {
		super.onStart();
		// When showDialog is false the dialog field stays null, which onFinish relies on.
		if (showDialog) {
			dialog = BaseHelper.showProgress(context, null, "卖力的读取ing~", false,
					cancelable);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// isShowing avoids dismissing a dialog the user already closed with Back when it was
		// created cancelable.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, T errorResponse) {
		// super runs first so the failure is logged before the toast appears.
		super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
		ToastUtil.show("获取数据失败");
	}
}
