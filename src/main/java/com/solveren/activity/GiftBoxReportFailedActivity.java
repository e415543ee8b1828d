/*
 * Shows the failure screen after a rejected trial-report submit, with the navigation bar given the
 * same title as the form.
 */
package com.solveren.activity;

import android.os.Bundle;

import com.lannevex.utils.NavegationUtil;
import com.solveren.R;

/**
 * 
 * @Description 礼品盒-提交失败
 */
public class GiftBoxReportFailedActivity extends BaseActivity {

	private NavegationUtil nau;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftboxreport_failed);
		
		nau = new NavegationUtil();
		nau.init(this);
		nau.setTitle("发表试用报告");
		
	}
}
