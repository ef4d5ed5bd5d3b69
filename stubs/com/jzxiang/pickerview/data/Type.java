// Stand-in for the date/time picker's field sets (com.jzxiang.pickerview.data.Type).
package com.jzxiang.pickerview.data;

public enum Type {
    ALL(true, true),
    YEAR_MONTH_DAY(true, false),
    YEAR_MONTH(true, false),
    MONTH_DAY_HOUR_MIN(true, true),
    HOURS_MINS(false, true);

    /** Whether the picker shows a date, a time of day, or both. */
    public final boolean date;
    public final boolean time;

    Type(boolean date, boolean time) {
        this.date = date;
        this.time = time;
    }
}
