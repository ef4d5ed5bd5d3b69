/*
 * Drives the park module's SMS notice screens against the server of StubServerSupport, which is
 * started and reset before each test while a teacher is logged in. Each test seeds rows in the
 * server's tables and opens screens through NoticeActivityTest.open. It follows the intent one
 * screen starts into the next, then checks what the views show and what the server rows hold
 * afterwards. The release test runs from composing a notice, through picking its recipients, to
 * its listing and its recipient screens; the other tests list notices by type and delete one from
 * its detail screen.
 */
package com.telvorix.educationinformation.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.park.SelectOrdBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** SMS notices: releasing one to a class, the lists by type (notices, care, recipes, work), a notice's detail. */
@RunWith(RobolectricTestRunner.class)
public class SmsNoticeScreensTest {

    @Before
    public void setUp() {
        // Reset follows start so each test begins from the same rows; the release and delete tests
        // count on one notice being present right after it.
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * Adds a notice row keyed by dynamicid, sent by user 101 to class 11 with the given type, and
     * isSms takes the same number as the id. The content is pasted into the JSON unescaped, so it
     * must hold no double quote or backslash.
     */
    private static void sms(int id, int type, String content) {
        StubServerSupport.insert("smsNotices", "dynamicid", "{\"dynamicid\": " + id + ", \"isSms\": " + id + ", \"schoolid\": 1, \"type\": " + type
                + ", \"senderId\": 101, \"sender\": \"王丽\", \"senderPhoto\": \"\", \"content\": \"" + content
                + "\", \"stime\": \"2026-12-16 09:00:00\", \"isTiming\": 0, \"eduunitids\": [11], \"deptIds\": [], \"res\": []}");
    }

    @Test
    public void aNoticeReleasedToAClassIsListedAmongMine() {
        ReleaseSmsActivity screen = NoticeActivityTest.open(ReleaseSmsActivity.class, new Intent().putExtra("sms_type", 5));
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("明天上午开家长会");
        screen.findViewById(R.id.right_publish_dynamic).performClick();
        // Publishing before any recipient is chosen must stop at this toast.
        assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.release_sms_receive_class).performClick();
        // Tapping the class field must start the picker, and its intent is kept so that the result
        // below is delivered as the reply to it.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(UploadStudentActivity.class.getName(), pick.getComponent().getClassName());
        EduunitData unit = new EduunitData();
        unit.setEduunitid(11);
        unit.setEduunitname("小一班");
        List<EduunitData> classes = new ArrayList<>();
        classes.add(unit);
        Bundle chosen = new Bundle();
        // Class 11 picked here is the eduunitid later asserted on the stored row; the cast lets
        // putSerializable take the list as a serializable ArrayList.
        chosen.putSerializable("selectAllClass", (ArrayList<EduunitData>) classes);
        SelectOrdBean teacher = new SelectOrdBean(); // 李芳 of 教学部, chosen by herself
        teacher.setUserId(102);
        teacher.setName("李芳");
        chosen.putSerializable("teachBeans", new ArrayList<>(java.util.Collections.singletonList(teacher)));
        // Hands the picked class and teacher back as though the picker had finished with
        // RESULT_OK.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(chosen));
        LoginSupport.freshStart();
        screen.findViewById(R.id.right_publish_dynamic).performClick();
        // Publishing completes asynchronously, so the test idles until a second notice exists, and
        // index 1 is then read as the new one.
        LoginSupport.idleUntil(() -> StubServerSupport.rows("smsNotices").size() == 2); // the seeded one and this
        JsonObject stored = StubServerSupport.rows("smsNotices").get(1);
        assertEquals("明天上午开家长会", stored.get("content").getAsString());
        assertEquals(11, stored.get("eduunitids").getAsJsonArray().get(0).getAsInt());

        SmsNoticeActivity list = NoticeActivityTest.open(SmsNoticeActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(list, "明天上午开家长会"));

        // its 发送对象: the class with its children, the teacher under her department
        View row = ScreenText.find(ScreenText.root(list), "明天上午开家长会");
        while (row.findViewById(R.id.sms_notice_send_object) == null) row = (View) row.getParent();
        // The walk up from the text view stops at the first ancestor holding a send-object button,
        // which is this notice's own row, so the click cannot land on the seeded notice.
        row.findViewById(R.id.sms_notice_send_object).performClick();
        // The list starts the send-object screen, and opening it with that very intent gives it
        // the extras the list passed.
        SmsSendObjectActivity objects = NoticeActivityTest.open(SmsSendObjectActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(ScreenText.waitFor(objects, "小一班"));
        assertTrue(ScreenText.shows(objects, "教学部"));
        // Tapping the class row expands it into its children and tapping the department expands it
        // into its teachers; each wait lets the rows the tap loads appear.
        ScreenText.clickRow(objects, "小一班");
        assertTrue(ScreenText.waitFor(objects, "张小明"));
        ScreenText.clickRow(objects, "教学部");
        assertTrue(ScreenText.waitFor(objects, "李芳"));

        // its 短信接收人: only those chosen (李芳 under 教学部), none of the seeded notice's
        objects.findViewById(R.id.common_title_tv_btn).performClick();
        SelectedSmsActivity receivers = NoticeActivityTest.open(SelectedSmsActivity.class, shadowOf(objects).getNextStartedActivity());
        ScreenText.clickRow(receivers, "教学部");
        assertTrue(ScreenText.waitFor(receivers, "李芳"));
        // 周强 belongs only to the seeded notice, so his absence shows the receivers are limited to
        // this notice.
        assertTrue(!ScreenText.shows(receivers, "周强"));
    }

    @Test
    public void careRecipesAndWorkListTheirOwnType() {
        // Types 13, 10 and 9 are the ones the care, recipes and work screens show, as the
        // assertions pair them; the care screen must also leave out the recipe.
        sms(1, 13, "天冷了请给孩子添衣");
        sms(2, 10, "午餐：番茄炒蛋");
        sms(3, 9, "作业：画一片树叶");
        SmsCareActivity care = NoticeActivityTest.open(SmsCareActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(care, "天冷了请给孩子添衣"));
        assertTrue(!ScreenText.shows(care, "午餐：番茄炒蛋"));
        assertTrue(ScreenText.waitFor(NoticeActivityTest.open(SmsRecipesActivity.class, new Intent()), "午餐：番茄炒蛋"));
        assertTrue(ScreenText.waitFor(NoticeActivityTest.open(SmsWorkActivity.class, new Intent()), "作业：画一片树叶"));
    }

    @Test
    public void aNoticesDetailShowsItAndDeletesIt() {
        sms(6, 5, "周五下午放假半天"); // the newest: the next notice is numbered 6 again
        // The send object, its user and the SMS receiver all point at notice 6, the first two
        // through dynamicid and the receiver through smssendid, so the checks after deletion can
        // look each up by that id.
        StubServerSupport.insert("smsSendObjects", null, "{\"dynamicid\": 6, \"objId\": \"3\", \"objName\": \"保健室\", \"type\": 0}");
        StubServerSupport.insert("smsObjUsers", null, "{\"dynamicid\": 6, \"type\": 0, \"objId\": \"3\", \"userId\": \"103\", \"name\": \"赵敏\", \"ord\": 1}");
        StubServerSupport.insert("smsReceivers", null, "{\"smssendid\": 6, \"deptid\": 3, \"name\": \"赵敏\", \"phone\": \"13800000003\"}");
        SmsNoticeActivity list = NoticeActivityTest.open(SmsNoticeActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(list, "周五下午放假半天"));
        ScreenText.clickRow(list, "周五下午放假半天");
        // Tapping the notice row must start the detail screen, which is then opened with that
        // intent.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SmsNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        SmsNoticeDetailActivity screen = NoticeActivityTest.open(SmsNoticeDetailActivity.class, next);
        assertTrue(ScreenText.waitFor(screen, "周五下午放假半天"));
        assertTrue(ScreenText.shows(screen, "王丽"));

        // its actions: 删除 from the title menu removes it on the server
        screen.findViewById(R.id.common_title_btn2).performClick();
        // The title button opens a popup window whose list's first entry is expected to read 删除.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        assertTrue(ScreenText.find(menu.getAdapter().getView(0, null, menu), "删除") != null);
        // Choosing entry 0 brings up a confirm dialog, and its first button confirms the delete.
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        // The delete reaches the server asynchronously, so the test idles until one notice row
        // remains.
        LoginSupport.idleUntil(() -> StubServerSupport.rows("smsNotices").size() == 1);
        assertEquals(1, StubServerSupport.rows("smsNotices").size()); // the seeded one is left
        // with what it was sent to, so that the next notice lists only its own 发送对象 and 短信接收人
        assertTrue(StubServerSupport.rows("smsSendObjects").stream().noneMatch(r -> r.get("dynamicid").getAsInt() == 6));
        assertTrue(StubServerSupport.rows("smsObjUsers").stream().noneMatch(r -> r.get("dynamicid").getAsInt() == 6));
        assertTrue(StubServerSupport.rows("smsReceivers").stream().noneMatch(r -> r.get("smssendid").getAsInt() == 6));
    }
}
