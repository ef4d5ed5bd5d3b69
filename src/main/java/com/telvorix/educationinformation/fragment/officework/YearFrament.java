package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;

/**
 * 选择年
 */
public class YearFrament extends YearMonthDayFrament {

    public YearFrament(String dateStr, Context context, OnDateSelectListener listener, String startDate, String endDate) {
        super(1, dateStr, context, listener, startDate, endDate);
    }
}
