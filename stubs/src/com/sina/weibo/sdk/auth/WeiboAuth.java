/*
 * Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, the 2.x API), served by no registry:
 * the Weibo client counts as installed, a sign-in completes at once for a stand-in user and a share
 * reports success.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** the app's key, redirect URL and scope for a Weibo sign-in */
public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		// the stand-in client signs in without them
	}
}
