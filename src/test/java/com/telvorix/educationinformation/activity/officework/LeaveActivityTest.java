/*
 * Exercises the leave form as a teacher: picking a type, start and end dates from date dialogs, a
 * remark and an approver, then submitting. Submitted data is checked in the stub server's applies
 * and approvalSteps rows. The static helpers pick popup items, drive the latest date dialog,
 * measure it and fetch an approver from SelectApprovalActivity. Other tests in the package can
 * reuse them.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaveActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aLeaveRequestGoesToTheChosenApprover() {
        LeaveActivity screen = NoticeActivityTest.open(LeaveActivity.class, new Intent());
        screen.findViewById(R.id.fm_sub_finance_account_income_object).performClick();
        // Popup position 6 is stored as leavetype 7, as asserted below.
        pick(latestPopup(), 6);
        screen.findViewById(R.id.fm_sub_finance_account_income_time).performClick();
        choose(0);
        screen.findViewById(R.id.fm_sub_finance_account_income_endtime).performClick();
        // Start today and end two days later give "2.0": the day count is the difference in days,
        // as choose(0) then choose(1) gives "1.0" on the phone test.
        choose(2);
        assertEquals("2.0", ((EditText) screen.findViewById(R.id.fm_sub_finance_account_income_edit)).getText().toString());
        ((EditText) screen.findViewById(R.id.fm_sub_finance_account_income_remark)).setText("家中有事");
        chooseApprover(screen);
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        // The screen finishes only after a successful submit, so waiting for isFinishing waits for
        // the server reply.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> applies = StubServerSupport.rows("applies");
        // The newest apply is the last row, because seeded rows come before it.
        JsonObject apply = applies.get(applies.size() - 1);
        assertEquals(7, apply.get("leavetype").getAsInt());
        assertEquals("家中有事", apply.get("reason").getAsString());
        assertEquals(2.0, apply.get("days").getAsDouble(), 0);
        List<JsonObject> steps = StubServerSupport.rows("approvalSteps");
        // The last step goes to the approver with id 101 and starts in the in-approval status.
        assertEquals(101, steps.get(steps.size() - 1).get("approvalerid").getAsInt());
        assertEquals("审批中", steps.get(steps.size() - 1).get("status").getAsString());
    }

    @Test
    public void anIncompleteOrReversedRequestIsNotSent() {
        LeaveActivity screen = NoticeActivityTest.open(LeaveActivity.class, new Intent());
        // Submitting an empty form only shows the incomplete-form toast.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("您有未填写或选择的项", ShadowToast.getTextOfLatestToast());

        // The end date is refused until a start exists.
        screen.findViewById(R.id.fm_sub_finance_account_income_endtime).performClick();
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.fm_sub_finance_account_income_time).performClick();
        // Start tomorrow and end today is a reversed range: it gets a toast, and the day count
        // stays empty.
        choose(1);
        screen.findViewById(R.id.fm_sub_finance_account_income_endtime).performClick();
        choose(0);
        assertEquals("开始时间要早于结束时间哦", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.fm_sub_finance_account_income_edit)).getText().toString());
        assertFalse(screen.isFinishing());
        // No row is added: the two seeded applies are still all there are.
        assertEquals(2, StubServerSupport.rows("applies").size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneTheDatesArePickedAndConfirmed() {
        LeaveActivity screen = NoticeActivityTest.open(LeaveActivity.class, new Intent());
        ScreenText.tap(screen, R.id.fm_sub_finance_account_income_time);
        assertTrue(dialogFits());
        choose(0);
        ScreenText.tap(screen, R.id.fm_sub_finance_account_income_endtime);
        choose(1);
        assertEquals("1.0", ((EditText) screen.findViewById(R.id.fm_sub_finance_account_income_edit)).getText().toString());
    }

    /**
     * Robolectric's shadow application keeps the last popup window that was shown.
     */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the item at position in a StringPopup. */
    public static void pick(PopupWindow popup, int position) {
        ListView items = popup.getContentView().findViewById(R.id.change_popwindow_listview);
        // A real row view from the adapter is passed, so a click listener that reads the clicked
        // view gets one.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        LoginSupport.idleUntil(() -> true);
    }

    /** Sets the shown time picker to today plus days, and presses its sure button. */
    static void choose(int days) {
        // Idling first lets the dialog opened by the last tap be shown before it is fetched.
        LoginSupport.idleUntil(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so today plus 2 on the 31st lands on the
        // 2nd of the next month. The 0-based month goes to updateDate unchanged, as both use the
        // same base.
        day.add(Calendar.DAY_OF_MONTH, days);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ScreenText.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        LoginSupport.idleUntil(() -> true);
    }

    /** Whether the shown dialog, buttons and all, fits the phone's 1280 px tall screen. */
    static boolean dialogFits() {
        LoginSupport.idleUntil(() -> true);
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The width is exactly 720 px and the height is unspecified, so the decor view reports its
        // full natural height, buttons included.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return window.getMeasuredHeight() <= 1280;
    }

    /**
     * Depth-first, pre-order search for the first view of the given type, starting with the view
     * itself; returns null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the approver row, picks 王丽 (园务办公室) on the approver screen and hands its answer back. */
    static void chooseApprover(Activity screen) {
        screen.findViewById(R.id.fm_sub_finance_account_income_people).performClick();
        // The tap starts SelectApprovalActivity by intent. That intent is built here by hand, and
        // its result is fed back below.
        Intent pickIntent = shadowOf(screen).getNextStartedActivity();
        SelectApprovalActivity picker = Robolectric.buildActivity(SelectApprovalActivity.class, pickIntent).setup().get();
        ExpandableListView groups = picker.findViewById(R.id.fm_sub_select_student_list);
        // Three approver groups must load before the first is expanded.
        assertTrue(LoginSupport.idleUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 3));
        groups.expandGroup(0);
        assertTrue(LoginSupport.idleUntil(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 1));
        View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        // With group 0 expanded, flat position 1 is its only child, since position 0 is the group
        // header.
        groups.performItemClick(child, 1, 0);
        assertTrue(picker.isFinishing());
        // Delivers the picker's result intent to the leave screen as its activity result, which
        // fills in the approver's name.
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("王丽", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.fm_sub_finance_account_income_object_people));
    }
}
