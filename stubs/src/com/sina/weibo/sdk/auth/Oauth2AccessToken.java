/*
 * Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, the 2.x API), served by no registry:
 * the Weibo client counts as installed, a sign-in completes at once for a stand-in user and a share
 * reports success.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String token;
	private String uid;
	private long expiresTime;

	/** the token in a sign-in's result: access_token, uid and expires_in (seconds) */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.token = values.getString("access_token");
		accessToken.uid = values.getString("uid");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
