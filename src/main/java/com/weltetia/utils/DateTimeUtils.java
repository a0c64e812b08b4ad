package com.weltetia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtils {
	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * Reads a date text in one of FORMATS. A text that is empty or in no such form gives the
	 * start of the epoch, so it counts as past.
	 */
	public static Calendar getCalendar(String text) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(0);
		if (text == null)
			return calendar;
		for (String format : FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			sdf.setLenient(false);
			try {
				calendar.setTime(sdf.parse(text.trim()));
				return calendar;
			} catch (ParseException e) {
			}
		}
		return calendar;
	}

	public static Calendar getCurrentDateTime() {
		return Calendar.getInstance();
	}
}
