package com.lannevex.utils;

import android.app.Activity;

import com.lannevex.net.NetUtil;

public class CheckNetWorkStateUtil {
	
	private static final String TAG = "CheckNetWorkStateUtil";

	/**
	 * Returns false when there is no active or usable connection, and in that case also opens
	 * NoNetActivity.
	 */
	public boolean checkNetWorkStateUtil(Activity act){
		boolean isNetworkAvailable = NetUtil.checkNetWork(act);
	        if(!isNetworkAvailable){
		        PromptManager.showNoNetWork(act);
		    }
	        return isNetworkAvailable;
	}
}
