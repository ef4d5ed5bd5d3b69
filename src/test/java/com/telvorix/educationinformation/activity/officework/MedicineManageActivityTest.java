/*
 * Tests the medicine-feeding screens as a teacher against the stub server. The tests cover the
 * request list, filtering by class, marking one request or all of them taken, and the detail
 * screen. Each result is checked on screen and through takeStatus, which reads the stored
 * feedMedicines rows. Confirmation dialogs are answered by pressing their first button.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Medicine feeding: the requests of the teacher's classes or of one class, marking one or all taken, a request's detail. */
@RunWith(RobolectricTestRunner.class)
public class MedicineManageActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * Returns the takeStatus of the feedMedicines row with that applyID, or -1 when no row has it.
     */
    private static int takeStatus(int applyId) {
        for (JsonObject row : StubServerSupport.rows("feedMedicines")) {
            if (row.get("applyID").getAsInt() == applyId) return row.get("takeStatus").getAsInt();
        }
        return -1;
    }

    @Test
    public void listsTheClassesRequestsAndMarksOneTaken() {
        MedicineManageActivity screen = NoticeActivityTest.open(MedicineManageActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "感冒咳嗽"));
        assertTrue(ScreenText.shows(screen, "杨乐乐"));
        RecyclerView list = screen.findViewById(R.id.pull_view_class_clrcle);
        View row = null;
        // Scans the rows the RecyclerView has laid out, keeping the last one that shows the
        // child's name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ScreenText.find(list.getChildAt(i), "张小明") != null) row = list.getChildAt(i);
        }
        row.findViewById(R.id.medicine_detai_updata_text).performClick();
        // The first button of the dialog confirms the update; the stored status then changes from
        // its seeded value to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> ShadowToast.showedToast("更新状态成功")));
        assertEquals(1, takeStatus(1));
    }

    @Test
    public void choosingAClassListsOnlyItsRequests() {
        MedicineManageActivity screen = NoticeActivityTest.open(MedicineManageActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "感冒咳嗽"));
        screen.findViewById(R.id.common_title_tvTitle).performClick();
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.change_popwindow_listview);
        // Position 2 of the class popup is the class whose list holds only one of the two
        // children.
        classes.performItemClick(null, 2, 2);
        assertEquals("小二班", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.common_title_tvTitle));
        // 杨乐乐 shows in the all-classes list too: the class's own list is the one without 张小明.
        assertTrue(LoginSupport.idleUntil(() -> ScreenText.shows(screen, "杨乐乐") && !ScreenText.shows(screen, "张小明")));
    }

    @Test
    public void allTakenMarksEveryRequestOfTheClasses() {
        MedicineManageActivity screen = NoticeActivityTest.open(MedicineManageActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "感冒咳嗽"));
        // The title button marks every request of the teacher's classes after the same kind of
        // confirmation.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        // Request 1 is marked first in the wait, and then both requests are asserted.
        LoginSupport.idleUntil(() -> takeStatus(1) == 1);
        assertEquals(1, takeStatus(1));
        assertEquals(1, takeStatus(2));
    }

    @Test
    public void allTakenKeepsWhoGaveEachDose() {
        MedicineManageActivity screen = NoticeActivityTest.open(MedicineManageActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "感冒咳嗽"));
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> takeStatus(1) == 1));
        MedicineManageDetailActivity detail = NoticeActivityTest.open(MedicineManageDetailActivity.class, new Intent().putExtra("applyId", 1));
        assertTrue(ScreenText.waitFor(detail, "小儿止咳糖浆"));
        // After the bulk mark, the detail of request 1 names the teacher who gave the dose, and
        // the teacher row is shown.
        assertEquals("王丽", NoticeActivityTest.text(ScreenText.root(detail), R.id.medicine_detail_teacher_text));
        assertTrue(ScreenText.root(detail).findViewById(R.id.medicine_detail_teacher_layout).isShown());
        // The second stored row keeps its own operatorName rather than taking the name from the
        // bulk mark.
        assertEquals("李芳", StubServerSupport.rows("feedMedicines").get(1).get("operatorName").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void detailShowsTheRequestAndConfirmsTheDose() {
        MedicineManageDetailActivity screen = NoticeActivityTest.open(MedicineManageDetailActivity.class,
                new Intent().putExtra("applyId", 1));
        assertTrue(ScreenText.waitFor(screen, "小儿止咳糖浆"));
        assertEquals("张小明妈妈", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.medicine_detail_applicant_text));
        assertEquals("赵敏", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.medicine_detail_doctor_text));
        screen.findViewById(R.id.medicine_detai_updata_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        // The taken label becomes visible only after the server confirms the dose.
        assertTrue(LoginSupport.idleUntil(() -> screen.findViewById(R.id.medicine_detai_type_text).getVisibility() == View.VISIBLE));
        assertTrue(ScreenText.shows(screen, "已服药"));
        assertEquals(1, takeStatus(1));
    }

    @Test
    public void callingTheApplicantOfARequestWithoutDetailStaysOnTheScreen() {
        MedicineManageDetailActivity screen = NoticeActivityTest.open(MedicineManageDetailActivity.class,
                new Intent().putExtra("applyId", 99));
        // Waits for the loading dialog to close before the applicant is tapped.
        assertTrue(LoginSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        screen.findViewById(R.id.medicine_detail_applicant_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        // Confirming the call starts no activity, so the screen stays.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
