/*
 * Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, the 2.x API), served by no registry:
 * the Weibo client counts as installed, a sign-in completes at once for a stand-in user and a share
 * reports success.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
