/*
 * Calls JsonResponseHandle's parseResponse and handleError directly on JSON strings. A success
 * must make handleError return true and store the reply's session in GloableParams and in
 * SharedPreferences. A fail with msg_code 0x006 must return false, clear the session, member id,
 * login type and member, and toast msg. Any other fail must return false, keep the session and
 * toast msg. The anonymous handle has an empty onSuccess, since only parsing and error handling
 * are tested.
 */
package com.solveren.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solveren.bean.LoginInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Envelope A: a success stores the fresh session, msg_code 0x006 logs out, another failure shows msg. */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandleTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final JsonResponseHandle<ReturnObjectInfo<LoginInfo>> handle = new JsonResponseHandle<ReturnObjectInfo<LoginInfo>>(context) {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String raw, ReturnObjectInfo<LoginInfo> result) {
		}
	};

	@Test
	public void successStoresTheFreshSession() throws Throwable {
		// Preset to old, so the assertion shows the reply's session replaced it.
		GloableParams.session = "old";
		ReturnObjectInfo<LoginInfo> result = handle.parseResponse(
				"{\"result\":\"success\",\"session\":\"fresh\",\"info\":{\"session\":\"fresh\",\"member\":{\"id\":\"7\"}}}", false);
		// info is parsed into LoginInfo through the handle's type argument.
		assertEquals("7", result.info.member.id);
		assertTrue(handle.handleError(context, result));
		assertEquals("fresh", GloableParams.session);
		assertEquals("fresh", SharedPreferencesUtil.getInstance().readString(context, "session", ""));
	}

	@Test
	public void sessionGoneClearsTheLoginAndShowsTheMessage() throws Throwable {
		GloableParams.session = "old";
		GloableParams.memberId = "7";
		GloableParams.loginType = "lannevex";
		assertFalse(handle.handleError(context, handle.parseResponse(
				"{\"result\":\"fail\",\"msg\":\"请重新登录\",\"msg_code\":\"0x006\"}", false)));
		assertEquals("", GloableParams.session);
		assertEquals("", GloableParams.memberId);
		assertEquals("", GloableParams.loginType);
		assertNull(GloableParams.member);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());

		// Set to s2 to show that a failure with another code leaves the session alone.
		GloableParams.session = "s2";
		assertFalse(handle.handleError(context, handle.parseResponse(
				"{\"result\":\"fail\",\"msg\":\"密码错误\",\"msg_code\":\"0x001\"}", false)));
		assertEquals("s2", GloableParams.session);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}
}
