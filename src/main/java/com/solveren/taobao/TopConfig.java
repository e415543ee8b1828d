/*
 * Holds the app key as a public, mutable static string.
 */
package com.solveren.taobao;

public class TopConfig {
	 public static String APPKEY ="YOUR_TOP_APPKEY";

}
