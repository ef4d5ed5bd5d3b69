/*
 * Turns a millisecond duration into "mm:ss", or "hh:mm:ss" once it reaches one hour, padding each
 * part below 10 with a leading zero.
 */
package com.telvorix.educationinformation.util;

/**
 * 时间格式化工具类
 * <p>
 * 提供将毫秒数转换为格式化时间字符串，如：“23:59”或“01:00:00”
 */
public class TimeFormatter {

    public static String formatDuration(long duration) {
        StringBuilder stringBuilder = new StringBuilder();
        int hour = (int) (duration / 60 / 60 / 1000);
        // Minutes left after whole hours: 3,661,000 ms gives hour 1, minute 61 − 60 = 1, second 1,
        // so "01:01:01".
        int minute = (int) ((duration / 60 / 1000) - hour * 60);
        int second = (int) ((duration / 1000) % 60);
        // Hours are omitted when zero, so 59,000 ms gives "00:59"; 100 or more hours print in
        // full.
        if (hour != 0) {
            if (hour < 10) {
                stringBuilder.append("0").append(hour).append(":");
            } else {
                stringBuilder.append(hour).append(":");
            }
        }
        if (minute == 0) {
            stringBuilder.append("00:");
        } else if (minute < 10) {
            stringBuilder.append("0").append(minute).append(":");
        } else {
            stringBuilder.append(minute).append(":");
        }
        if (second == 0) {
            stringBuilder.append("00");
        } else if (second < 10) {
            stringBuilder.append("0").append(second);
        } else {
            stringBuilder.append(second);
        }
        return stringBuilder.toString();
    }
}
