/*
 * Reads and writes string, boolean and int values in one private preferences file through a single
 * shared instance. Each call passes in its own Context. With a null context, writes do nothing and
 * reads return fixed fallbacks rather than the caller's default.
 */
package com.solveren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 * 
 */
public final class SharedPreferencesUtil {

	/**
	 * 年份的键名
	 */
	public static final String KEY_YEAR_ARRAY = "year";

	// 文件
	private final String FILENAME = "lannevex";

	/**
	 * Created when the class loads, so getInstance always hands back this same object.
	 */
	private static SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

	private SharedPreferencesUtil() {
		super();
	}

	public static SharedPreferencesUtil getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SharedPreferencesUtil();
		}
		return INSTANCE;
	}

	/**
	 * All write methods store into the private "lannevex" file. commit writes synchronously and
	 * blocks the caller. A null ctx writes nothing.
	 */
	public void write(Context ctx, String key, String value) {
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Storing a different type under a key that already exists replaces the old value. Reading it
	 * back with another type's getter then throws ClassCastException.
	 */
	public void write(Context ctx, String key, boolean value) {
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public void write(Context ctx, String key, int value) {
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public String readString(Context ctx, String key, String defValue) {
		// A null context returns "" here, not defValue; readBoolean returns false and readInt
		// returns 0 in the same case.
		String value = "";
		if (ctx == null) {
			return value;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		// defValue is returned only when the key is absent. A key holding a non-string value
		// throws ClassCastException.
		value = sp.getString(key, defValue);
		return value;
	}

	public boolean readBoolean(Context ctx, String key, boolean defValue) {
		boolean value = false;
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
					Context.MODE_PRIVATE);
			value = sp.getBoolean(key, defValue);
		}
		return value;
	}

	public int readInt(Context ctx, String key, int defValue) {
		int value = 0;
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(FILENAME,
					Context.MODE_PRIVATE);
			value = sp.getInt(key, defValue);
		}
		return value;
	}
}
