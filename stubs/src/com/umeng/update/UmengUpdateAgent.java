/*
 * Plain stand-in for Umeng's auto-update service (com.umeng.update.UmengUpdateAgent), discontinued
 * and served by no registry: the check always finds that no newer version exists, so it shows
 * nothing and downloads nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
		// 没有更新的版本
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// nothing is downloaded on any network
	}
}
