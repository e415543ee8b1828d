/*
 * Shows the my-attention screen by inflating its layout, with no further logic.
 */
package com.solveren.ui;

import android.os.Bundle;

import com.solveren.R;

/**
 * 我的关注
 * 
 */

public class MineAttentionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_attention);
	}
}
