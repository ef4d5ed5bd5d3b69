/*
 * Checks the accompanied-meal screen against one inserted row for today. The screen must show only
 * that meal's section with its companion. Moving to another day must show the empty message and
 * hide the data area.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Accompanied meals: the face photos of the day's meals, by meal, and a day without any. */
@RunWith(RobolectricTestRunner.class)
public class LeadWithFoodActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void showsTodaysMealCompanionsAndADayWithoutAny() {
        // The row's time must match the screen's first day, which is today in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The row is a breakfast for school 1 with one companion whose two photo paths are joined
        // by ";".
        StubServerSupport.insert("facePhotoDays", "id", "{\"schoolId\": 1, \"sceneId\": 1, \"time\": \"" + today
                + "\", \"timeName\": \"早餐\", \"facePhoto\": [{\"usersName\": \"李芳\", \"photoPath\": \"a.png;b.png\"}]}");
        LeadWithFoodActivity screen = NoticeActivityTest.open(LeadWithFoodActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "陪餐人姓名：李芳"));
        // Only a breakfast row exists, so the breakfast section shows and the noon section stays
        // gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.early_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.atnoon_ll).getVisibility());

        // The date_right control moves to a day with no inserted row.
        screen.findViewById(R.id.date_right).performClick();
        assertTrue(ScreenText.waitFor(screen, "暂无陪餐数据"));
        assertEquals(View.GONE, screen.findViewById(R.id.data_ll).getVisibility());
    }
}
