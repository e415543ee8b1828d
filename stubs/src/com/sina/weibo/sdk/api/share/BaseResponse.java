/*
 * Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, the 2.x API), served by no registry:
 * the Weibo client counts as installed, a sign-in completes at once for a stand-in user and a share
 * reports success.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	/** 0 成功, 1 取消, else failed with errMsg */
	public int errCode;
	public String errMsg;
}
