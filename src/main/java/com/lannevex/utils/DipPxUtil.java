package com.lannevex.utils;

import android.content.Context;

/**
 * 尺寸与字符串长度工具。
 */
public class DipPxUtil {

	/**
	 * dp 换算为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 字符串的字节长度：汉字等非 ASCII 字符算 2，其余算 1
	 */
	public static int getStrBytes(String str) {
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += str.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}

	/**
	 * 按字节长度截取字符串，超过 maxLen 时截断并加 "..."
	 */
	public static String cutStr(String str, int maxLen) {
		if (str == null || getStrBytes(str) <= maxLen) {
			return str;
		}
		int len = 0;
		int i = 0;
		for (; i < str.length(); i++) {
			len += str.charAt(i) < 128 ? 1 : 2;
			if (len > maxLen) {
				break;
			}
		}
		return str.substring(0, i) + "...";
	}
}
