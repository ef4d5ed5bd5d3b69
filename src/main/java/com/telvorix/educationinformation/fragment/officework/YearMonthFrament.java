package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;

/**
 * 选择年月
 */
public class YearMonthFrament extends YearMonthDayFrament {

    public YearMonthFrament(String dateStr, Context context, OnDateSelectListener listener, String startDate, String endDate) {
        super(2, dateStr, context, listener, startDate, endDate);
    }
}
