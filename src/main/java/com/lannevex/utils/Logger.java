/*
 * Wraps android.util.Log so each level prints only while Log_LEVEL exceeds that level's threshold;
 * at the current value 6 every level prints, while a value of 3 keeps only w and e.
 */
package com.lannevex.utils;

import android.util.Log;

public class Logger
{
	/**
	 * This one static value controls output for all five methods; a value of 1 or below silences
	 * them all.
	 */
	private static int Log_LEVEL = 6;
	private static final int ERROR = 1;
	private static final int WARN = 2;
	private static final int INFO = 3;
	private static final int DEBUG = 4;
	private static final int VERBOSE = 5;
	
	/**
	 * 调试信息
	 * */
	public static void v(String tag, String msg)
	{
		if (Log_LEVEL > 5)
		{
			Log.v(tag, msg);
		}
	}
	
	/**
	 * 调试信息
	 * */
	public static void d(String tag, String msg)
	{
		if (Log_LEVEL > 4)
		{
			Log.d(tag, msg);
		}
	}

	/**
	 * 信息
	 * */
	public static void i(String tag, String msg)
	{
		if (Log_LEVEL > 3)
		{
			Log.i(tag, msg);
		}
	}
	
	/**
	 * warn警告信息
	 * */
	public static void w(String tag, String msg)
	{
		if (Log_LEVEL > 2)
		{
			Log.w(tag, msg);
		}
	}

	/**
	 * error错误信息
	 * */
	public static void e(String tag, String msg)
	{
		if (Log_LEVEL > 1)
		{
			Log.e(tag, msg);
		}
	}
	
}
