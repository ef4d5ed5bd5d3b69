/*
 * Checks the screens that choose and show SMS recipients: send objects of a sent SMS expanding
 * into receivers, a class chosen as the release scope, departments and classes joined into send
 * targets, and the send-object screen that leads on to the receivers. Each test logs in as a
 * teacher against a freshly reset server and opens one screen with hand-built extras. Lists are
 * measured and laid out by hand because a RecyclerView binds no view holders before layout, and
 * findViewHolderForAdapterPosition would otherwise return null. The helpers at the end supply row
 * lookups and the send-object extra.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.SchoolDeptData;
import com.telvorix.educationinformation.dao.DeptDao;
import com.telvorix.educationinformation.bean.park.SmsSendObjectBean;
import com.telvorix.educationinformation.bean.park.SmsSendObjectData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmsRecipientsTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aDepartmentOfASentSmsOpensToItsReceivers() {
        // The smssendid of 1 together with the three send objects from sendObjects is what a
        // department row needs to load its receivers.
        SelectedSmsActivity screen = open(SelectedSmsActivity.class, new Intent()
                .putExtra("smssendid", 1).putExtra("sendObjectData", sendObjects()));
        RecyclerView list = screen.findViewById(R.id.fm_sub_contact_level_two_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Adapter position 2 is expected to be a department row, and the click loads its receivers
        // asynchronously.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        // Waits until the nested receiver list exists and the tapped row's info block is visible;
        // that inner list is then laid out the same way before rows 1 and 2 are read.
        assertTrue(LoginSupport.idleUntil(() -> screen.findViewById(R.id.rv_student_info) != null
                && row(list, 2).findViewById(R.id.ll_student_info).getVisibility() == View.VISIBLE));
        RecyclerView receivers = row(list, 2).findViewById(R.id.rv_student_info);
        receivers.measure(0, 0);
        receivers.layout(0, 0, 480, 1000);
        assertEquals("李芳", text(receivers.findViewHolderForAdapterPosition(1).itemView, R.id.condition_name));
        assertEquals("13800000005", text(receivers.findViewHolderForAdapterPosition(2).itemView, R.id.condition_phone));
    }

    @Test
    public void aSmsWithoutIdHasNoReceivers() {
        // Without a smssendid extra, tapping a row loads nothing and only shows the toast asserted
        // below.
        SelectedSmsActivity screen = open(SelectedSmsActivity.class, new Intent().putExtra("sendObjectData", sendObjects()));
        RecyclerView list = screen.findViewById(R.id.fm_sub_contact_level_two_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("此短信无短信接收人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReleaseScopeIsOneOfTheTeachersClasses() {
        ManageSendTargetActivity screen = open(ManageSendTargetActivity.class, new Intent().putExtra("classIds", "0"));
        ViewGroup tags = screen.findViewById(R.id.class_recyclerview);
        // The three tags are direct children of class_recyclerview, and the second is 小二班.
        assertEquals(3, tags.getChildCount());
        View second = tags.getChildAt(1).findViewById(R.id.flag_tag_tv);
        assertEquals("小二班", ((android.widget.TextView) second).getText().toString());
        second.performClick();
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Choosing 小二班 returns its id 12 in place of the "0" passed in, and its name goes back as
        // classNames.
        assertEquals("12", shadowOf(screen).getResultIntent().getStringExtra("classIds"));
        assertEquals("小二班", shadowOf(screen).getResultIntent().getStringExtra("classNames"));
    }

    @Test
    public void whatASmsWasSentToLeadsToItsReceivers() {
        // Both lists receive adapters only after their data loads, which is why the test waits for
        // both before laying out the teacher list.
        SmsSendObjectActivity screen = open(SmsSendObjectActivity.class, new Intent().putExtra("dynamicId", 5).putExtra("smssendid", 1));
        RecyclerView teachers = screen.findViewById(R.id.upload_student_teach_recycler);
        RecyclerView classes = screen.findViewById(R.id.upload_student_class_recycler);
        assertTrue(LoginSupport.idleUntil(() -> teachers.getAdapter() != null && classes.getAdapter() != null));
        teachers.measure(0, 0);
        teachers.layout(0, 0, 480, 1000);
        // Position 2 of the teacher list shows 教学部, and tapping 园务办公室 expands it to its teacher
        // 王丽.
        assertEquals("教学部", text(row(teachers, 2), R.id.condition_name));
        ScreenText.clickRow(screen, "园务办公室");
        assertTrue(ScreenText.waitFor(screen, "王丽"));

        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // The title button passes smssendid and the loaded send objects, three of them, on to
        // SelectedSmsActivity.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectedSmsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("smssendid", 0));
        assertEquals(3, ((SmsSendObjectData) next.getSerializableExtra("sendObjectData")).getRtnData().size());
    }

    @Test
    public void sendObjectsOfType2AreNotLeftLoading() {
        SmsSendObjectActivity screen = open(SmsSendObjectActivity.class, new Intent().putExtra("dynamicId", 5).putExtra("type", 2));
        // With type 2 the loading layout must end hidden rather than stay on screen.
        assertEquals(View.GONE, screen.findViewById(R.id.layouDataToast).getVisibility());
    }

    @Test
    public void sendTargetsJoinTheChosenDepartmentsAndClasses() {
        // the school's departments as the login keeps them (t_dept)
        new DeptDao(RuntimeEnvironment.getApplication()).insertDepts(Arrays.asList(new SchoolDeptData(1, "园务办公室", 1),
                new SchoolDeptData(2, "教学部", 2), new SchoolDeptData(3, "保健室", 1)), 1);
        // The screen lists the three departments written to t_dept just above. Select-all followed
        // by confirm returns their ids joined by commas and their names joined by 、, in the order
        // inserted, while classIds comes back unchanged.
        SmsSendTargetActivity screen = open(SmsSendTargetActivity.class, new Intent().putExtra("classIds", "11"));
        ViewGroup depts = screen.findViewById(R.id.teacher_recyclerview);
        assertTrue(LoginSupport.idleUntil(() -> depts.getChildCount() == 3));
        screen.findViewById(R.id.tv_teacher_select_all_layout).performClick();
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("1,2,3", result.getStringExtra("deptIds"));
        assertEquals("园务办公室、教学部、保健室", result.getStringExtra("deptNames"));
        assertEquals("11", result.getStringExtra("classIds"));
    }

    /**
     * Reads the bound holder at a position of a laid-out list; a position that is not bound yields
     * null and the dereference throws NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds the sendObjectData extra: 园务办公室 and 教学部 with type 0, and 小一班 with id 11 and type 1.
     */
    private static SmsSendObjectData sendObjects() {
        SmsSendObjectData data = new SmsSendObjectData();
        ArrayList<SmsSendObjectBean> objects = new ArrayList<>();
        objects.add(object("1", "园务办公室", 0));
        objects.add(object("2", "教学部", 0));
        objects.add(object("11", "小一班", 1));
        data.setRtnData(objects);
        return data;
    }

    /**
     * The object id is a string here, even for the numeric class id.
     */
    private static SmsSendObjectBean object(String id, String name, int type) {
        SmsSendObjectBean bean = new SmsSendObjectBean();
        bean.setObjId(id);
        bean.setObjName(name);
        bean.setType(type);
        return bean;
    }
}
