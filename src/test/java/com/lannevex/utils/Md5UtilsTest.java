/*
 * Checks that md5To32 gives lowercase hex for a known digest, and that encode equals the MD5 of
 * the upper-case hex of MD5("abc") with the token string appended, written as upper-case hex.
 */
package com.lannevex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign of the older /api calls: MD5 of the upper-case MD5 hex with the token appended. */
@RunWith(RobolectricTestRunner.class)
public class Md5UtilsTest {

	@Test
	public void encodeHashesTheUpperCaseHexAgainWithTheToken() {
		// md5("abc") = 900150983cd24fb0d6963f7d28e17f72
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5To32(new byte[] { (byte) 0x90, 0x01, 0x50, (byte) 0x98, 0x3c, (byte) 0xd2, 0x4f, (byte) 0xb0, (byte) 0xd6, (byte) 0x96, 0x3f, 0x7d, 0x28, (byte) 0xe1, 0x7f, 0x72 }));
		// The digest above in upper case, which encode is expected to hash again with the token.
		String inner = "900150983CD24FB0D6963F7D28E17F72";
		assertEquals(Md5Utils.md5To32(md5(inner + "YOUR_UI_TOKEN")).toUpperCase(), Md5Utils.encode("abc"));
	}

	private static byte[] md5(String text) {
		try {
			// getBytes uses the platform charset; the input here is ASCII, so common charsets give
			// the same bytes.
			return java.security.MessageDigest.getInstance("MD5").digest(text.getBytes());
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		}
	}
}
