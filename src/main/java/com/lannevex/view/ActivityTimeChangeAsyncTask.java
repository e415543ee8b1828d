package com.lannevex.view;

import android.app.Activity;
import android.os.AsyncTask;

import com.solveren.bean.ReturnListInfo;

/**
 * 通用异步请求访问（注意网络请求的返回值范型继承limit信息）
 *
 * @param <T> AsyncTask的第一个参数 入参的类型
 * @param <K> AsyncTask的第二个参数 这个不用实现 也用不到
 * @param <Y> AsyncTask的第三个参数 网络请求返回值的类型
 */
public abstract class ActivityTimeChangeAsyncTask<T, K, Y extends ReturnListInfo> extends AsyncTask<T, K, Y>{
	
	private Activity context;
	
	public ActivityTimeChangeAsyncTask(Activity _context){
		this.context = _context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Y result) {
		super.onPostExecute(result);
		// A null result is dropped without notice; subclasses are called only with a non-null
		// result, and no dialog is involved here.
		if(result != null){
			onPostExecuteCloseDialog(result);
		}
	}
	
	/**
	 * 仅在返回结果不为空时回调
	 * @param result
	 */
	protected abstract void onPostExecuteCloseDialog(Y result);
}
