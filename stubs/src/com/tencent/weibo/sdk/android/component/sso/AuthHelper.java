/*
 * Plain stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), discontinued and served
 * by no registry: the Tencent Weibo client counts as installed, a sign-in passes at once for a
 * stand-in user and a post reports success.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {

	/** the stand-in Tencent Weibo user */
	private static final String STANDIN_NAME = "standin";
	private static final String STANDIN_OPENID = "TXWEIBOSTANDIN000001";
	private static final String STANDIN_TOKEN = "txweibo-standin-token";
	private static final long EXPIRES_IN = 7776000;

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret,
			OnAuthListener authListener) {
		listener = authListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static boolean auth(Context context, String url) {
		OnAuthListener l = listener;
		if (l == null) {
			return false;
		}
		WeiboToken token = new WeiboToken();
		token.accessToken = STANDIN_TOKEN;
		token.expiresIn = EXPIRES_IN;
		token.openID = STANDIN_OPENID;
		l.onAuthPassed(STANDIN_NAME, token);
		return true;
	}
}
