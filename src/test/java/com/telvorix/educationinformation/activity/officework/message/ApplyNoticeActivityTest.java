/*
 * Tests for reviewing applications to join the school. Applications are read from the stub's
 * schoolApplies rows, where status 0 is waiting, 1 approved and 2 refused. openReview starts the
 * review screen and waits until its school data has loaded. notice turns a server row into the
 * bean the list would pass on, and apply finds a row by id. After a review, logging in as the
 * applicant shows whether they became staff.
 */
package com.telvorix.educationinformation.activity.officework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The head reviews the applications to join the school: approving makes the applicant staff, refusing does not. */
@RunWith(RobolectricTestRunner.class)
public class ApplyNoticeActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher(); // 王丽, head of 阳光幼儿园
    }

    @Test
    public void approvingAnApplicationMakesTheApplicantStaffOfTheSchool() {
        ApplyNoticeActivity notices = Robolectric.buildActivity(ApplyNoticeActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.my_recycleview);
        // This waits for the adapter and for at least three items, since the list fills
        // asynchronously.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3));
        // The list is measured and laid out by hand, so view holders exist for the positions read
        // below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        View refused = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("已拒绝", text(refused, R.id.apply_state_tv));
        // A refused application hides its detail row, so it cannot be opened for review.
        assertEquals(View.GONE, refused.findViewById(R.id.detail_ll).getVisibility());
        View waiting = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("陈晨", text(waiting, R.id.name_tv));
        assertEquals("待审核", text(waiting, R.id.apply_state_tv));
        assertEquals("中一班", text(waiting, R.id.bzr_tv));

        waiting.findViewById(R.id.detail_ll).performClick();
        ManageAddSchoolActivity review = openReview(LoginSupport.nextScreen(notices));
        assertEquals("陈晨", text(review.getWindow().getDecorView(), R.id.myself_name_text));
        assertEquals("教学部", text(review.getWindow().getDecorView(), R.id.dept_text));
        review.findViewById(R.id.login_btnEnter).performClick();
        assertTrue(LoginSupport.idleUntil(review::isFinishing));

        // Application 1 is the waiting one shown at position 2. Approving it sets status 1.
        assertEquals(1, apply(1).get("status").getAsInt());
        assertEquals("已同意加入", ShadowToast.getTextOfLatestToast());
        // Logging in as the applicant shows the school and the teacher role they received.
        LoginSupport.login("13800000004", LoginSupport.PASSWORD);
        assertEquals("阳光幼儿园", MainApplication.loginTeacher.getSchoolname());
        assertEquals("教师", MainApplication.loginTeacher.getRoles().get(0).getRolename());
    }

    @Test
    public void refusingAnApplicationLeavesTheUserWithoutSchool() {
        // The review screen is opened directly with the bean parsed from the server row, the same
        // extra the list would send.
        ManageAddSchoolActivity review = openReview(new Intent().putExtra("applyNoticeBean", notice(1)));
        review.findViewById(R.id.no_btnEnter).performClick();
        assertTrue(LoginSupport.idleUntil(review::isFinishing));
        assertEquals(2, apply(1).get("status").getAsInt());
        assertEquals("王丽", apply(1).get("auditorName").getAsString());
        // No teacher row is created for the applicant when the application is refused.
        for (JsonObject teacher : StubServerSupport.rows("teachers")) {
            assertNotEquals(4, teacher.get("usersid").getAsInt());
        }
    }

    @Test
    public void approvingSomeoneAlreadyOnTheStaffAsksToConfirmFirst() {
        // A waiting application for a user already on the staff, asking for a new role. The stub
        // gives it id 3.
        StubServerSupport.insert("schoolApplies", "id", "{\"schoolId\":1,\"schoolName\":\"阳光幼儿园\",\"userId\":2,"
                + "\"userName\":\"李芳\",\"phone\":\"13800000002\",\"userRole\":3,\"roleName\":\"保健医\",\"deptId\":\"3\",\"status\":0}");
        ManageAddSchoolActivity review = openReview(new Intent().putExtra("applyNoticeBean", notice(3)));
        review.findViewById(R.id.login_btnEnter).performClick();
        // For such a user, approving first opens a confirmation dialog, and the status stays 0
        // until it is confirmed.
        assertTrue(LoginSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1) != null));
        assertEquals(0, apply(3).get("status").getAsInt());

        // The dialog's first button confirms. Only then is the application approved and the role
        // from the application applied.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(review::isFinishing));
        assertEquals(1, apply(3).get("status").getAsInt());
        LoginSupport.login("13800000002", LoginSupport.PASSWORD);
        assertEquals("保健医", MainApplication.loginTeacher.getRoles().get(0).getRolename());
    }

    @Test
    public void theMessageTabOfTheMainScreenLeadsToTheApplications() {
        // 陈晨's application waits (seed/school.json); the head may approve it
        Intent next = LoginSupport.loginAsTeacher();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.main_msg).performClick();
        RecyclerView messages = main.findViewById(R.id.msg_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() >= 3));
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 2000);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        View applications = null;
        // Rows are searched from position 1 on, by their content text. If none matches,
        // applications stays null and the click fails with a NullPointerException.
        for (int i = 1; i < messages.getAdapter().getItemCount(); i++) {
            View row = messages.findViewHolderForAdapterPosition(i).itemView;
            if ("陈晨申请加入阳光幼儿园".equals(text(row, R.id.content_tv))) applications = row;
        }
        applications.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyNoticeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("ryNum", 0));
    }

    /** Opens the review screen and waits until it holds the school's roles and classes. */
    private static ManageAddSchoolActivity openReview(Intent intent) {
        ManageAddSchoolActivity review = Robolectric.buildActivity(ManageAddSchoolActivity.class, intent).setup().get();
        // This polls the private schoolBase field until it is set, so the school's roles and
        // classes are present before a button is pressed.
        assertTrue(LoginSupport.idleUntil(() -> ReflectionHelpers.getField(review, "schoolBase") != null));
        return review;
    }

    /** The application as the list hands it on (ApplyNoticeBean), read from the server. */
    private static com.telvorix.educationinformation.bean.ApplyNoticeBean notice(int id) {
        return new com.google.gson.Gson().fromJson(apply(id), com.telvorix.educationinformation.bean.ApplyNoticeBean.class);
    }

    /**
     * This is a linear scan over the stub's rows, giving null for an unknown id.
     */
    private static JsonObject apply(int id) {
        for (JsonObject row : StubServerSupport.rows("schoolApplies")) {
            if (row.get("id").getAsInt() == id) return row;
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
