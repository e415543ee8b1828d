/*
 * Shows the success screen after a trial-report submit: it sets the navigation title and wires a
 * back text view that acts like the system back key.
 */
package com.solveren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannevex.utils.NavegationUtil;
import com.solveren.R;

/**
 * 
 * @Description 礼品盒-提交成功
 */
public class GiftBoxReportSuccessActivity extends BaseActivity implements View.OnClickListener {

	private NavegationUtil nau;

	private TextView tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftboxreport_success);

		nau = new NavegationUtil();
		nau.init(this);
		nau.setTitle("发表试用报告");

		tvBack = (TextView) findViewById(R.id.tv_giftbox_success_back);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_giftbox_success_back:
			// The report form finished itself before opening this screen, so going back does not
			// return to the form.
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
