/*
 * Plain stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, legacy libammsdk), served by
 * no registry in this form: WeChat counts as installed and takes every share request.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** 发给好友 */
		public static final int WXSceneSession = 0;
		/** 发到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
