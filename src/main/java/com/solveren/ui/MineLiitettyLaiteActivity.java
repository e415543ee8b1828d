/*
 * Shows a screen that only inflates activity_liitetty_laite and adds no behaviour of its own.
 */
package com.solveren.ui;

import android.os.Bundle;

import com.solveren.R;

public class MineLiitettyLaiteActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liitetty_laite);
	}
}
