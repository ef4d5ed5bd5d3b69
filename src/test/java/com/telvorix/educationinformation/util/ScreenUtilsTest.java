/*
 * Checks small helpers that screens rely on, under Robolectric: DateUtils' relative dates and
 * state images, StringUtil's text rules, IdCardChecker's validation, and CommonUtils' lookups in a
 * tree of module, button and child permission. Each test feeds fixed inputs and compares exact
 * strings, resource ids or booleans.
 */
package com.telvorix.educationinformation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {

    @Test
    public void publishTimesAndDayLabelsAreRelativeToToday() {
        // Today and yesterday are computed from the clock, so the labels are checked against the
        // day the test runs rather than against fixed dates.
        String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        String yesterday = DateUtils.formatDate(DateUtils.addToDate(new Date(), Calendar.DATE, -1), "yyyy-MM-dd");
        // Seconds are dropped, and a date of today or yesterday becomes a word; any other date
        // stays, a string that is not a date passes through unchanged, and null gives an empty
        // string.
        assertEquals("今天 08:05", DateUtils.formatTime(today + " 08:05:09"));
        assertEquals("昨天 23:59", DateUtils.formatTime(yesterday + " 23:59:00"));
        assertEquals("2020-02-29 10:00", DateUtils.formatTime("2020-02-29 10:00:00"));
        assertEquals("刚才", DateUtils.formatTime("刚才"));
        assertEquals("", DateUtils.formatTime(null));

        assertEquals("今天", DateUtils.getDayLabel(today));
        assertEquals("昨天", DateUtils.getDayLabel(yesterday));
        assertEquals("2020-02-29", DateUtils.getDayLabel("2020-02-29"));

        // State 0 maps to the no-data image and state 1 to the load-failed image.
        assertEquals(R.drawable.btn_no_data, DateUtils.getStateImageRes(0));
        assertEquals(R.drawable.btn_load_failed, DateUtils.getStateImageRes(1));
        assertEquals(7, DateUtils.getWeekFlags().size());
    }

    @Test
    public void stringRulesTheScreensUse() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        // isEmpty is false for a single space, while isBlank is true for a space followed by a
        // tab.
        assertFalse(StringUtil.isEmpty(" "));
        assertTrue(StringUtil.isBlank(" \t"));
        assertEquals("1,3,5", StringUtil.join(Arrays.asList("1", "3", "5"), ","));
        assertEquals("", StringUtil.join(Collections.<String>emptyList(), ","));
        // getBaseUrl keeps the scheme, host and port with a trailing slash and drops the path and
        // query.
        assertEquals("http://127.0.0.1:18080/", StringUtil.getBaseUrl("http://127.0.0.1:18080/files/a.pdf?x=1"));
        assertEquals("https://cdn.example/", StringUtil.getBaseUrl("https://cdn.example/v/clip.mp4"));
        // A file URL counts as having a scheme, while a relative path does not.
        assertTrue(StringUtil.hasScheme("file:///android_asset/a.html"));
        assertFalse(StringUtil.hasScheme("html/bus.html"));
    }

    @Test
    public void idCardNumbersAreCheckedByDateAndCheckDigit() {
        // null means the number passed, and the final check character X is accepted in either
        // case.
        assertNull(IdCardChecker.checkIdCard("11010519491231002X"));
        assertNull(IdCardChecker.checkIdCard("11010519491231002x"));
        // Changing the last character to 1 fails the check digit and month 13 fails the date; ten
        // characters or null fail as well.
        assertNotNull(IdCardChecker.checkIdCard("110105194912310021"));
        assertNotNull(IdCardChecker.checkIdCard("110105194913310025"));
        assertNotNull(IdCardChecker.checkIdCard("1101051949"));
        assertNotNull(IdCardChecker.checkIdCard(null));
    }

    @Test
    public void roleButtonsDecideTitlesAndPermissions() {
        // Builds one module, JWJX, holding button JXGL, titled 教学管理, which in turn holds child
        // permission FJH.
        RoleModuleButtonBean.ChildPermBeanX.ChildPermBean detail = new RoleModuleButtonBean.ChildPermBeanX.ChildPermBean();
        detail.setValue("FJH");
        RoleModuleButtonBean.ChildPermBeanX button = new RoleModuleButtonBean.ChildPermBeanX();
        button.setValue("JXGL");
        button.setText("教学管理");
        button.setChildPerm(Collections.singletonList(detail));
        RoleModuleButtonBean module = new RoleModuleButtonBean();
        module.setValue("JWJX");
        module.setChildPerm(Collections.singletonList(button));
        List<RoleModuleButtonBean> perms = Collections.singletonList(module);

        // The title comes from the matching button; it is empty for an unknown button or for a
        // null list.
        assertEquals("教学管理", CommonUtils.getRoleButtonText("JWJX", "JXGL", perms));
        assertEquals("", CommonUtils.getRoleButtonText("JWJX", "YRDA", perms));
        assertEquals("", CommonUtils.getRoleButtonText("JWJX", "JXGL", null));
        // An empty child code checks the button alone, a named child must exist under that button,
        // and a wrong module fails even when the button is known.
        assertTrue(CommonUtils.hasChildPermission("JWJX", "JXGL", "", perms));
        assertTrue(CommonUtils.hasChildPermission("JWJX", "JXGL", "FJH", perms));
        assertFalse(CommonUtils.hasChildPermission("JWJX", "JXGL", "SCJH", perms));
        assertFalse(CommonUtils.hasChildPermission("YDBG", "JXGL", "", perms));
    }
}
