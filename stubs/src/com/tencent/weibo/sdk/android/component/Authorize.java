/*
 * Plain stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), discontinued and served
 * by no registry: the Tencent Weibo client counts as installed, a sign-in passes at once for a
 * stand-in user and a post reports success.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

/** the web sign-in page, for when the client is missing; the stand-in client never is, so it closes */
public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
