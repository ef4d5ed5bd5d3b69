/*
 * Drives the teacher attendance config screens under Robolectric against a stub server, checking
 * both what each screen shows and which "teaConfigs" rows it leaves on the stub. Each test logs in
 * as a teacher, builds a screen, fills its fields through the helpers, taps the title button, and
 * then reads the stub's rows. addScreen and weeks answer the department and week pickers by
 * handing a result back to the activity the screen has just started, so each picker click must
 * come right before its answer. editScreen reaches the edit screen only through a detail screen
 * whose data has loaded, and every check that follows network work waits with
 * AttendanceLogin.idleUntil.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.AttendanceTeacherConfigActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceTeacherConfigAddActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceTeacherConfigEditActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceTeacherDetailActivity;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Teacher attendance configs: the list, adding one for a department, its detail, editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAttendanceConfigTest {
    /**
     * Prefix that text() joins to a short suffix to look a view id up by name; for example
     * "late_value" becomes the same id that editSavesNewMinutes uses directly.
     */
    private static final String P = "fm_club_attendance_card_leader_class_set_add_new_";

    @Before
    public void login() {
        // Runs before every test, so each screen's requests go out as the teacher.
        AttendanceLogin.asTeacher();
    }

    @Test
    public void listShowsTheSchoolsConfigs() {
        Activity screen = Robolectric.buildActivity(AttendanceTeacherConfigActivity.class).setup().get();
        // The list loads asynchronously, so the test waits for one config name to appear before it
        // reads all the texts; the other checks would otherwise race the load.
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("保健室")));
        List<String> texts = AttendanceLogin.texts(screen);
        assertTrue(texts.contains("全校人员"));
        // The list shows a config's two periods as one string of ranges separated by a space.
        assertTrue(texts.contains("07:30-11:30 13:30-17:30"));
    }

    @Test
    public void aConfigIsAddedForTheChosenDepartmentAndDays() {
        // Two periods, department 教学部 with id 2, and days 1, 3 and 5, all set by addScreen.
        Activity screen = addScreen("08:00", "12:00", "13:00", "17:00");
        text(screen, "late_value", "5");
        text(screen, "leave_value", "5");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // The screen finishing is the sign that the save went through, and the new config is then
        // the last row on the stub.
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        JsonObject config = last(StubServerSupport.rows("teaConfigs"));
        // Days picked as 1, 3 and 5 in weeks() are saved as one comma-joined string, while
        // department id 2 is saved as a one-element JSON array.
        assertEquals("1,3,5", config.get("dates").getAsString());
        assertEquals("[2]", config.get("roleIds").toString());
        assertEquals("13:00", config.get("secondbegintime").getAsString());
        assertEquals(5, config.get("belateminutes").getAsInt());
        assertEquals("教学部", config.get("name").getAsString());
        // Opening the new row's detail by its id checks that members of department 2 are listed
        // and that a person not in it is not.
        Activity detail = Robolectric.buildActivity(AttendanceTeacherDetailActivity.class,
                new Intent().putExtra("configId", config.get("id").getAsInt()).putExtra("roleName", "教学部")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(detail).contains("周强")));
        assertTrue(AttendanceLogin.texts(detail).contains("李芳"));
        assertFalse(AttendanceLogin.texts(detail).contains("王丽"));
    }

    @Test
    public void aConfigWithOnePeriodAndUntouchedMinutesIsAdded() {
        // A null second period means the first period's icon is never clicked, so only one period
        // is filled in.
        Activity screen = addScreen("07:55", "11:40", null, null);
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        JsonObject config = last(StubServerSupport.rows("teaConfigs"));
        assertEquals("07:55", config.get("firstbegintime").getAsString());
        assertEquals("11:40", config.get("firstendtime").getAsString());
        // Late and leave minutes that were never typed are saved as 0.
        assertEquals(0, config.get("belateminutes").getAsInt());
        assertEquals(0, config.get("leaveminutes").getAsInt());
    }

    @Test
    public void sundayReadsOnTheAddForm() {
        Activity screen = Robolectric.buildActivity(AttendanceTeacherConfigAddActivity.class).setup().get();
        // weeks is answered with 7 for Sunday, and the form shows it as 周日 after 周六.
        assertEquals("周二,周六,周日", weeks(screen, 2, 6, 7));
    }

    @Test
    public void addRefusesOverlappingTimesAndMissingChoices() {
        int before = StubServerSupport.rows("teaConfigs").size();
        // The second period begins at 11:00, before the first ends at 12:00, so the save is
        // refused with the crossing-times toast.
        Activity screen = addScreen("08:00", "12:00", "11:00", "17:00");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("两个打卡时间不能交叉", ShadowToast.getTextOfLatestToast());
        // A second period with no end time counts as an unchosen item.
        addScreen("08:00", "12:00", "13:00", null).findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("您有未选择的项", ShadowToast.getTextOfLatestToast());

        // A form with no department, days or times gives the same toast.
        Activity empty = Robolectric.buildActivity(AttendanceTeacherConfigAddActivity.class).setup().get();
        empty.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("您有未选择的项", ShadowToast.getTextOfLatestToast());
        // Waits on a condition that never turns true, so queued work gets its chance to run before
        // the row count is compared.
        AttendanceLogin.idleUntil(() -> false);
        assertEquals(before, StubServerSupport.rows("teaConfigs").size());
        // screen is the overlapping-times form, and it must stay open after the refusal.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void detailShowsTheConfigAndDeletesIt() {
        // Config 2 is the 保健室 config that the list test shows.
        Activity screen = Robolectric.buildActivity(AttendanceTeacherDetailActivity.class,
                new Intent().putExtra("configId", 2).putExtra("roleName", "保健室")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("赵敏")));
        List<String> texts = AttendanceLogin.texts(screen);
        assertTrue(texts.contains("周一,周二,周三,周四,周五"));
        // The detail shows times as begin,end pairs with the periods separated by a semicolon,
        // unlike the list's spaced ranges.
        assertTrue(texts.contains("07:30,11:30;13:30,17:30"));
        assertTrue(texts.contains("10分钟"));

        // The title's search button opens the popup menu, which is then read from the application
        // shadow as its latest popup window.
        screen.findViewById(R.id.common_title_btnSearch).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.club_attendance_card_class_detail_popuwindow_delete).performClick();
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        // After the delete, no stub row may still carry id 2.
        for (JsonObject config : StubServerSupport.rows("teaConfigs")) assertFalse(config.get("id").getAsInt() == 2);
    }

    @Test
    public void editSavesNewMinutes() {
        // The helper waits for 赵敏, a member shown in config 2's detail, before opening the menu.
        Activity screen = editScreen(2, "保健室", "赵敏");
        // The edit screen uses the same week chooser and the same view ids as the add form.
        assertEquals("周二,周六,周日", weeks(screen, 2, 6, 7));
        ((TextView) screen.findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_late_value)).setText("15");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // Only the row with id 2 is checked for the new minutes.
        for (JsonObject config : StubServerSupport.rows("teaConfigs")) {
            if (config.get("id").getAsInt() == 2) assertEquals(15, config.get("belateminutes").getAsInt());
        }
    }

    @Test
    public void theWholeSchoolsOnePeriodConfigIsSaved() {
        // Config 1 is opened with an empty roleName, and the helper waits on its single period
        // shown as "08:00,17:00"; only that period's end time is then changed.
        Activity screen = editScreen(1, "", "08:00,17:00");
        text(screen, "sign_out1_value", "11:40");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        // Row 0 of the stub is taken to be config 1.
        assertEquals("11:40", StubServerSupport.rows("teaConfigs").get(0).get("firstendtime").getAsString());
    }

    @Test
    public void theMenuOfADetailThatFailedToLoadDoesNothing() {
        // Id 99 has no stub row, so loading the detail fails and shows a toast.
        Activity screen = Robolectric.buildActivity(AttendanceTeacherDetailActivity.class,
                new Intent().putExtra("configId", 99).putExtra("roleName", "保健室")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> "获取配置详情失败".equals(ShadowToast.getTextOfLatestToast())));
        screen.findViewById(R.id.common_title_btnSearch).performClick();
        // With no config loaded, pressing the menu button must not finish the screen.
        assertFalse(screen.isFinishing());
    }

    /** Opens the config's detail, waits for the shown text, and opens its edit screen from the menu. */
    private static Activity editScreen(int configId, String roleName, String shown) {
        Activity detail = Robolectric.buildActivity(AttendanceTeacherDetailActivity.class,
                new Intent().putExtra("configId", configId).putExtra("roleName", roleName)).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(detail).contains(shown)));
        detail.findViewById(R.id.common_title_btnSearch).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.club_attendance_card_class_detail_popuwindow_edit).performClick();
        // The edit menu item starts an activity instead of opening a view, so the intent is
        // checked for the edit class and then used to build that screen, carrying along whatever
        // extras the detail put on it.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(AttendanceTeacherConfigEditActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(AttendanceTeacherConfigEditActivity.class, edit).setup().get();
    }

    /**
     * Builds an add form with department 教学部 (id 2), days 1, 3 and 5, and the first period's times
     * chosen, and fills the second period's times only when in2 is not null.
     */
    private static Activity addScreen(String in1, String out1, String in2, String out2) {
        Activity screen = Robolectric.buildActivity(AttendanceTeacherConfigAddActivity.class).setup().get();
        AddressListItemData dept = new AddressListItemData();
        dept.setItemId(2);
        dept.setName("教学部");
        Bundle roles = new Bundle();
        roles.putSerializable("select", new ArrayList<>(Arrays.asList(dept)));
        // Clicking the department row starts a picker; the started intent is then answered with
        // RESULT_OK and a "select" list, as if the picker had returned.
        screen.findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dept).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtras(roles));
        weeks(screen, 1, 3, 5);
        text(screen, "sign_in1_value", in1);
        text(screen, "sign_out1_value", out1);
        if (in2 != null) {
            // The second period opens from the first period's icon.
            screen.findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_edit1).performClick();
            text(screen, "sign_in2_value", in2);
            text(screen, "sign_out2_value", out2);
        }
        return screen;
    }

    /** Picks the days in the week chooser (7 is Sunday) and answers the form's date text. */
    private static String weeks(Activity screen, Integer... days) {
        Bundle weeks = new Bundle();
        weeks.putSerializable("selectWeeks", new ArrayList<>(Arrays.asList(days)));
        // The same pattern as the department picker: the click starts the chooser, and the
        // "selectWeeks" list is handed back against that started intent. getNextStartedActivity
        // takes the intent off the queue, so each click needs exactly one answer.
        screen.findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_date).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtras(weeks));
        return ((TextView) screen.findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_date_value)).getText().toString();
    }

    private static void text(Activity screen, String id, String value) {
        // An unknown suffix gives id 0, so findViewById finds no view and the setText call throws.
        int res = screen.getResources().getIdentifier(P + id, "id", screen.getPackageName());
        ((TextView) screen.findViewById(res)).setText(value);
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Throws when the list is empty.
        return rows.get(rows.size() - 1);
    }
}
