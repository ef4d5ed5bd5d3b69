/*
 * Robolectric tests of the SMS favourites screen, which fills a RecyclerView from the stub server
 * and hands a chosen text back to its caller. A tap on a row ends the screen with RESULT_OK and
 * the text in the "smsCollectContent" extra. A long press opens a delete dialog and leaves the
 * screen open. A type popup, filled from a separate server answer, swaps the list for templates of
 * the chosen type. Each test starts, resets and logs in by itself, because the class has no
 * @Before.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMSCollectActivityTest {

    @Test
    public void aSavedTextIsHandedBackToTheSms() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        SMSCollectActivity screen = open(SMSCollectActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.sub_sms_collect_recycler);
        // The adapter is set only after the server's answer arrives, so nothing is read until it
        // exists.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null));
        // Measuring and laying the list out at a fixed 480×2000 makes RecyclerView bind its rows.
        // Without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The row at adapter position 1 is the one treated as the newest favourite.
        TextView newest = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sub_sms_list_item_content);
        assertEquals("本周五下午提前放学。", newest.getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());

        newest.performClick();
        // The tap finishes with a result instead of opening another screen. The text travels back
        // under "smsCollectContent".
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("本周五下午提前放学。", shadowOf(screen).getResultIntent().getStringExtra("smsCollectContent"));
    }

    @Test
    public void aFavouriteHeldDownIsDeletedAndTheScreenStays() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        SMSCollectActivity screen = open(SMSCollectActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.sub_sms_collect_recycler);
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView newest = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sub_sms_list_item_content);
        // The stored count is taken before deleting, so the check below can expect exactly one row
        // fewer.
        int stored = StubServerSupport.rows("smsCollects").size();

        // a finger held on the row past the long-press time, then lifted
        long down = SystemClock.uptimeMillis();
        newest.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        newest.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs whatever the up event posted, so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike a tap, a long press must not end the screen.
        assertFalse(screen.isFinishing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());

        // Button 1 of the dialog confirms the deletion.
        confirm.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        // Both sides are waited for: the server row removed, and the adapter dropping from 4 items
        // to 3.
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("smsCollects").size() == stored - 1 && list.getAdapter().getItemCount() == 3));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aTemplateOfTheTypeChosenIsHandedBack() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        SMSCollectActivity screen = open(SMSCollectActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.sub_sms_collect_recycler);
        // the types come on an answer of their own: a popup opened before it lists only 我的收藏
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && ((List<?>) ReflectionHelpers.getField(screen, "typeNames")).size() == 3));
        screen.findViewById(R.id.club_sms_title_type).performClick();
        // The type popup is the application's latest popup window, and its entries are in this
        // ListView.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        assertEquals(3, types.getAdapter().getCount());
        // Picks the third type, with position 2 and id 2.
        types.performItemClick(null, 2, 2);

        // The list reloads with that type's templates, which gives 3 items.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("安全提醒", ((TextView) screen.findViewById(R.id.club_sms_title_type)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView template = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sub_sms_list_item_content);
        template.performClick();
        // A tapped template is returned the same way as a favourite.
        assertEquals("天气转冷，请注意孩子保暖。", shadowOf(screen).getResultIntent().getStringExtra("smsCollectContent"));
    }
}
