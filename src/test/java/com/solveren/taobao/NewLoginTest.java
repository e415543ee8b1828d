package com.solveren.taobao;

import static com.solveren.StandIn.answered;
import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static com.solveren.StandIn.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.solveren.R;
import com.solveren.ui.InterBrowserActivity;
import com.solveren.ui.MainActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.Passport;

/**
 * The newer login screens against the backend stand-in: guide, login, register, forgot password, QQ web login,
 * QQ, Sina and Taobao through the in-app browser.
 */
@RunWith(com.solveren.ShopTestRunner.class)
public class NewLoginTest {

	@Before
	public void setUp() {
		fresh();
	}

	@Test
	public void guideOpensOwnLoginOrTheProvidersPage() {
		LoginGuidActivity guide = Robolectric.buildActivity(LoginGuidActivity.class,
				new Intent().putExtra("fromActivity", "CartFragment")).setup().get();
		guide.findViewById(R.id.lannevex_login_btn).performClick();
		Intent own = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginLocalActivity.class.getName(), own.getComponent().getClassName());
		assertEquals("CartFragment", own.getStringExtra("fromActivity"));

		guide.findViewById(R.id.qq_login_tv).performClick();
		// Unlike the local login button, the third-party button starts the browser only after an
		// asynchronous step, so the test waits until an intent is queued before taking it.
		waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
		Intent web = shadowOf(guide).getNextStartedActivity();
		assertEquals(InterBrowserActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("https://graph.qq.com/oauth2.0/authorize?"));
		assertEquals("qq", GloableParams.loginType);
	}

	@Test
	public void loginChecksTheFieldsAndThePasswordThenReturns() {
		// Each call builds a new login screen. The three failures cover an empty account, an empty
		// password and a wrong password, and each ends in a toast rather than a finish.
		assertEquals("请输入手机号/邮箱", login("", "abc123").toast);
		assertEquals("请输入密码", login("demo@example.com", "").toast);
		assertEquals("密码错误", login("demo@example.com", "abc999").toast);
		assertEquals("", GloableParams.memberId);

		Login ok = login("demo@example.com", "abc123");
		assertEquals("101", GloableParams.memberId);
		// The session held in memory and the one written to shared preferences under "session"
		// must be the same value.
		assertEquals(GloableParams.session, SharedPreferencesUtil.getInstance().readString(ok.screen, "session", ""));
		assertFalse(GloableParams.session.isEmpty());
		Intent back = shadowOf(ok.screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// login() opens the screen as if from the Mine tab, so a successful login goes back to
		// MainActivity on tab 4. A missing extra would read as 0 and fail.
		assertEquals(4, back.getIntExtra("currentTab", 0));
	}

	@Test
	public void registerRefusesAWrongCodeAndTheNewMemberLogsIn() throws Exception {
		LoginGuidActivity guide = Robolectric.buildActivity(LoginGuidActivity.class).setup().get();
		// On the guide, the title's function button opens the get-code screen. Its intent is kept
		// and reused for both attempts below.
		guide.findViewById(R.id.tv_title_function).performClick();
		Intent getCode = shadowOf(guide).getNextStartedActivity();

		Activity refused = register(code(getCode, "13912345678", false), "小明", "abc12345");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(refused).getNextStartedActivity());

		// The same phone is used again. code() waits for a newly sent code, so the code from the
		// refused attempt cannot be taken by mistake.
		registerAndLogIn(getCode, "13912345678");
	}

	@Test
	public void forgotPasswordReplacesTheOldOne() throws Exception {
		LoginLocalActivity local = Robolectric.buildActivity(LoginLocalActivity.class).setup().get();
		local.findViewById(R.id.forgot_pwd_tv).performClick();
		// The forgot-password link leads to the same get-code screen as registration, and a right
		// code yields the intent for the new-password screen.
		Intent next = code(shadowOf(local).getNextStartedActivity(), "13800000000", true);
		SetNewPwdActivity reset = Robolectric.buildActivity(SetNewPwdActivity.class, next).setup().get();
		((EditText) reset.findViewById(R.id.et_new_pwd)).setText("new123abc");
		((EditText) reset.findViewById(R.id.et_again_new)).setText("new123abc");
		reset.findViewById(R.id.bt_sure_update).performClick();
		// Saving completes asynchronously, so the test waits for the screen to finish before
		// reading the intent it started.
		waitFor(reset::isFinishing);
		assertEquals(LoginLocalActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

		// The old password must now be refused and the new one accepted. This phone resolves to
		// member 101.
		assertEquals("密码错误", login("13800000000", "abc123").toast);
		login("13800000000", "new123abc");
		assertEquals("101", GloableParams.memberId);
	}

	@Test
	public void qqWebLoginTurnsTheCodeIntoAToken() throws Exception {
		String url = "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=100000001&state=s1&redirect_uri="
				+ URLEncoder.encode("http://www.shop.example/openapi/qq_oauth_callback/login/", "utf-8");
		QQLoginWebViewActivity qq = Robolectric.buildActivity(QQLoginWebViewActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		WebView web = (WebView) qq.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The WebView client is called directly, as a tap on the consent link would call it,
		// because the shadow WebView only records the addresses it is asked to load.
		web.getWebViewClient().shouldOverrideUrlLoading(web, consentLink(url));
		waitFor(qq::isFinishing);

		assertEquals(1414, shadowOf(qq).getResultCode());
		String answer = shadowOf(qq).getResultIntent().getStringExtra("QQ");
		// The token runs from just after "access_token=", which is 13 characters long, up to the
		// first "&". For "access_token=abc&x=1" that is indexes 13 to 16, which gives "abc". This
		// relies on no "&" coming before the token.
		String token = answer.substring(answer.indexOf("access_token=") + 13, answer.indexOf("&"));
		assertTrue(((Map<?, ?>) Backend.state().get("qq_tokens")).containsKey(token));
	}

	@Test
	public void qqSinaAndTaobaoSignInThroughTheBrowserAndGoBackToTheAskingTab() throws Exception {
		// buttons and services are parallel arrays: the button at index i must produce the oauth
		// prefix and the loginType at the same index.
		int[] buttons = {R.id.qq_login_tv, R.id.sina_login_tv, R.id.taobao_login_btn};
		String[] services = {"qq", "sina", "taobao"};
		// Tab 4 uses the Mine tab's login prompt and tab 3 uses the cart's settle button. Each of
		// the six runs must come back to the tab it started from.
		for (int tab : new int[] {4, 3}) {
			for (int i = 0; i < buttons.length; i++) {
				fresh();
				Backend.carts().put(Backend.GUEST, new LinkedHashMap<String, Integer>(Map.of("1011", 1)));
				MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("currentTab", tab)).setup().get();
				answered();
				main.findViewById(tab == 4 ? R.id.immediately_login_tv : R.id.settlement_btn).performClick();
				LoginGuidActivity guide = Robolectric.buildActivity(LoginGuidActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
				guide.findViewById(buttons[i]).performClick();
				waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
				InterBrowserActivity browser = Robolectric.buildActivity(InterBrowserActivity.class,
						shadowOf(guide).getNextStartedActivity()).setup().get();
				WebView web = (WebView) browser.findViewById(R.id.webView);
				// no earlier answer may come in after the sign-in and put back the guest's session
				answered();
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, consentLink(shadowOf(web).getLastLoadedUrl()));
				waitFor(browser::isFinishing);

				Intent back = shadowOf(browser).getNextStartedActivity();
				assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
				assertEquals(tab, back.getIntExtra("currentTab", 0));
				Map<?, ?> member = (Map<?, ?>) ((Map<?, ?>) Backend.state().get("members")).get(GloableParams.memberId);
				assertTrue(member.get("oauth").toString().startsWith(services[i] + ":"));
				assertEquals(services[i], SharedPreferencesUtil.getInstance().readString(browser, "loginType", ""));
				assertEquals(GloableParams.memberId, SharedPreferencesUtil.getInstance().readString(browser, "memberId", ""));
				assertEquals(GloableParams.memberId, ((Map<?, ?>) ((Map<?, ?>) Backend.state().get("sessions")).get(GloableParams.session)).get("member_id"));
				// the cart filled before signing in is the member's now
				assertEquals(Integer.valueOf(1), Backend.cart(GloableParams.memberId).get("1011"));
			}
		}
	}

	/** The link back to the shop on a sign-in service's page, which the user taps. */
	private static String consentLink(String url) throws Exception {
		// With (?s), the greedy leading .* spans line breaks and keeps only the last href on the
		// page. The HTML escape &amp; is then turned back into &. A page without any href comes
		// back unchanged.
		return webPage(url).replaceAll("(?s).*href=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
	}

	/** Registers phone from the get-code screen, then logs in with it on the login screen. */
	private void registerAndLogIn(Intent getCode, String phone) throws Exception {
		Activity done = register(code(getCode, phone, true), "小明", "abc12345");
		assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		String id = GloableParams.memberId;
		assertFalse(id.isEmpty());
		// memberId is cleared so that the following assertion proves the login itself set the id
		// again.
		GloableParams.memberId = "";
		login(phone, "abc12345");
		assertEquals(id, GloableParams.memberId);
	}

	/** On the get-code screen: has a code sent to phone, types it (or a wrong one), goes on. */
	private Intent code(Intent start, String phone, boolean right) throws Exception {
		// The screen's class is read from the intent by name, so the same helper serves whichever
		// get-code screen the caller's flow reached.
		Activity screen = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start)
				.setup().get();
		((EditText) screen.findViewById(R.id.et_get_code_tel)).setText(phone);
		// The code on record before the tap is kept so that the wait below accepts only a new one.
		// On a second call for the same phone, the old code would otherwise satisfy the wait at
		// once.
		String before = Passport.smsCode(phone);
		screen.findViewById(R.id.bt_get_code).performClick();
		waitFor(() -> Passport.smsCode(phone) != null && !Passport.smsCode(phone).equals(before));
		((EditText) screen.findViewById(R.id.et_get_code_code)).setText(right ? Passport.smsCode(phone) : "wrong");
		screen.findViewById(R.id.bt_get_code_next).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(phone, next.getStringExtra("mobile"));
		return next;
	}

	/** On the registration screen: nickname and password, done. */
	private Activity register(Intent next, String nickName, String pwd) {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		((EditText) screen.findViewById(R.id.et_register_nick_name)).setText(nickName);
		((EditText) screen.findViewById(R.id.et_register_pwd)).setText(pwd);
		screen.findViewById(R.id.bt_done).performClick();
		waitFor(screen::isFinishing);
		return screen;
	}

	private static class Login {
		LoginLocalActivity screen;
		String toast;
	}

	/** On the login screen (from the Mine tab): uname and password, log in; what it shows, if anything. */
	private Login login(String uname, String pwd) {
		Login login = new Login();
		login.screen = Robolectric.buildActivity(LoginLocalActivity.class,
				new Intent().putExtra("fromActivity", "MineFragment")).setup().get();
		((EditText) login.screen.findViewById(R.id.et_login_tel)).setText(uname);
		((EditText) login.screen.findViewById(R.id.et_login_pwd)).setText(pwd);
		// Clears toasts left by earlier calls, so the wait and the toast read below see only this
		// attempt's toast.
		ShadowToast.reset();
		login.screen.findViewById(R.id.login_btn).performClick();
		// A success finishes the screen and a failure shows a toast, so waiting for either one
		// ends the attempt in both cases.
		waitFor(() -> login.screen.isFinishing() || ShadowToast.shownToastCount() > 0);
		login.toast = ShadowToast.getTextOfLatestToast();
		return login;
	}
}
