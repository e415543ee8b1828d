/*
 * Plain stand-in for the Taobao Open Platform Android client (com.taobao.top.android), served by
 * no registry. The app only creates a client for its app key and calls nothing on it.
 */
package com.taobao.top.android;

public class TopAndroidClient {

	public static TopAndroidClient getAndroidClientByAppKey(String appKey) {
		return new TopAndroidClient();
	}
}
