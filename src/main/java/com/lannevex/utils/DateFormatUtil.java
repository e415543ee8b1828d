/*
 * Turns a seconds timestamp string into "yyyy-MM-dd HH:mm:ss" text in the default time zone.
 */
package com.lannevex.utils;

import java.text.SimpleDateFormat;

public class DateFormatUtil{

	public String getDataFormat(String date) {
		// Appending three zeros turns seconds into milliseconds, so "60" becomes 60000; non-digit
		// input makes Long.valueOf throw.
		String date_str = date+"000";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long date_long = Long.valueOf(date_str);
		String date_ok = sdf.format(date_long);
		
		return date_ok;
	}
}
