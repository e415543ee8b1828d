/*
 * Plain stand-in for QQ Connect (com.tencent.tauth), served by no registry: the QQ client counts as
 * installed and a login completes at once for a stand-in QQ user.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

	/** the stand-in QQ user */
	private static final String STANDIN_OPENID = "QQSTANDIN000001";
	private static final String STANDIN_TOKEN = "qq-standin-token";
	private static final long EXPIRES_IN = 7776000;

	private final String appId;
	private String accessToken;
	private long expiresAt;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return true;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		accessToken = STANDIN_TOKEN;
		expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("openid", STANDIN_OPENID);
		values.put("access_token", accessToken);
		values.put("expires_in", EXPIRES_IN);
		listener.onComplete(new JSONObject(values));
		return 0;
	}

	/** the login completes in login(), so no result is left to hand on */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAppId() {
		return appId;
	}

	public void logout(Context context) {
		accessToken = null;
		expiresAt = 0;
	}
}
