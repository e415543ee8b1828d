/*
 * Registers a new phone number through the older screens, starting signed out. The bar's account
 * anchor opens LoginActivity, whose register link starts RegisterActivit, and the test reads the
 * SMS code back from Passport. A wrong code is submitted first to see the refusal toast, then the
 * right one. Once registration finishes, its result is handed to LoginActivity by hand. Login then
 * finishes and opens UserActivity, with the new nick and member id set.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lannevex.constant.GloableParams;
import com.solveren.R;
import com.solveren.taobao.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Passport;

/** Registration on the older screens (bar 我的, signed out › 注册): SMS code, password twice, then signed in and back. */
@RunWith(com.solveren.ShopTestRunner.class)
public class RegisterActivitTest {

	@Test
	public void registersWithTheSmsCodeThenLogsInAndReturnsWhereTheLoginWould() throws Exception {
		fresh();
		CartEmptyActivity bar = Robolectric.buildActivity(CartEmptyActivity.class).setup().get();
		bar.findViewById(R.id.user_clickanchor).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(bar).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.tvRegister).performClick();
		// Kept so the registration result can be routed back to login at the end.
		Intent asked = shadowOf(login).getNextStartedActivity();
		RegisterActivit register = Robolectric.buildActivity(RegisterActivit.class, asked).setup().get();
		type(register, R.id.et_register_name, "13912345678");
		register.findViewById(R.id.bt_register_get_code).performClick();
		waitFor("the code", () -> Passport.smsCode("13912345678") != null);
		// Appending 0 makes the code one digit longer, so it cannot match whatever code was sent.
		type(register, R.id.et_register_code, Passport.smsCode("13912345678") + "0");
		type(register, R.id.et_register_pwd, "abc12345");
		type(register, R.id.et_register_confirm, "abc12345");
		register.findViewById(R.id.bt_register).performClick();
		waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(register, R.id.et_register_code, Passport.smsCode("13912345678"));
		register.findViewById(R.id.bt_register).performClick();
		waitFor(register::isFinishing);
		// Robolectric does not pass results between separately built activities, so register's
		// result code and intent are delivered to login here.
		shadowOf(login).receiveResult(asked, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		waitFor(login::isFinishing);
		assertEquals(UserActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13912345678", GloableParams.nick);
		// The new member gets 102; the other tests sign in as member 101.
		assertEquals("102", GloableParams.member_id);
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(RegisterActivit screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}
}
