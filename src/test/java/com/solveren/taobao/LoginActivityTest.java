/*
 * Checks the older LoginActivity, first with an own account and then with the three third-party
 * login buttons. The own account is opened from the bar's anchor and tried with a wrong, then a
 * right password. Each success is checked three ways: UserActivity starts, GloableParams holds the
 * nick and member id, and the session named in the app's cookie maps in Backend to that member.
 * signedOut() runs before each test and again before each button in the loop.
 */
package com.solveren.taobao;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.HttpClientUtil;
import com.solveren.R;
import com.solveren.activity.CartEmptyActivity;
import com.solveren.activity.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.Backend;

/** Login (the older screen): own account back to the asking screen, a wrong password, QQ, Sina and Taobao. */
@RunWith(com.solveren.ShopTestRunner.class)
public class LoginActivityTest {

	@Before
	public void signedOut() {
		fresh();
	}

	@Test
	public void ownAccountGoesBackToTheAskingScreenAndAWrongPasswordShowsTheServersMessage() throws Exception {
		CartEmptyActivity bar = Robolectric.buildActivity(CartEmptyActivity.class).setup().get();
		bar.findViewById(R.id.user_clickanchor).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(bar).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText("demo");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("wrong");
		login.findViewById(R.id.bt_login).performClick();
		// The wrong password must surface the server's message as a toast.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc123");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(UserActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("demo", GloableParams.nick);
		assertEquals("101", GloableParams.member_id);
		assertEquals("101", sessionMember());
	}

	@Test
	public void qqSinaAndTaobaoSignInThroughTheirStandIns() throws Exception {
		// Parallel arrays: button i is expected to create a member whose oauth value is users[i].
		int[] buttons = {R.id.but_to_loginpage_qq, R.id.but_to_loginpage_sina, R.id.but_to_loginpage};
		String[] users = {"qq:QQSTANDIN000001", "sina:2000000001", "taobao:3000000001"};
		for (int i = 0; i < buttons.length; i++) {
			int button = buttons[i];
			// Called by hand so each button starts from a fresh signed-out state.
			signedOut();
			// Login is built without an intent, so this static field names the screen the test
			// expects afterwards.
			GloableParams.LoginAfterActivity = UserActivity.class;
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(button).performClick();
			// Only the Taobao button starts a web page for result; the other two finish without
			// further steps here.
			if (button == R.id.but_to_loginpage) {
				// the Taobao page: its link back to the shop ends the web login
				Intent web = shadowOf(login).getNextStartedActivityForResult().intent;
				TaoBaoLoginWebView page = Robolectric.buildActivity(TaoBaoLoginWebView.class, web).setup().get();
				WebView view = page.findViewById(R.id.webView);
				// Fetches the HTML behind the URL the WebView loaded and takes its first href.
				String html = HttpClientUtil.getString(new URL(shadowOf(view).getLastLoadedUrl()).openStream());
				Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
				assertTrue(link.find());
				// The link comes from an HTML attribute, so &amp; is unescaped. Calling
				// shouldOverrideUrlLoading directly stands for tapping the link.
				shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
				assertTrue(page.isFinishing());
				// The web page's result is delivered to login by hand.
				shadowOf(login).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
			}
			waitFor(login::isFinishing);
			waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
			assertEquals(UserActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			Map<String, Object> member = cast(cast(Backend.state().get("members")).get(GloableParams.member_id));
			assertEquals(users[i], member.get("oauth"));
			assertEquals(GloableParams.member_id, sessionMember());
			assertEquals(member.get("nickName"), GloableParams.nick);
		}
	}

	/** The member of the session the app's cookie names. */
	private static Object sessionMember() {
		// Keeps the sess_id value at the start of the cookie; for example, sess_id=abc; path=/
		// gives abc. A cookie not starting with sess_id= is returned unchanged.
		String session = GloableParams.headerCookieStr.replaceAll("^sess_id=([^;]*).*$", "$1");
		return cast(cast(Backend.state().get("sessions")).get(session)).get("member_id");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object map) {
		return (Map<String, Object>) map;
	}
}
