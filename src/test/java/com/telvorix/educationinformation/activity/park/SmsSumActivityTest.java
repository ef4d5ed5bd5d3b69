package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SmsSumActivityTest {

    @Test
    public void thisMonthsSmsCountsAreShownByClass() {
        StubServerSupport.start();
        StubServerSupport.reset();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        StubServerSupport.insert("smsStats", "id", "{\"schoolId\": 1, \"month\": \"" + month
                + "\", \"eduUnitName\": \"小一班\", \"name\": \"李芳\", \"phone\": \"13800000002\", \"photoPath\": \"\", \"num\": 12}");
        StubServerSupport.insert("smsStats", "id", "{\"schoolId\": 1, \"month\": \"2000-01\", \"eduUnitName\": \"小二班\", \"num\": 3}");
        LoginSupport.loginAsTeacher();

        SmsSumActivity screen = open(SmsSumActivity.class, new Intent());
        RecyclerView list = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.sub_count_viewpager + ":2").getView().findViewById(R.id.pull_view);
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        assertEquals("小一班", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.sms_sum_name));
        assertEquals("12条", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.sms_sum_num));
        assertEquals(2, list.getAdapter().getItemCount()); // the header and this month's one row
    }
}
