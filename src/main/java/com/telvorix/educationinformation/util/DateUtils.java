/*
 * Builds display text for dates on top of DateUtils2's parse, format and add helpers. Today and
 * yesterday are found by formatting the current date, and the current date moved back one day, as
 * yyyy-MM-dd and comparing the strings. Both therefore follow the device clock.
 */
package com.telvorix.educationinformation.util;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.SecFlagBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期工具（DateUtils2 的日期方法，加上界面用到的时间显示、状态图与星期选项）
 */
public class DateUtils extends DateUtils2 {

    /**
     * Monday comes first, so index plus one gives flagId 1 for Monday and 7 for Sunday.
     */
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * 发布时间显示：今天 HH:mm、昨天 HH:mm，更早的 yyyy-MM-dd HH:mm。
     * The time comes as yyyy-MM-dd HH:mm[:ss]; text that does not parse is shown as given, null as "".
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        // Text that does not fit this pattern makes the method return it unchanged.
        Date date = parseDate(time, "yyyy-MM-dd HH:mm");
        if (date == null) {
            return time;
        }
        String day = formatDate(date, "yyyy-MM-dd");
        String clock = formatDate(date, "HH:mm");
        if (day.equals(formatDate(new Date(), "yyyy-MM-dd"))) {
            return "今天 " + clock;
        }
        // Yesterday is the current date moved back one calendar day before formatting.
        if (day.equals(formatDate(addToDate(new Date(), Calendar.DATE, -1), "yyyy-MM-dd"))) {
            return "昨天 " + clock;
        }
        return day + " " + clock;
    }

    /**
     * 日期标签：今天、昨天，其余为 yyyy-MM-dd 本身。
     */
    public static String getDayLabel(String date) {
        if (date == null) {
            return "";
        }
        // Only an exact yyyy-MM-dd string can match; any other form falls through and is returned
        // as given.
        if (date.equals(formatDate(new Date(), "yyyy-MM-dd"))) {
            return "今天";
        }
        if (date.equals(formatDate(addToDate(new Date(), Calendar.DATE, -1), "yyyy-MM-dd"))) {
            return "昨天";
        }
        return date;
    }

    /**
     * 状态图：0 暂无内容，其余为请求失败。
     */
    public static int getStateImageRes(int state) {
        return state == 0 ? R.drawable.btn_no_data : R.drawable.btn_load_failed;
    }

    public static int getScreenHeight(Context context) {
        // Pixel height from the current display metrics.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 周一到周日的选项，flagId 为 1-7，默认全选。
     */
    public static List<SecFlagBean> getWeekFlags() {
        List<SecFlagBean> flags = new ArrayList<SecFlagBean>();
        // Each call builds fresh beans, so callers can change the selections freely.
        for (int i = 0; i < WEEK_NAMES.length; i++) {
            SecFlagBean bean = new SecFlagBean();
            bean.setFlagId(String.valueOf(i + 1));
            bean.setFlagname(WEEK_NAMES[i]);
            bean.setSelect(true);
            flags.add(bean);
        }
        return flags;
    }
}
