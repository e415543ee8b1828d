/*
 * Plain stand-in for Umeng's auto-update service (com.umeng.update.UmengUpdateAgent), discontinued
 * and served by no registry: the check always finds that no newer version exists, so it shows
 * nothing and downloads nothing; the listener set is told UpdateStatus.No at once.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void update(Context context) {
		// 没有更新的版本
		if (listener != null) {
			listener.onUpdateReturned(UpdateStatus.No, null);
		}
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// nothing is downloaded on any network
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}
}
