package com.lannevex.utils;

/**
 * 数字工具。
 */
public class NumUtils {

	/**
	 * 是否全是数字（可以转成 long 的 id）
	 */
	public static boolean isDigit(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
