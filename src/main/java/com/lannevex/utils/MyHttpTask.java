/*
 * Base for asynchronous HTTP tasks that starts work only after NetUtil reports a network
 * connection, and otherwise shows the no-network prompt.
 */
package com.lannevex.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lannevex.net.NetUtil;

public abstract class MyHttpTask <Params> extends AsyncTask<Params, Void, Object>
{
	protected Context context;

	public MyHttpTask(Context context)
	{
		this.context = context;
	}

	/**
	 * 使用executeProxy才能执行异步网络
	 * */
	public final AsyncTask<Params, Void, Object> executeProxy(Params... params)
	{
		// Stays null when there is no network, so callers must check the return value before using
		// it.
		AsyncTask<Params, Void, Object> result = null;
		if (NetUtil.checkNetWork(context))
		{
			result = super.execute(params);
		} else
		{
			PromptManager.showNoNetWork(context);
		}
		return result;
	}

}
