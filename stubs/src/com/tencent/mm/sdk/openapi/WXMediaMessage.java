/*
 * Plain stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, legacy libammsdk), served by
 * no registry in this form: WeChat counts as installed and takes every share request.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
