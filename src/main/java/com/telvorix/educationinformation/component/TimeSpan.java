/*
 * Breaks a length of time into days, hours, minutes and seconds, and builds Chinese-unit labels
 * for the non-zero days, hours and minutes. The length comes either from a count of seconds or
 * from the gap between a date string and the current time. Two helpers format timestamps as
 * strings. Input that is missing or fails to parse leaves every field at zero or empty.
 */
package com.telvorix.educationinformation.component;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSpan {

	public long startMillis = 0;// 开始时间
	public long endMillis = 0;// 结束时间

	public long totalSeconds = 0;// 相差的总秒数

	public long days = 0;
	public long hours = 0;
	public long minutes = 0;
	public long seconds = 0;

	public String dayText = "";
	public String hourText = "";
	public String minuteText = "";

	private TimeSpan() {

	}

	/**
	 * 通过时间(秒)构造TimeSpan
	 * 
	 * @param seconds
	 */
	public static TimeSpan fromSeconds(long seconds) {
		TimeSpan ts = new TimeSpan();
		try {
			// 存储时间差信息
			ts.totalSeconds = seconds;
			// Example: 90061 seconds gives 1 day, leaving 3661, then 1 hour, leaving 61, then 1
			// minute and 1 second.
			ts.days = ts.totalSeconds / (60 * 60 * 24);
			seconds = ts.totalSeconds % (60 * 60 * 24);
			if (seconds > 0) {
				ts.hours = seconds / (60 * 60);
				seconds %= (60 * 60);
			}
			if (seconds > 0)
				ts.minutes = seconds / 60;
			ts.seconds = seconds % 60;

			// Units that are zero keep their empty text, so a caller can join the three labels
			// directly.
			if (ts.days > 0)
				ts.dayText = ts.days + "天";

			if (ts.hours > 0)
				ts.hourText = ts.hours + "小时";

			if (ts.minutes > 0)
				ts.minuteText = ts.minutes + "分钟";

			return ts;
		} catch (Exception e) {

		}

		return ts;
	}

	/**
	 * 通过日期构造TimeSpan
	 * 
	 * @param date
	 */
	public static TimeSpan fromDateString(String date) {
		TimeSpan ts = new TimeSpan();
		// The date string must match this pattern and is read in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			if (!TextUtils.isEmpty(date)) {
				// 计算时间差
				ts.startMillis = format.parse(date).getTime();
				ts.endMillis = System.currentTimeMillis();
				// 存储时间差信息
				ts.totalSeconds = Math.abs((ts.endMillis - ts.startMillis) / 1000);
				ts.days = ts.totalSeconds / (60 * 60 * 24);
				long seconds = ts.totalSeconds % (60 * 60 * 24);
				if (seconds > 0) {
					ts.hours = seconds / (60 * 60);
					seconds %= (60 * 60);
				}
				if (seconds > 0)
					ts.minutes = seconds / 60;
				ts.seconds = seconds % 60;

				if (ts.days > 0)
					ts.dayText = ts.days + "天";

				if (ts.hours > 0)
					ts.hourText = ts.hours + "小时";

				if (ts.minutes > 0)
					ts.minuteText = ts.minutes + "分钟";
			}
		} catch (ParseException e) {
		} catch (Exception e1) {

		}

		// Returned even for empty or unparseable input, with every field still at its initial zero
		// or empty value.
		return ts;
	}

	/**
	 * 将长整形日期格式化成字符串
	 * 
	 * @param milliseconds
	 */
	public static String formatDate(long milliseconds) {
		// Uses the same pattern that fromDateString parses, so its output can be passed back in.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(milliseconds));
	}

	@SuppressLint("SimpleDateFormat")
	public static String nowStamp() {
		// Digits of the date and of the time, joined by a dash with no other separators, in the
		// device's default time zone.
		return new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(System.currentTimeMillis()));
	}
}
