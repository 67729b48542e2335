/*
 * Converts between epoch milliseconds, Date, Calendar and text in the "yyyy-MM-dd HH:mm:ss",
 * "yyyy-MM-dd" and "MM-dd HH:mm" formats. Each call uses a new SimpleDateFormat in the default
 * locale and time zone. The parsing methods print the stack trace on a ParseException and return 0
 * or null instead of throwing.
 */
package com.caltavel.libraryonline.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static String formatMill(long milliseconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date(milliseconds);
		return format.format(now);
	}
	/**
	 * Returns 0 when the text cannot be parsed, the same value as the epoch instant itself.
	 */
	public static long formatTime(String startTime) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		long milliseconds=0;
			try {
				Date now = format.parse(startTime);
				 milliseconds = now.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		return milliseconds;
	}

	public static String formatCalendar(Calendar c) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(c.getTimeInMillis()));
	}

	/**
	 * Treats empty text, or text containing "0000" or "9999" anywhere, as unusable, e.g.
	 * "0000-00-00".
	 */
	public static boolean uselessTime(String time){
		return TextUtils.isEmpty(time)||time.indexOf("0000")!=-1||time.indexOf("9999")!=-1;
	}

	public static String formatHM(long curtime) {
		SimpleDateFormat mDataFormat = new SimpleDateFormat("MM-dd HH:mm");
		// DateFormat.format(Object) accepts the boxed long as milliseconds since the epoch.
		return mDataFormat.format(curtime);
	}
	
	public static Date formatDate(String startTime) {
		Date startDate=null;
    	String pattern="yyyy-MM-dd";
    	SimpleDateFormat format = new SimpleDateFormat(pattern);
    	try {
			startDate = format.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startDate;
	}
	
	/**
	 * Returns null when parsing fails; otherwise returns a Calendar in the default time zone set
	 * to midnight of that date.
	 */
	public static Calendar formatStr(String startTime) {
		String pattern="yyyy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date now;
		Calendar c=null;
			try {
				now = format.parse(startTime);
				c = Calendar.getInstance ();
				c.setTime(now);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		return c;
	}
	public static Date formatFullDate(String startTime) {
		Date startDate=null;
    	String pattern="yyyy-MM-dd HH:mm:ss";
    	SimpleDateFormat format = new SimpleDateFormat(pattern);
    	try {
			startDate = format.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startDate;
	}
	
	public static Calendar formatFullStr(String timeStr) {
		String pattern="yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date now;
		Calendar c=null;
			try {
				now = format.parse(timeStr);
				c = Calendar.getInstance();
				c.setTime(now);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		return c;
	}
}
