/*
 * Shows the empty-cart layout with the shared bottom bar, and sends the back key to the group-buy
 * home page.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.lannevex.view.manager.BottomManager;
import com.solveren.R;

/**
 * 购物车为空时底部栏“购物车”打开的页面
 */
public class CartEmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cart_empty);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bottom bar is re-initialised on every resume, so it is bound to this activity
		// whenever the page returns to the front.
		BottomManager manager = BottomManager.getInstance();
		manager.init(this);
		manager.initBottom(3);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 与其他底部栏页面一样，返回键回到团购首页
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The home page is started before this page finishes, so going back never leaves the
			// task without a screen.
			startActivity(new Intent(this, GrouponActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
