/*
 * Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, the 2.x API), served by no registry:
 * the Weibo client counts as installed, a sign-in completes at once for a stand-in user and a share
 * reports success.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	/** API level of the stand-in Weibo client: text and image in one message */
	private static final int CLIENT_API = 10351;
	private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	private static final String EXTRA_TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return true;
			}

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
				// the client is installed, nothing is downloaded
			}

			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return CLIENT_API;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				if (!(context instanceof Activity)) {
					return false;
				}
				Intent back = new Intent(context, context.getClass());
				back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				back.putExtra(EXTRA_ERR_CODE, 0);
				back.putExtra(EXTRA_TRANSACTION, request.transaction);
				context.startActivity(back);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
