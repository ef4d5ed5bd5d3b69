package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择年月日;YearMonthFrament和YearFrament只显示其中的年月、年
 */
public class YearMonthDayFrament extends Fragment {

    public interface OnDateSelectListener {
    }

    private static final String[] FORMATS = {"yyyy", "yyyy-MM", "yyyy-MM-dd"};

    /**
     * 显示的列数:1 年,2 年月,3 年月日
     */
    private int fieldCount;
    private Context context;
    private OnDateSelectListener listener;
    private Calendar selected = Calendar.getInstance();
    private Calendar start = Calendar.getInstance();
    private Calendar end = Calendar.getInstance();
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public YearMonthDayFrament(String dateStr, Context context, OnDateSelectListener listener, String startDate, String endDate) {
        this(3, dateStr, context, listener, startDate, endDate);
    }

    protected YearMonthDayFrament(int fieldCount, String dateStr, Context context, OnDateSelectListener listener, String startDate, String endDate) {
        this.fieldCount = fieldCount;
        this.context = context;
        this.listener = listener;
        start.setTime(parse(startDate, "yyyy-MM-dd HH:mm", start.getTime()));
        end.setTime(parse(endDate, "yyyy-MM-dd HH:mm", end.getTime()));
        selected.setTime(parse(dateStr, FORMATS[fieldCount - 1], selected.getTime()));
    }

    private static Date parse(String text, String pattern, Date fallback) {
        try {
            return text == null ? fallback : new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = addPicker(layout, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        monthPicker = addPicker(layout, 1, 12, selected.get(Calendar.MONTH) + 1);
        dayPicker = addPicker(layout, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        monthPicker.setVisibility(fieldCount > 1 ? View.VISIBLE : View.GONE);
        dayPicker.setVisibility(fieldCount > 2 ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(Calendar.YEAR, yearPicker.getValue());
                selected.set(Calendar.MONTH, monthPicker.getValue() - 1);
                int maxDay = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayPicker.setMaxValue(maxDay);
                selected.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), maxDay));
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        dayPicker.setOnValueChangedListener(changeListener);
        return layout;
    }

    private NumberPicker addPicker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        layout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public String getSelectedDate() {
        return new SimpleDateFormat(FORMATS[fieldCount - 1], Locale.CHINA).format(selected.getTime());
    }
}
