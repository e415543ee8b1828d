/*
 * Starts an update check through the Umeng update agent and records its answer in the static state
 * field.
 */
package com.solveren.util;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 版本更新：交给友盟自动更新检查（与 GrouponActivity 相同），有新版本时由它提示下载和安装。
 */
public class UpdateManager {

	/** 正在安装新版本时为 true：界面回到前台时退出程序；安装、卸载、替换应用的广播将其置回 false */
	public static boolean isUpdate = false;
	/** 检查结果，3 表示已是最新版本 */
	public static int state;

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新，非 wifi 网络也检查；友盟答复没有新版本时 state 为 3
	 */
	public void checkUpdate() {
		// Wifi-only is turned off before update() is called, so the check also runs on mobile
		// data.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Any other status sets 0; state keeps its last value until a check returns.
				state = updateStatus == UpdateStatus.No ? 3 : 0;
			}
		});
		UmengUpdateAgent.update(mContext);
	}
}
