/*
 * Drives the camera monitor screens under Robolectric, against StubServerSupport's server and a
 * teacher login made before each test. One test walks the choice screen: it picks an area first,
 * then picks a camera from a popup list, and checks the preview's failure toast and tip. The other
 * test opens a camera's detail from a bean and goes through its status, open-times and classes
 * screens. Robolectric only records the intent the detail starts, so each sub-screen is opened by
 * hand from that intent. Its saved change is read back from the server's cameras rows, and its
 * result intent is handed back to the detail, whose shown values are then checked.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.CCameraManageData;
import com.telvorix.educationinformation.monitor.MonitorChoiceActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    /**
     * Runs before each test: start the server, reset it, then log in. The reset gives every test
     * the same rows, and the names and counts asserted below rely on that.
     */
    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aCameraIsChosenByAreaAndItsPreviewReportsTheCloudOutOfReach() {
        MonitorChoiceActivity screen = open(MonitorChoiceActivity.class, new Intent());
        // Waits for the dialog the screen showed on opening to close, so that the clicks below
        // reach a screen that has finished loading.
        assertTrue(LoginSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // Asks for a camera before any area is chosen, which the screen refuses with the toast
        // checked next.
        screen.findViewById(R.id.tv_monitor_choice).performClick();
        assertEquals("请先选择监控区域", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_region_choice).performClick();
        // Confirms the area popup without moving it, so the area shown is the one the popup starts
        // on.
        LeaveActivityTest.latestPopup().getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("教学楼-一楼走廊", text(screen.getWindow().getDecorView(), R.id.tv_region_choice));
        screen.findViewById(R.id.tv_monitor_choice).performClick();
        // The camera list is filled after the area is known, so the test waits until the popup
        // holding its list view exists before picking row 0.
        assertTrue(LoginSupport.idleUntil(() -> LeaveActivityTest.latestPopup().getContentView().findViewById(R.id.change_popwindow_listview) != null));
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        assertEquals("一楼东侧", text(screen.getWindow().getDecorView(), R.id.tv_monitor_choice));
        // Choosing a camera starts its preview, and the camera fails to start in this environment.
        // The screen then shows this toast and makes the tip text visible.
        assertTrue(LoginSupport.idleUntil(() -> "初始化摄像头失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tip_tv).getVisibility());
    }

    @Test
    public void aCamerasOpenStatusTimesAndClassesAreSet() {
        // The bean passed to the detail as "bean". Livetimes uses "$" between a period's start and
        // end; the saved value below shows that "," separates periods.
        CCameraManageData camera = new CCameraManageData();
        camera.setCameraId("C01");
        camera.setEduunitids("11");
        camera.setEduunitnames("小一班");
        camera.setLivetimes("08:00$11:30");
        camera.setStatus(1);
        MonitorDetailActivity detail = open(MonitorDetailActivity.class, new Intent().putExtra("bean", camera));
        View page = detail.getWindow().getDecorView();
        // Status 1 reads as open, and the detail turns each "$" into "-", so "08:00$11:30" shows
        // as "08:00-11:30".
        assertEquals("已开放", text(page, R.id.club_video_monito_detail_status_value));
        assertEquals("08:00-11:30", text(page, R.id.club_video_monito_detail_time_value));

        page.findViewById(R.id.club_video_monito_detail_status).performClick();
        // Robolectric does not launch the started activity, so the test builds it from the
        // recorded intent. Later it passes the sub-screen's result back with receiveResult.
        Intent statusIntent = shadowOf(detail).getNextStartedActivity();
        MonitorOpenStatusActivity status = open(MonitorOpenStatusActivity.class, statusIntent);
        status.findViewById(R.id.club_video_monito_open_status_btn).performClick();
        // The status toggle is saved on the server: the test waits until the camera's stored
        // status is 0 and the progress dialog has closed.
        assertTrue(LoginSupport.idleUntil(() -> camera("C01").get("status").getAsInt() == 0 && !ShadowDialog.getLatestDialog().isShowing()));
        status.onBackPressed();
        // Delivers the status screen's result to the detail as if it had returned; without this
        // the detail would still show the open status.
        shadowOf(detail).receiveResult(statusIntent, Activity.RESULT_OK, shadowOf(status).getResultIntent());
        assertEquals("已关闭", text(page, R.id.club_video_monito_detail_status_value));

        page.findViewById(R.id.club_video_monito_detail_time).performClick();
        Intent timeIntent = shadowOf(detail).getNextStartedActivity();
        MonitorOpenTimeActivity time = open(MonitorOpenTimeActivity.class, timeIntent);
        time.findViewById(R.id.btn_add).performClick();
        // Child 0 of the panel is the existing 08:00–11:30 period, so child 1 is the row the add
        // button just created.
        View added = ((android.view.ViewGroup) time.findViewById(R.id.club_video_monito_open_panel)).getChildAt(1);
        pickTime(added.findViewById(R.id.club_video_monito_open_item_start), 9, 0);
        // A start of 9:00 falls inside 08:00–11:30, so the screen refuses it with the overlap
        // toast. Only the next, free start of 14:00 is kept.
        assertEquals("不可与现有时间段重叠", ShadowToast.getTextOfLatestToast());
        pickTime(added.findViewById(R.id.club_video_monito_open_item_start), 14, 0);
        pickTime(added.findViewById(R.id.club_video_monito_open_item_end), 16, 30);
        time.findViewById(R.id.common_title_btn2).performClick();
        assertTrue(LoginSupport.idleUntil(time::isFinishing));
        // The stored value keeps the old period first and joins the new one with ",", in the same
        // "$" form the bean used.
        assertEquals("08:00$11:30,14:00$16:30", camera("C01").get("livetimes").getAsString());
        shadowOf(detail).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
        assertEquals("08:00-11:30,14:00-16:30", text(page, R.id.club_video_monito_detail_time_value));

        page.findViewById(R.id.club_video_monito_detail_class).performClick();
        Intent classIntent = shadowOf(detail).getNextStartedActivity();
        MonitorSelectClassActivity classes = open(MonitorSelectClassActivity.class, classIntent);
        ListView list = classes.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.choose_class_list);
        // The class list loads from the server; the three rows come from the reset data.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        list.performItemClick(null, 0, 0);
        classes.findViewById(R.id.common_title_btnSure).performClick();
        // The camera starts with class 11 chosen. Because saving is then refused for having no
        // class, tapping row 0 must have cleared that class.
        assertEquals("请至少选择一个班级", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 2, 2);
        classes.findViewById(R.id.common_title_btnSure).performClick();
        assertTrue(LoginSupport.idleUntil(classes::isFinishing));
        // With row 2 tapped, only class 13 is stored, and the detail shows its name "中一班" once the
        // result is delivered.
        assertEquals("13", camera("C01").get("eduunitids").getAsString());
        shadowOf(detail).receiveResult(classIntent, Activity.RESULT_OK, shadowOf(classes).getResultIntent());
        assertEquals("中一班", text(page, R.id.club_video_monito_detail_class_value));
    }

    /**
     * Searches the server's cameras rows in order for a matching cameraId and returns null when
     * none matches.
     */
    private static JsonObject camera(String id) {
        for (JsonObject row : StubServerSupport.rows("cameras")) {
            if (row.get("cameraId").getAsString().equals(id)) return row;
        }
        return null;
    }

    /** Taps a time row and sets its picker to hour:minute. */
    private static void pickTime(View row, int hour, int minute) {
        // Tapping a time row opens a TimePickerDialog, which is taken as the latest dialog.
        row.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so the result says nothing; the call is made for the
        // idling it does, letting the row take the chosen time before the next step.
        LoginSupport.idleUntil(() -> true);
    }
}
