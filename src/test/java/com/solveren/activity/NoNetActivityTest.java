/*
 * Takes the network away through the shadow ConnectivityManager, builds CategoryFirstActivity and
 * checks that it starts NoNetActivity. That screen is then built from the started intent and its
 * reload button tapped once offline and once after the network is restored.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solveren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;


/** No network: a screen that checks the connection shows NoNetActivity; retry returns once it is back. */
@RunWith(com.solveren.ShopTestRunner.class)
public class NoNetActivityTest {

	@Before
	public void standIn() {
		fresh();
	}

	@Test
	public void retryReturnsWhenTheNetworkIsBack() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager connectivity = shadowOf(manager);
		// The default active network is kept so it can be put back later.
		NetworkInfo online = manager.getActiveNetworkInfo();
		// A null active network is what the screens read as offline.
		connectivity.setActiveNetworkInfo(null);
		CategoryFirstActivity categories = Robolectric.buildActivity(CategoryFirstActivity.class).setup().get();
		Intent noNet = shadowOf(categories).getNextStartedActivity();
		assertEquals(NoNetActivity.class.getName(), noNet.getComponent().getClassName());

		NoNetActivity screen = Robolectric.buildActivity(NoNetActivity.class, noNet).setup().get();
		screen.findViewById(R.id.but_no_net_reload).performClick();
		assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
		// Still offline: reload only shows the toast and the screen stays open.
		assertFalse(screen.isFinishing());
		connectivity.setActiveNetworkInfo(online);
		screen.findViewById(R.id.but_no_net_reload).performClick();
		// With the network back, reload finishes the screen.
		assertTrue(screen.isFinishing());
	}
}
