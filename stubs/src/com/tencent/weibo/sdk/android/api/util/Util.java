/*
 * Plain stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), discontinued and served
 * by no registry: the Tencent Weibo client counts as installed, a sign-in passes at once for a
 * stand-in user and a post reports success.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public class Util {

	private static final String PREFS = "ANDROID_SDK";

	/** the SDK's configuration: the app's key (a number) and secret */
	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "801000000");
		config.setProperty("APP_KEY_SEC", "YOUR_TXWEIBO_APP_SECRET");
		return config;
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}
