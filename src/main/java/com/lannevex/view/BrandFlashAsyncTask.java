/*
 * Wraps an AsyncTask so that a progress dialog from BaseHelper is shown in onPreExecute and closed
 * in onPostExecute. The dialog field is shared between these two hooks. A null result shows a
 * failure toast, and a non-null result is passed to the subclass callback before the dialog is
 * dismissed. Subclasses supply doInBackground and onPostExecuteCloseDialog.
 */
package com.lannevex.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lannevex.pay.BaseHelper;
import com.lannevex.utils.ToastUtils;
import com.solveren.bean.ReturnListInfo;

/**
 * 通用异步请求访问（注意网络请求的返回值范型继承limit信息）
 * @param <K> AsyncTask的第二个参数 这个不用实现 也用不到
 * @param <Y> AsyncTask的第三个参数 网络请求返回值的类型
 */
public abstract class BrandFlashAsyncTask<T, K, Y extends ReturnListInfo> extends AsyncTask<T, K, Y>{
	
	private Activity context;
	
	private ProgressDialog dialog;
	
	public BrandFlashAsyncTask(Activity _context){
		this.context = _context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = BaseHelper.showProgressGiftBox(context, null, "卖力的读取ing~", false);
	}
	
	/**
	 * Checks for null in case no dialog was created, and skips the call if the dialog is already
	 * hidden, so calling this more than once is harmless.
	 */
	protected void dismissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(Y result) {
		super.onPostExecute(result);
		if(result == null){
			ToastUtils.show("获取数据失败");
			dismissDialog();
		}else{
			// The callback runs while the dialog is still showing. The dialog is dismissed only
			// after the callback returns.
			onPostExecuteCloseDialog(result);
			dismissDialog();
		}
	}
	
	/**
	 * 此抽象方法返回时，直接关闭当前dialog
	 * @param result
	 */
	protected abstract void onPostExecuteCloseDialog(Y result);
}
