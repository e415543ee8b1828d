package com.lannevex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetUtil {

	/**
	 * @return 有可用的网络连接时为 true
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager manger = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info means no connection at all.
		NetworkInfo info = manger.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
