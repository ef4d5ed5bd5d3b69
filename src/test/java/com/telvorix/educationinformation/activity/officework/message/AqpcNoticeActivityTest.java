/*
 * One Robolectric test that opens the safety-check messages screen and checks that the newest
 * message comes first and keeps a multi-line body. It sets up the stub and login inline instead of
 * in an @Before method.
 */
package com.telvorix.educationinformation.activity.officework.message;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AqpcNoticeActivityTest {

    @Test
    public void theTeachersSafetyCheckMessagesAreListedNewestFirst() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        AqpcNoticeActivity screen = open(AqpcNoticeActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.my_recycleview);
        // This waits for at least three items, since the list loads from the stub asynchronously.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        // Position 1 holds the newest message and position 2 the next one, which shows the
        // newest-first order. The content keeps its line break.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("高频隐患提醒", text(first, R.id.title_tv));
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("日常排查提醒", text(second, R.id.title_tv));
        assertEquals("今日安全排查尚未完成。\n请及时完成。", text(second, R.id.content_tv));
    }
}
