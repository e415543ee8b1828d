package com.lannevex.view.datewheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a date in the given pattern.
 */
public class JudgeDate {

	public static boolean isDate(String text, String pattern) {
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
