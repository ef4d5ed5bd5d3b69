/*
 * Date helpers built on SimpleDateFormat and Calendar. They parse and format strings, shift the
 * current time, map weekday numbers (0 for Sunday through 6 for Saturday) to Chinese labels, and
 * count ISO-like weeks that start on Monday. Unparseable input is turned into null by parseDate;
 * formatDate maps null to "" and getDayOfWeek maps it to -1, so chained calls return empty labels
 * instead of throwing.
 */
package com.telvorix.educationinformation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils2 {

	/**
	 * 字符串中解析日期
	 * @param dateString
	 * @param dateFormat
	 * @return
	 */
	public static Date parseDate(String dateString, String dateFormat){
		Date d = null;
		try {
			// A new formatter is made on every call because SimpleDateFormat isn't thread-safe.
			// Only ParseException is caught, so a null string or an invalid pattern still throws.
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
			d = formatter.parse(dateString);
		} catch (ParseException e) {
		}
		return d;
	}
	
	/**
	 * 日期格式化
	 * @param date
	 * @param dateFormat
	 * @return
	 */
	public static String formatDate(Date date , String dateFormat){
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		return date==null ? "" : formatter.format(date);
	}
	
	/**
	 * 在日期上增加任意的数据 为Calendar添加分钟 小时 天等 日期自动置后 返回改变后的时间date
	 * 
	 */
	public static Date addToDate(Date date, int calendarField, int amount)
	{
		// Calendar.add carries overflow into larger fields, so adding 2 hours to 23:00 moves to
		// 01:00 the next day.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, amount);
		return c.getTime();
	}
	
	/**
	 * 根据日期获取星期值 返回星期 (星期日-星期六) 值为0-6；日期为空（如parseDate解析失败）时返回-1
	 * @return
	 */
	public static int getDayOfWeek(Date date) 
	{
		if(date == null) return -1;
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. Subtracting 1 gives 0-6, which
		// the weekday name helpers expect.
		int week_index = c.get(Calendar.DAY_OF_WEEK) - 1;
		return week_index;
	}
	
	/**
	 * 获取中文格式的当日曜日
	 * 2015年01月02日 星期五
	 * @return
	 */
	public static String getCurrentDateChinese() {
		Date date = new Date();
		String retDate = formatDate(date,"yyyy-MM-dd");
		// Splits the "yyyy-MM-dd" text to keep its zero padding, e.g. "2015年01月02日". The weekday
		// comes from CommonUtils2's formula, not from Calendar.
		String[] dates = retDate.split("-");
		retDate = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
		 
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		String weekDay = CommonUtils2.getWeekdayChinese(year, month, day);
		retDate += " " + weekDay;
		return retDate;
	}
	
	/**
	 * 根据指定的日期获取中文格式的星期
	 * @param date
	 * @return 星期一、星期二等
	 */
	public static String getChineseWeekdayOf(String date){
		// An unparseable date becomes -1 through getDayOfWeek, and getWeekdayName then returns "".
		return CommonUtils2.getWeekdayName(DateUtils2.getDayOfWeek(DateUtils2.parseDate(
				date, "yyyy-MM-dd")), 0);
	}
	
	/**
	 * 当前时间后一小时的时间值
	 * @param ptn
	 * @return
	 */
	public static String formatAfterOneHour(String ptn){
		SimpleDateFormat formatter = new SimpleDateFormat(ptn);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR, 1);
		return formatter.format(c.getTime());
	}
	
	/**
	 * 当前系统时间一周后的时间值
	 * @param ptn
	 * @return
	 */
	public static String formatAfterOneWeek(String ptn){
		SimpleDateFormat formatter = new SimpleDateFormat(ptn);
		Calendar c = Calendar.getInstance();
		// In GregorianCalendar, adding 1 to DAY_OF_WEEK_IN_MONTH moves the date forward 7 days.
		c.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
		return formatter.format(c.getTime());
	}
	
	/**
	 * 当前系统时间n月后的时间值
	 * @param ptn
	 * @return
	 */
	public static String formatAfterMonths(String ptn,int months){
		SimpleDateFormat formatter = new SimpleDateFormat(ptn);
		Calendar c = Calendar.getInstance();
		// Month arithmetic clamps the day, so January 31 plus one month is the last day of
		// February.
		c.add(Calendar.MONTH, months);
		return formatter.format(c.getTime());
	}
	
	/**
	 * 获取若干月后的时间戳
	 * @return
	 */
	public static long getMillisAfterMonths(int months){
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, months);
		return c.getTime().getTime();
	}
	
	/**
	 * 数字数词  0-6 
	 * @param digitWord
	 * @return
	 */
	public static String getChineseDigit(int digitWord) {
		String ret = "";
		switch (digitWord) {
		case 0:
			ret = "日";
			break;
		case 1:
			ret = "一";
			break;
		case 2:
			ret = "二";
			break;
		case 3:
			ret = "三";
			break;
		case 4:
			ret = "四";
			break;
		case 5:
			ret = "五";
			break;
		case 6:
			ret = "六";
			break;
		}
		return ret;
	}
	
	/**
	 * 短格式前缀周 0-周日 1-周一 2-周二 3-周三 4-周四 5-周五 6-周六
	 * @param dayOfWeek
	 * @return
	 */
	public static String getChineseWeekdayShort(int dayOfWeek) {
		String ret = "";
		switch (dayOfWeek) {
		case 0:
			ret = "周日";
			break;
		case 1:
			ret = "周一";
			break;
		case 2:
			ret = "周二";
			break;
		case 3:
			ret = "周三";
			break;
		case 4:
			ret = "周四";
			break;
		case 5:
			ret = "周五";
			break;
		case 6:
			ret = "周六";
			break;
		}
		return ret;
	}
	
	/**
	 * 长格式前缀星期 0-星期日 1-星期一 2-星期二 3-星期三 4-星期四 5-星期五 6-星期六
	 * @param dayOfWeek
	 * @return
	 */
	public static String getChineseWeekdayLong(int dayOfWeek){
		String ret = "";
		switch (dayOfWeek) {
		case 0:
			ret = "星期日";
			break;
		case 1:
			ret = "星期一";
			break;
		case 2:
			ret = "星期二";
			break;
		case 3:
			ret = "星期三";
			break;
		case 4:
			ret = "星期四";
			break;
		case 5:
			ret = "星期五";
			break;
		case 6:
			ret = "星期六";
			break;
		}
		return ret;
	}
	
    /**
     * 判断日期是否早于结束日期
     * 早于或者等于将返回true，日期无法解析时返回false
     * @param startDate
     * @param endDate
     * @param datePattern
     * @return
     */
    public static boolean isDateNotAfter(String startDate, String endDate,
            String datePattern) {
        Date sds = DateUtils2.parseDate(startDate, datePattern);
        Date eds = DateUtils2.parseDate(endDate, datePattern);
        if (sds == null || eds == null) {
            return false;
        }

        long l_sds = sds.getTime();
        long l_eds = eds.getTime();

        if(l_sds < l_eds || l_sds <= l_eds){
        	return true;
        }
        return false;
    }	
	
	/**
	 * 格式化播放时间
	 * @param duration
	 * @return
	 */
	public static String formatDuration(long duration) {
		// duration is in seconds, and hours are not wrapped at 24. For example, 3725 gives
		// "01:02:05".
		long hour = duration / 3600;
		long minute = (duration%3600) / 60;
		long second = (duration%3600) % 60;
		
		String strHour = "";
		String strMinute = "";
		String strSecond = "";
		strHour = hour < 10 ? "0" + hour : "" + hour;
		strMinute = minute < 10 ? "0" + minute : "" + minute;
		strSecond = second < 10 ? "0" + second : "" + second;
        return strHour + ":" + strMinute + ":" + strSecond;
    }
	
	/**
	 * 日期的格式化
	 * @param dateFormatStr
	 * @return
	 */
	public static String formatDateTimeWithWeekday(String dateFormatStr){
		Date date = DateUtils2.parseDate(dateFormatStr, "yyyy-MM-dd HH:mm:ss");
		int weekday = DateUtils2.getDayOfWeek(date);
		String time = DateUtils2.formatDate(date, "MM-dd");
		String weekdayStr = DateUtils2.getChineseWeekdayLong(weekday);
		
		// For "2015-01-02 08:30:00" this gives "01-02星期五 08:30". An unparseable input gives " "
		// because each part is "".
		time += weekdayStr;
		time += " " + DateUtils2.formatDate(date, "HH:mm");
		return time;
	}
    
    /**
     * 获取一年中有多少周
     * @param year
     * @return
     */
    public static int getWeeksInYear(int year){
    	// The year has 53 weeks only if week 53 still starts in the same year; otherwise Calendar
    	// rolls it into the next year.
    	String weekStartDate = getWeekStartDate(year, 53);
    	if(weekStartDate.substring(0, 4).equals(year + "")){
    		return 53;
    	}else{
    		return 52;
    	}
    }
	
    /**
     * 获取指定年份中第几周的周起始日期
     * @param year
     * @param weekOfYear
     * @return
     */
    public static String getWeekStartDate(int year, int weekOfYear) {  
    	Calendar cal = Calendar.getInstance();
        // Weeks start on Monday. A minimum of 7 days means week 1 is the first full
        // Monday-to-Sunday week of the year. The fields are resolved together when getTime is
        // called.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); 
        cal.setMinimalDaysInFirstWeek(7);
        cal.set(Calendar.YEAR, year); 
        cal.set(Calendar.WEEK_OF_YEAR, weekOfYear); 
        return DateUtils2.formatDate(cal.getTime(), "yyyy-MM-dd");
    }
    
    /**
     * 获取指定年份中第几周某个日期
     * @param year
     * @param weekOfYear
     * @param dayOfWeek
     * @return
     */
    public static String getWeekDate(int year, int weekOfYear, int dayOfWeek) {  
    	Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // Picks the Sunday of the given week, its last day since weeks start on Monday, and then
        // moves forward by dayOfWeek days.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); 
        cal.setMinimalDaysInFirstWeek(7);
        cal.set(Calendar.YEAR, year); 
        cal.set(Calendar.WEEK_OF_YEAR, weekOfYear); 
        cal.add(Calendar.DAY_OF_MONTH, dayOfWeek);
        return DateUtils2.formatDate(cal.getTime(), "yyyy-MM-dd");
    }
    
    /**
     * 根据指定日期，获取周
     * @param date
     * @return
     */
    public static int getWeekOfYear(Date date){
    	Calendar calendar = new GregorianCalendar();
    	// Uses the same week rules as getWeekStartDate so the numbers agree. Days before the first
    	// full week count in the previous year's last week.
    	calendar.setFirstDayOfWeek(Calendar.MONDAY);
    	calendar.setMinimalDaysInFirstWeek(7);
    	calendar.setTime(date);
    	
    	return calendar.get(Calendar.WEEK_OF_YEAR);
    }
    
    /**
     * 获取当前日期
     * @return
     */
    public static String getTodayDate(){
    	Date date = new Date();
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	String today = dateFormat.format(date);
    	return today;
    }
}
