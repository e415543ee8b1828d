/*
 * Produces an uppercase hex MD5 digest of the text, then digests that digest with a fixed suffix
 * appended and returns the second result in uppercase, logging the intermediate values.
 */
package com.lannevex.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Locale;

public class Md5Utils {
	
	private static final String TAG = "Md5Utils";
	private static byte[] bs;
	private static String str;
	private static StringBuffer sb;

	/**
	 * MD5加密
	 */
	public static String encode(String plainText) {
		String value = null;
		
		try {
			MessageDigest digestMessageDigest = MessageDigest.getInstance("MD5");
			
			digestMessageDigest.reset();
			digestMessageDigest.update(plainText.getBytes());
			// digest() also resets the MessageDigest, so the second digest call below starts from
			// an empty state.
			bs = digestMessageDigest.digest();
			
			String str = md5To32(bs);
			Log.i(TAG, "\ufffd\ufffd\u04bb\ufffd\u03bc\ufffd\ufffd\ufffd\u05ea32\u03bb: "+str);
			str = str.toUpperCase(Locale.getDefault());
			Log.i(TAG, "\ufffd\ufffd\u04bb\ufffd\u03bc\ufffd\ufffd\u073a\ufffd\u05ea\ufffd\ufffd\u0434: "+str);
			sb = new StringBuffer(str);
			sb.append("YOUR_UI_TOKEN");
			bs = digestMessageDigest.digest(sb.toString().getBytes());
			value = md5To32(bs).toUpperCase(Locale.getDefault());
			Log.i(TAG, "\ufffd\u06b6\ufffd\ufffd\u03bc\ufffd\ufffd\u073a\ufffd\u05ea\ufffd\ufffd\u03aa32\u03bb,\ufffd\ufffd\u05ea\u03aa\ufffd\ufffd\u0434: "+value);

		} catch (Exception e) {
			// Any failure, including a null plainText, leaves value null, so callers receive null
			// rather than an exception.
			e.printStackTrace();
		}

		return value;
	}

	public static String md5To32(byte[] bources) {
		
		StringBuffer sb = new StringBuffer();
		for (int offset = 0; offset < bources.length; offset++) {
			int i = bources[offset];
			// Java bytes are signed, so adding 256 maps -15 to 241, which prints as "f1"; values
			// under 16 get a leading zero, so 10 prints as "0a" and every byte yields exactly two
			// characters.
			if (i < 0)
				i += 256;
			if (i < 16)
				sb.append("0");
			sb.append(Integer.toHexString(i));
		}
		return sb.toString();
		
	}
}
