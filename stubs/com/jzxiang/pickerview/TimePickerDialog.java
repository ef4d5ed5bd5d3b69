// Stand-in for the date/time picker dialog (com.jzxiang.pickerview.TimePickerDialog), built on Android's own DatePicker and TimePicker.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Shows the fields of the Type asked (a DatePicker, a TimePicker or both, as spinners, so that the
 * dialog and its buttons fit a phone's screen) between the minimum and maximum times, starting at
 * the current time, and hands the chosen time in milliseconds to the OnDateSetListener when the
 * sure button is pressed. The wheel look options (colours, cyclic
 * wheels, unit texts, text size) belong to the vendor's wheels and have nothing to act on here.
 */
public class TimePickerDialog extends DialogFragment {

    private Builder options;
    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Type type = options.type;
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(options.currentMillseconds);
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        // MONTH_DAY_HOUR_MIN gets a full DatePicker here, so the year can be changed too, whereas
        // the library shows no year wheel for that type.
        if (type.date) {
            datePicker = new DatePicker(getActivity(), null, 0, android.R.style.Widget_DatePicker);
            datePicker.setCalendarViewShown(false);
            if (options.minMillseconds > 0) {
                datePicker.setMinDate(options.minMillseconds);
            }
            if (options.maxMillseconds > 0) {
                datePicker.setMaxDate(options.maxMillseconds);
            }
            datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
            fields.addView(datePicker);
        }
        if (type.time) {
            timePicker = new TimePicker(getActivity(), null, 0, 0);
            timePicker.setIs24HourView(true);
            timePicker.setHour(current.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(current.get(Calendar.MINUTE));
            fields.addView(timePicker);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(options.title)
                .setView(fields)
                .setNegativeButton(options.cancelString, null)
                .setPositiveButton(options.sureString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options.callBack != null) {
                            options.callBack.onDateSet(TimePickerDialog.this, chosenMillseconds());
                        }
                    }
                })
                .create();
    }

    private long chosenMillseconds() {
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(options.currentMillseconds);
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MILLISECOND, 0);
        if (datePicker != null) {
            // For YEAR_MONTH the DatePicker still shows a day field, unlike the library's year and
            // month wheels, and the picked day is replaced by 1. For example, picking 15 March
            // gives 1 March, with the hour and minute kept from the current time because that type
            // has no TimePicker.
            int day = options.type == Type.YEAR_MONTH ? 1 : datePicker.getDayOfMonth();
            chosen.set(datePicker.getYear(), datePicker.getMonth(), day);
        }
        if (timePicker != null) {
            chosen.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            chosen.set(Calendar.MINUTE, timePicker.getMinute());
        }
        long millis = chosen.getTimeInMillis();
        // DatePicker limits only the date and TimePicker has no limits, so the picked time is
        // clamped into the bounds here instead of on the wheels. For example, with the maximum at
        // 10:00 on some day, a pick of 10:30 on that day comes back as 10:00.
        if (options.minMillseconds > 0 && millis < options.minMillseconds) {
            millis = options.minMillseconds;
        }
        if (options.maxMillseconds > 0 && millis > options.maxMillseconds) {
            millis = options.maxMillseconds;
        }
        return millis;
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private Type type = Type.ALL;
        private String cancelString = "取消";
        private String sureString = "确定";
        private String title = "";
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds = System.currentTimeMillis();

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelStringId(String left) {
            cancelString = left;
            return this;
        }

        public Builder setSureStringId(String right) {
            sureString = right;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setYearText(String year) {
            return this;
        }

        public Builder setMonthText(String month) {
            return this;
        }

        public Builder setDayText(String day) {
            return this;
        }

        public Builder setHourText(String hour) {
            return this;
        }

        public Builder setMinuteText(String minute) {
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.options = this;
            return dialog;
        }
    }
}
