/*
 * Provides a Gson factory with a configurable date format and a null-or-empty string check.
 */
package com.telvorix.educationinformation.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    public static final Double VERSION_1_0 = 1.0;
    public static final Double VERSION_1_1 = 1.1;
    public static final Double VERSION_1_2 = 1.2;

    static Gson gson = null;
    static GsonBuilder gsonBuilder = null;

    /**
     * @param dateFormat yyyy-MM-dd HH:mm:ss || yyyy/MM/dd HH:mm:ss
     * @return gson
     */
    public static Gson createGson(String dateFormat) {
        // Each call builds a new Gson; a null or empty format falls back to "yyyy-MM-dd HH:mm:ss".
        GsonBuilder builder = new GsonBuilder();
        if (dateFormat != null && !"".equals(dateFormat)) {
        } else {
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }
        builder.setDateFormat(dateFormat);
        return builder.create();
    }

    /**
     * True for null or "", false for anything else, including whitespace-only strings.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str != null && !"".equals(str)) {
            return false;
        }
        return true;
    }
}
