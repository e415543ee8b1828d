/*
 * Static helpers for hiding the keyboard, regex checks, formatting Unix-second times, reading the
 * version name and cropping bitmaps to circles. Because it extends DipPxUtil, callers also reach
 * those helpers through this class.
 */
package com.solveren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannevex.utils.DipPxUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具：键盘、输入校验、时间格式、版本号、圆形图片；dip2px、cutStr、getStrBytes 见 DipPxUtil。
 * 时间都是以秒为单位的 Unix 时间。
 */
public class ToolUtil extends DipPxUtil {

	/**
	 * 隐藏软键盘
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the view's window token is used, so any view in the window can be passed.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 是否手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches requires the whole string to fit, so "13800138000" passes, while
		// "+8613800138000" or a 10-digit number fails.
		return valUserName(mobiles, "1[0-9]{10}");
	}

	/**
	 * 是否邮编：6 位数字
	 */
	public static boolean checkPostcode(String postcode) {
		return valUserName(postcode, "[0-9]{6}");
	}

	/**
	 * 字节长度（汉字算 2）是否超过 max
	 */
	public static boolean isOverMax(String str, int max) {
		return getStrBytes(str) > max;
	}

	/**
	 * 整个字符串是否符合正则 regex
	 */
	public static boolean valUserName(String str, String regex) {
		// A null string returns false instead of throwing.
		return str != null && str.matches(regex);
	}

	/**
	 * 秒转为日期，如 2014.05.13
	 */
	public static String PaserTime(int time) {
		// The long literal keeps the multiplication from overflowing: 1400000000 * 1000 in int
		// arithmetic would wrap to a wrong value.
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time * 1000L));
	}

	/**
	 * 秒转为日期时间，如 2014-05-13 16:53
	 */
	public static String formatTime(long time) {
		// A new formatter is created on each call, so no SimpleDateFormat is shared between
		// callers; the output uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000L));
	}

	/**
	 * 秒转为完整的日期时间，如 2014-05-13 16:53:20
	 */
	public static String formatDateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000L));
	}

	/**
	 * @return 应用的版本名，取不到时为 ""
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, such as the package not being found, gives "" instead of an exception.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 把图片裁成圆形（以短边为直径）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Worked case: a 200x100 bitmap gives size 100, the canvas shifts left by 50, and the
		// radius-50 circle drawn at (100,50) lands centered in the 100x100 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// ARGB_8888 lets the pixels outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		paint.setShader(shader);
		canvas.translate(-(bitmap.getWidth() - size) / 2f,
				-(bitmap.getHeight() - size) / 2f);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
				size / 2f, paint);
		return output;
	}
}
