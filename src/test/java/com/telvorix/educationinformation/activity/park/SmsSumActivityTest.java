/*
 * Checks the per-class page of the SMS count screen, which is the third ViewPager page, against
 * notices seeded in the server. Both tests seed notices dated in the current month plus one long
 * past, log in as a teacher, and expect only this month's notices counted, one row for 小一班 after
 * the header. The second test reads the count after the activity has been recreated. Rows are
 * inserted before the login and before the screen opens.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SmsSumActivityTest {

    @Test
    public void thisMonthsSmsCountsAreShownByClass() {
        StubServerSupport.start();
        StubServerSupport.reset();
        // The month comes from the clock as yyyy-MM, so the first two notices fall in the current
        // month and the 2000 one does not.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // this month two notices to 小一班 (one to a child of it, 张小明), one long ago to 小二班
        String[] sent = {month + "-01 09:00:00\", \"eduunitids\": [11]", month + "-02 09:00:00\", \"eduunitids\": [1001]",
                "2000-01-05 09:00:00\", \"eduunitids\": [12]"};
        // Each fragment closes the stime string itself and adds eduunitids, so with the prefix and
        // closing brace the first becomes {"schoolid": 1, "type": 5, "stime": "<month>-01
        // 09:00:00", "eduunitids": [11]}.
        for (String sms : sent) {
            StubServerSupport.insert("smsNotices", "dynamicid", "{\"schoolid\": 1, \"type\": 5, \"stime\": \"" + sms + "}");
        }
        LoginSupport.loginAsTeacher();

        SmsSumActivity screen = open(SmsSumActivity.class, new Intent());
        // "android:switcher:<pager id>:2" is the tag FragmentPagerAdapter gives the fragment at
        // page index 2, and its pull_view holds the per-class rows.
        RecyclerView list = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.sub_count_viewpager + ":2").getView().findViewById(R.id.pull_view);
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        // Row 1 follows the header; 小一班 shows 2条 because the notice to its child 1001 counts
        // toward the class, while the 小二班 notice lies outside the month.
        assertEquals("小一班", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.sms_sum_name));
        assertEquals("王丽   13800000001", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.sms_sum_phone));
        assertEquals("2条", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.sms_sum_num));
        assertEquals(2, list.getAdapter().getItemCount()); // the header and this month's one row
    }

    @Test
    public void aRecreatedScreenStillCountsItsOwnMonth() {
        StubServerSupport.start();
        StubServerSupport.reset();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        StubServerSupport.insert("smsNotices", "dynamicid", "{\"schoolid\": 1, \"type\": 5, \"stime\": \"" + month + "-01 09:00:00\", \"eduunitids\": [11]}");
        StubServerSupport.insert("smsNotices", "dynamicid", "{\"schoolid\": 1, \"type\": 5, \"stime\": \"2000-01-05 09:00:00\", \"eduunitids\": [12]}");
        LoginSupport.loginAsTeacher();

        ActivityController<SmsSumActivity> controller = Robolectric.buildActivity(SmsSumActivity.class, new Intent()).setup();
        // recreate destroys and rebuilds the activity as a configuration change would, so the list
        // is looked up on controller.get() afterwards, since the first instance's views are gone.
        controller.recreate();
        RecyclerView list = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.sub_count_viewpager + ":2").getView().findViewById(R.id.pull_view);
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        assertEquals("小一班", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.sms_sum_name));
        assertEquals(2, list.getAdapter().getItemCount()); // the header and this month's one row
    }
}
