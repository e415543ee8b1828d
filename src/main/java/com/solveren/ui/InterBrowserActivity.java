package com.solveren.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.activity.InterBrowser;

/**
 * 新版页面的内置浏览器：即 InterBrowser（读 "url"），另把 "titleName" 显示为标题。
 */
public class InterBrowserActivity extends InterBrowser {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String titleName = getIntent().getStringExtra("titleName");
		if (!TextUtils.isEmpty(titleName)) {
			((TextView) findViewById(R.id.tv_middle_text)).setText(titleName);
		}
	}
}
