package com.lannevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solveren.activity.NoNetActivity;

/**
 * 提示：没有网络时打开 NoNetActivity。
 */
public class PromptManager {

	public static void showNoNetWork(Context context) {
		Intent intent = new Intent(context, NoNetActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
