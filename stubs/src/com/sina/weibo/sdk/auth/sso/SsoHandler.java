/*
 * Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, the 2.x API), served by no registry:
 * the Weibo client counts as installed, a sign-in completes at once for a stand-in user and a share
 * reports success.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	/** the stand-in Weibo user */
	private static final String STANDIN_UID = "2000000001";
	private static final String STANDIN_TOKEN = "weibo-standin-token";
	private static final String EXPIRES_IN = "7776000";

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	/** the stand-in client signs in at once and hands the token to the listener */
	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", STANDIN_TOKEN);
		values.putString("uid", STANDIN_UID);
		values.putString("expires_in", EXPIRES_IN);
		listener.onComplete(values);
	}

	/** the sign-in completed in authorize(), so no activity result is left to read */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
