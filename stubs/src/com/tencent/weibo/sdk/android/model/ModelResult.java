/*
 * Plain stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), discontinued and served
 * by no registry: the Tencent Weibo client counts as installed, a sign-in passes at once for a
 * stand-in user and a post reports success.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult<T> {

	private final boolean success;
	private final String error_message;

	public ModelResult(boolean success, String error_message) {
		this.success = success;
		this.error_message = error_message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getError_message() {
		return error_message;
	}
}
