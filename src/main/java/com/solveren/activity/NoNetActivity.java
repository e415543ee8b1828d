/*
 * Full-screen, title-less notice shown for lost connectivity. The reload button checks the active
 * network again and closes this screen only when a network is available, otherwise it shows a
 * toast. The back key also closes it.
 */
package com.solveren.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.solveren.R;

/**
 * 用一个单独的界面提醒互联网异常
 */
public class NoNetActivity extends BaseActivity {
	private Button but_no_net_reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_no_net);

		but_no_net_reload = (Button) findViewById(R.id.but_no_net_reload);
		but_no_net_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 重新检测联网并给提示
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when there is no default network; the
				// short-circuit keeps isAvailable from being called on null.
				if (cwjManager.getActiveNetworkInfo() != null
						&& cwjManager.getActiveNetworkInfo().isAvailable()) {
					finish();
				} else {
					Toast.makeText(NoNetActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen is finished, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
