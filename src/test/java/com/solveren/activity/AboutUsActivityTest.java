package com.solveren.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solveren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About us: the page of the app's aboutus text. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test
	public void showsItsPage() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		WebView page = about.findViewById(R.id.wv_about_us);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("关于我们"));
		about.findViewById(R.id.rl_reback_submit).performClick();
		assertTrue(about.isFinishing());
	}
}
