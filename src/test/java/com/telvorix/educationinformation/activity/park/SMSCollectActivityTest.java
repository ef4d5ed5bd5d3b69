package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMSCollectActivityTest {

    @Test
    public void aSavedTextIsHandedBackToTheSms() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        SMSCollectActivity screen = open(SMSCollectActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.sub_sms_collect_recycler);
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView newest = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sub_sms_list_item_content);
        assertEquals("本周五下午提前放学。", newest.getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());

        newest.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("本周五下午提前放学。", shadowOf(screen).getResultIntent().getStringExtra("smsCollectContent"));
    }
}
