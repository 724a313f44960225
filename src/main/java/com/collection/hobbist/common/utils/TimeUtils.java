/*
 * Static helpers that parse an ISO-like timestamp, turn epoch milliseconds into display strings,
 * and build start and end Calendars for a date range. Each call makes its own SimpleDateFormat in
 * the device's default zone and locale, except the US-locale parser.
 */
package com.collection.hobbist.common.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {


	public static Date dealDateFormatReverse(String oldDateStr) {
		// The quotes make 'T' and 'Z' literal, so the time is read in the default zone, not UTC.
		// An unparseable string falls through to the current time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);// 定义返回的日期格式
		Date date;
		try {
			date = df.parse(oldDateStr);
			return date;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	/**
	 * 将时间戳转换为时间
	 */
	public static String formatDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return sdf.format(new Date(time));
	}

	public static String formatDate(String time, String format) {
		if (null == format || format.equals("")) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		Long times;
		try {
			// The text must be epoch milliseconds. Non-numeric input such as "abc" comes back
			// unchanged, and an empty format falls back to the default pattern.
			times = Long.valueOf(time);
		} catch (Exception e) {
			return time;
		}
		Date d1 = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		time = sdf.format(d1);
		return time;
	}

	public static String formatDateHour(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// DateFormat.format(Object) accepts a Number and treats it as milliseconds.
		return sdf.format(Long.valueOf(time));
	}

	public static String formatDateHour(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(Long.valueOf(time)));
	}

	public static String formatDateHourSecond(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(Long.valueOf(time));
	}

	public static Calendar getEndDate() {
		// Calendar.getInstance already holds the current instant. Year and month are set to the
		// current ones, and MONTH is zero-based, hence the -1.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, getCurrentYear());
		c.set(Calendar.MONTH, getCurrentMonth() - 1);
		return c;
	}

	private static int getCurrentMonth() {
		Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MM ");
        
        String dateString = formatter.format(date);
        
        // The pattern ends in a space, which parseDouble ignores, so "07 " gives 7.
        int month = (int)Double.parseDouble(dateString);
        return month;
	}

	private static int getCurrentYear() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy ");

		String dateString = formatter.format(date);

		int year = (int)Double.parseDouble(dateString);
		return year;
	}
	
	public static Calendar getStartDate() {
		Calendar c = Calendar.getInstance();
		// Month 0 is January. set(y, m, d) keeps the current time-of-day fields.
		c.set(1900, 0, 1);
		return c;
	}
	
	public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
	    return format.format(date);
	}
}
