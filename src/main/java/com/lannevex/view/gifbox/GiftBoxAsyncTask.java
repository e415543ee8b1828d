/*
 * Base class for background requests whose result extends BaseReturnInfo. It shows a progress
 * dialog before the work starts, then onPostExecute handles the result in one of three ways. A
 * null result shows a failure toast. Status -1 opens LoginActivity and stores the calling
 * activity's class in GloableParams.LoginAfterActivity. Any other result goes to the subclass's
 * onPostExecuteCloseDialog, and the dialog is dismissed in every case.
 */
package com.lannevex.view.gifbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.lannevex.constant.GloableParams;
import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.ToastUtils;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.taobao.LoginActivity;

public abstract class GiftBoxAsyncTask<T, K, Y extends BaseReturnInfo> extends AsyncTask<T, K, Y> {

	private Activity context;
	private ProgressDialog dialog;

	public GiftBoxAsyncTask(Activity context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = BaseHelper.showProgressGiftBox(context, null, "卖力的读取ing~", true);
		// Cancelling the dialog finishes the whole activity; it does not cancel the task itself.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				context.finish();
			}
		});
	}

	/**
	 * The isShowing check makes repeated calls, or calls after the dialog has already closed, do
	 * nothing.
	 */
	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void onPostExecute(Y result) {
		super.onPostExecute(result);
		if (result == null) {
			ToastUtils.show("获取数据失败");
			dismissDialog();
		} else if (result.status == -1) {
			dismissDialog();
			Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            // The class is stored in a static field after the login screen has been started.
            GloableParams.LoginAfterActivity = context.getClass();
		} else {
			// The subclass handler runs while the dialog is still showing; the dialog closes right
			// after it returns.
			onPostExecuteCloseDialog(result);
			dismissDialog();
		}
	}

	@Override
	protected void onCancelled() {
		// On cancel only the dialog is closed; no result handling runs.
		dismissDialog();
	}

	protected abstract void onPostExecuteCloseDialog(Y result);
}
