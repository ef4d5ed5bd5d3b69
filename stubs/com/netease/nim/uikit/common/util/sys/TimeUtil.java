// Stand-in for the NIM UI kit's time helper (com.netease.nim.uikit.common.util.sys.TimeUtil).
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /** The current date and time as yyyy-MM-dd HH:mm:ss. */
    public static String getNowDatetime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
