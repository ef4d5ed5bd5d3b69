/*
 * Checks a resident ID number in three steps, first its format, then its birth date and, for
 * 18-digit numbers, the check character, and returns the message of the first failure.
 */
package com.telvorix.educationinformation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验
 */
public class IdCardChecker {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Null when the number is a valid 15- or 18-digit resident ID; otherwise the reason.
     */
    public static String checkIdCard(String idCard) {
        if (idCard == null || !(idCard.matches("\\d{15}") || idCard.matches("\\d{17}[\\dXx]"))) {
            return "身份证号码应为15位或18位";
        }
        // The birth date is at positions 7–14 of an 18-digit number and 7–12 of a 15-digit one,
        // whose two-digit year gets 19 in front: 850312 becomes 19850312.
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as month 13 or February 30 instead of
        // rolling them over.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date())) {
                return "身份证出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted sum mod 11 picks the expected character; remainder 2 demands X, and
            // lower case x is accepted.
            if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES[sum % 11]) {
                return "身份证校验码错误";
            }
        }
        return null;
    }
}
