/*
 * Plain stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, legacy libammsdk), served by
 * no registry in this form: WeChat counts as installed and takes every share request.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
