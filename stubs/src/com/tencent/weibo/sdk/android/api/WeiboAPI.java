/*
 * Plain stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), discontinued and served
 * by no registry: the Tencent Weibo client counts as installed, a sign-in passes at once for a
 * stand-in user and a post reports success.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/** posts a text with a picture by URL; the callback gets the outcome as a ModelResult */
	public void addPicUrl(Context context, String content, String format, double longitude,
			double latitude, String picUrl, int syncflag, int compatibleflag,
			HttpCallback callback, Class<?> mClass, int resultType) {
		boolean signedIn = !TextUtils.isEmpty(account.getAccessToken());
		callback.onResult(new ModelResult<Object>(signedIn, signedIn ? "ok" : "access token missing"));
	}
}
