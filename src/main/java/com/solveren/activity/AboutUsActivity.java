/*
 * Shows the about-us screen: an HTML string resource rendered in a WebView, with a back bar that
 * finishes the activity.
 */
package com.solveren.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;

/**
 * Title: AboutUsActivity Description: about us
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_reback_submit;// back button
	private LinearLayout ll_about_us;
	private TextView tv_about_us_1, tv_about_us_2;
	private WebView wv_about_us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		rl_reback_submit = (RelativeLayout) findViewById(R.id.rl_reback_submit);
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		wv_about_us = (WebView) findViewById(R.id.wv_about_us);
		rl_reback_submit.setOnClickListener(this);
		String data = getString(R.string.aboutus);
		// The string resource is passed as HTML content in UTF-8 with an empty base URL and no
		// history URL.
		wv_about_us.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
		setAboutUs();
	}

	private void setAboutUs() {
		getString(R.string.aboutus);
	}

	/**
	 * Converts full-width characters to their half-width forms.
	 */
	public static String ToDBC(String input) {
		// Works on a char copy, so the input string itself is unchanged; a null input throws
		// NullPointerException.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {

			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}

			// Full-width forms U+FF01 to U+FF5E sit 65248 above ASCII 33 to 126; for example,
			// full-width A at 65313 becomes 65 ('A'). The ideographic space 12288 is handled above
			// because it does not follow this offset.
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_reback_submit:
			this.finish();
			break;

		default:
			break;
		}
	}
}
