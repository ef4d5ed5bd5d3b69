/*
 * Robolectric tests follow leave and expense approvals through ApprovalActivity,
 * LeaveDetailsActivity and the agree and refuse opinion screens. After each action they check the
 * stub server's applies and approvalSteps rows. Each test first logs in as a teacher on freshly
 * reset data. list() switches ApprovalActivity's ViewPager to one tab (0 pending, 1 done, 2
 * launched by me) and lays it out until enough rows exist, with child 0 being the pull header.
 * LoginSupport.idleUntil waits for asynchronous server answers before assertions. Activities a tap
 * starts are not run on their own, so each one is built from the captured intent with
 * Robolectric.buildActivity.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.TeachAttendanceActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApprovalActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aPendingLeaveIsApprovedWithAnOpinion() {
        ApprovalActivity screen = NoticeActivityTest.open(ApprovalActivity.class, new Intent());
        // Tab 0 lists applications waiting for this teacher; child 1 is the first data row.
        RecyclerView pending = list(screen, 0, 1);
        View row = pending.getChildAt(1);
        assertEquals("李芳", NoticeActivityTest.text(row, R.id.tv_name));
        assertEquals("事假", NoticeActivityTest.text(row, R.id.tv_type));
        assertEquals("审批中", NoticeActivityTest.text(row, R.id.tv_atapproval));

        row.performClick();
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LeaveDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The started detail screen is built from the intent the row tap produced.
        LeaveDetailsActivity detail = Robolectric.buildActivity(LeaveDetailsActivity.class, detailIntent).setup().get();
        ListView steps = detail.findViewById(R.id.listview);
        // The steps adapter is set only once the detail's server answer arrives.
        assertTrue(LoginSupport.idleUntil(() -> steps.getAdapter() != null));
        assertEquals("孩子发烧需要照顾", NoticeActivityTest.text(detail.getWindow().getDecorView(), R.id.tv_leave_cause_text));
        assertEquals(2, steps.getAdapter().getCount());
        // Binding the second step's row directly makes a failure in its view code fail the test.
        steps.getAdapter().getView(1, null, steps);

        // 同意 opens ApprovalOkOpinionActivity, whose title button submits the opinion.
        detail.findViewById(R.id.okclick).performClick();
        Intent okIntent = shadowOf(detail).getNextStartedActivity();
        ApprovalOkOpinionActivity opinion = Robolectric.buildActivity(ApprovalOkOpinionActivity.class, okIntent).setup().get();
        ((EditText) opinion.findViewById(R.id.fm_sub_finance_account_income_remark)).setText("同意，注意休息");
        opinion.findViewById(R.id.common_title_tv_btn).performClick();
        // The opinion screen finishes only after the server accepted the approval.
        assertTrue(LoginSupport.idleUntil(opinion::isFinishing));
        // Step index 1 is the approver's step, and it records both the status and the typed
        // opinion. The application's curStatus follows it.
        JsonObject step = StubServerSupport.rows("approvalSteps").get(1);
        assertEquals("已同意", step.get("status").getAsString());
        assertEquals("同意，注意休息", step.get("suggest").getAsString());
        assertEquals("已同意", StubServerSupport.rows("applies").get(0).get("curStatus").getAsString());
    }

    @Test
    public void aRefusalClosesTheApplicationAndListsItAsDone() {
        // resultno 2 is the refusal's result, the same value the 拒绝 button passes in
        // agreeApprovesAndRefuseRefuses.
        Intent intent = new Intent().putExtra("approvalId", 1).putExtra("applyid", 1).putExtra("applyType", 1)
                .putExtra("id", 2).putExtra("resultno", 2);
        ApprovalOpinionActivity opinion = NoticeActivityTest.open(ApprovalOpinionActivity.class, intent);
        ((EditText) opinion.findViewById(R.id.fm_sub_finance_account_income_remark)).setText("人手不足");
        opinion.findViewById(R.id.ok).performClick();
        // The refusal is sent asynchronously, so the test waits for the stored status rather than
        // the screen.
        assertTrue(LoginSupport.idleUntil(() -> "已拒绝".equals(StubServerSupport.rows("applies").get(0).get("curStatus").getAsString())));

        // mode_type 1 opens the screen on the done tab, where the refused leave now appears after
        // the expense application.
        ApprovalActivity screen = NoticeActivityTest.open(ApprovalActivity.class, new Intent().putExtra("mode_type", 1));
        RecyclerView done = list(screen, 1, 2);
        assertEquals("费用申请", NoticeActivityTest.text(done.getChildAt(1), R.id.tv_type));
        assertEquals("李芳", NoticeActivityTest.text(done.getChildAt(2), R.id.tv_name));
        assertEquals("已拒绝", NoticeActivityTest.text(done.getChildAt(2), R.id.tv_atapproval));
    }

    @Test
    public void myPendingLeaveIsListedAsLaunchedAndWithdrawn() {
        // Seeds a pending leave of leaveType 3 by applicant 101, giving the id and type under both
        // spellings used in the rows.
        StubServerSupport.insert("applies", "applyId", "{\"applyId\": 3, \"applyid\": 3, \"approvalId\": 3, \"applyType\": 1, \"applyerid\": 101, \"schoolid\": 1,"
                + " \"name\": \"王丽\", \"applyTime\": \"2026-12-16 08:00\", \"reason\": \"回老家\", \"curStatus\": \"审批中\", \"leaveType\": 3, \"leavetype\": 3}");
        // Its two steps are the applicant's launch and a second approver's pending step.
        StubServerSupport.insert("approvalSteps", "id", "{\"id\": 5, \"applyId\": 3, \"approvalerid\": 101, \"name\": \"王丽\", \"status\": \"发起申请\"}");
        StubServerSupport.insert("approvalSteps", "id", "{\"id\": 6, \"applyId\": 3, \"approvalerid\": 102, \"name\": \"李芳\", \"status\": \"审批中\"}");
        // mode_type 2 opens the tab of applications launched by the logged-in user.
        ApprovalActivity screen = NoticeActivityTest.open(ApprovalActivity.class, new Intent().putExtra("mode_type", 2));
        RecyclerView mine = list(screen, 2, 1);
        // leaveType 3 is shown as 年假.
        assertEquals("年假", NoticeActivityTest.text(mine.getChildAt(1), R.id.tv_type));
        assertEquals("审批中", NoticeActivityTest.text(mine.getChildAt(1), R.id.tv_atapproval));

        mine.getChildAt(1).performClick();
        LeaveDetailsActivity detail = Robolectric.buildActivity(LeaveDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        View withdraw = detail.findViewById(R.id.ll_back_button);
        // The withdraw bar appears only once the detail has loaded and the leave is still pending.
        assertTrue(LoginSupport.idleUntil(() -> withdraw.getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.back_btn).performClick();
        // Button 1 of the confirmation dialog confirms the withdrawal.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        // The withdrawal is complete once the applies table holds two rows.
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("applies").size() == 2));
    }

    @Test
    public void anApprovedLeaveShowsItsTeacherOnLeaveInStaffAttendance() {
        // 王丽 asks for today and tomorrow off, chooses herself (园长) as approver and agrees.
        LeaveActivity leave = NoticeActivityTest.open(LeaveActivity.class, new Intent());
        // Index 0 of the popup picks the approval object. The two date pickers then take choice 0
        // as the start and choice 1 as the end.
        leave.findViewById(R.id.fm_sub_finance_account_income_object).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        leave.findViewById(R.id.fm_sub_finance_account_income_time).performClick();
        LeaveActivityTest.choose(0);
        leave.findViewById(R.id.fm_sub_finance_account_income_endtime).performClick();
        LeaveActivityTest.choose(1);
        ((EditText) leave.findViewById(R.id.fm_sub_finance_account_income_remark)).setText("家中有事");
        LeaveActivityTest.chooseApprover(leave);
        leave.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(leave::isFinishing));
        ApprovalActivity screen = NoticeActivityTest.open(ApprovalActivity.class, new Intent());
        // The new leave shows as the first data row of the pending tab, which now needs two rows.
        ScreenText.tap(list(screen, 0, 2).getChildAt(1));
        LeaveDetailsActivity detail = Robolectric.buildActivity(LeaveDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ScreenText.tap(detail, R.id.okclick);
        ApprovalOkOpinionActivity opinion = Robolectric.buildActivity(ApprovalOkOpinionActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Approving without typing an opinion is allowed.
        opinion.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(opinion::isFinishing));

        TeachAttendanceActivity staff = Robolectric.buildActivity(TeachAttendanceActivity.class).setup().get();
        ViewPager pager = staff.findViewById(R.id.sub_count_viewpager);
        // Tab 1 of the staff attendance pager holds the absence counts.
        pager.setCurrentItem(1);
        View absent = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // The leave count, 请假1, appears only after the attendance data has loaded.
        assertTrue(ScreenText.waitFor(staff, "请假1"));
        // The tap goes to the label's parent, which opens the list of teachers on leave. The wait
        // then lasts until the approved teacher's name appears there.
        ScreenText.tap((View) ScreenText.find(absent, "请假1").getParent());
        assertTrue(LoginSupport.idleUntil(() -> ScreenText.root(staff) != null && ScreenText.find(absent, "王丽") != null));
    }

    /** On the phone's screen a leave's steps stand one under another, each avatar within its row; 同意 opens the approval and 拒绝 the refusal. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void agreeApprovesAndRefuseRefuses() {
        ApprovalActivity screen = NoticeActivityTest.open(ApprovalActivity.class, new Intent());
        list(screen, 0, 1).getChildAt(1).performClick();
        LeaveDetailsActivity detail = Robolectric.buildActivity(LeaveDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView steps = detail.findViewById(R.id.listview);
        // Waits for the window root and for both step rows to be laid out as children.
        assertTrue(LoginSupport.idleUntil(() -> ScreenText.root(detail) != null && steps.getChildCount() == 2));
        for (int i = 0; i < 2; i++) {
            View row = steps.getChildAt(i), avatar = row.findViewById(R.id.imageview);
            int[] rowAt = new int[2], avatarAt = new int[2];
            row.getLocationInWindow(rowAt);
            avatar.getLocationInWindow(avatarAt);
            // Each avatar must lie vertically inside its row, and each row after the first must
            // start at or below the previous row's bottom.
            assertTrue("step " + i, avatarAt[1] >= rowAt[1] && avatarAt[1] + avatar.getHeight() <= rowAt[1] + row.getHeight()
                    && (i == 0 || row.getTop() >= steps.getChildAt(i - 1).getBottom()));
        }
        View buttons = detail.findViewById(R.id.ll_button);
        // The buttons are found by their text inside ll_button.
        ScreenText.tap(ScreenText.find(buttons, "同意"));
        assertEquals(ApprovalOkOpinionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        ScreenText.tap(ScreenText.find(buttons, "拒绝"));
        Intent refusal = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApprovalOpinionActivity.class.getName(), refusal.getComponent().getClassName());
        assertEquals(2, refusal.getIntExtra("resultno", 0));
    }

    /** The list of the pager's tab at index, laid out until it shows rows (child 0 is the pull header). */
    static RecyclerView list(ApprovalActivity screen, int index, int rows) {
        ViewPager pager = screen.findViewById(R.id.sub_count_viewpager);
        // The tab is made current before its fragment is fetched, so its view exists.
        pager.setCurrentItem(index);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        RecyclerView list = tab.getView().findViewById(R.id.pull_view);
        // Each poll measures and lays out the list in a fixed 480 by 1600 px frame so newly loaded
        // data gets child views. It waits for more than rows + 1 children, so rows = 1 needs at
        // least three.
        assertTrue(LoginSupport.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.getChildCount() > rows + 1;
        }));
        return list;
    }
}
