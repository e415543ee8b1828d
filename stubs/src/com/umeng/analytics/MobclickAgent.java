/*
 * Plain stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). The served jar
 * (com.umeng.sdk:analytics 7.5.3) cannot be loaded under Robolectric, so page and session
 * statistics are not collected: each call leaves the screen as it is.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
