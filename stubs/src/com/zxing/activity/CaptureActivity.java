/*
 * Plain stand-in for the app's camera barcode scanner screen (com.zxing.activity, not in the first
 * commit): the camera is a device, so the screen closes at once and returns nothing, which is all
 * its caller expects.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
