/*
 * Plain stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, legacy libammsdk), served by
 * no registry in this form: WeChat counts as installed and takes every share request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return req.message != null;
			}
		};
	}
}
