/*
 * Walks a reported hazard through its handling flow and checks the stub server's dangerTasks rows
 * at each step. The pending list opens a detail, the detail's action buttons open the handling
 * form, and the reporter then accepts the result or reports the hazard again.
 * handledForItsReporter builds the state two tests share: the teacher handles hazard 1, then the
 * reporter logs in. firstPending is how each login reaches the hazard's detail. Other tests cover
 * the leave-unhandled screen, the form's required result, and a refused handling that is sent
 * again after the hazard is reported again.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * Handling a reported hazard through its flow: the pending list, the hazard's detail with its
 * actions, the handling form, its reporter's acceptance or report again, and leaving a hazard
 * unhandled with a reason (seed: hazard 1, reported by 李芳, waits for the logged-in teacher).
 */
@RunWith(RobolectricTestRunner.class)
public class SafeManageHazardFlowTest {

    @BeforeClass
    public static void startServer() {
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Scans the stub server's current rows for the given i_defins_id and returns null when no row
     * has it, so assertions read what the server actually stored.
     */
    private static JsonObject hazard(int id) {
        for (JsonObject row : StubServerSupport.rows("dangerTasks")) {
            if (row.get("i_defins_id").getAsInt() == id) return row;
        }
        return null;
    }

    /** Opens the first hazard of the logged-in teacher's pending list (opened with intent); answers its detail once its actions show. */
    private static SafeManageDetailActivity firstPending(Intent intent) {
        SafeManageOpertionActivity handling = open(SafeManageOpertionActivity.class, intent);
        ListView pending = handling.findViewById(R.id.pull_list);
        // Waits until the adapter holds more than its header and footer views, that is, at least
        // one pending hazard.
        assertTrue(LoginSupport.idleUntil(() -> pending.getAdapter() != null
                && pending.getAdapter().getCount() > pending.getHeaderViewsCount() + pending.getFooterViewsCount()));
        // The first data row comes right after the header views, so its position equals the header
        // count.
        int row = pending.getHeaderViewsCount();
        // The row view is built through the adapter for the click, and the position is passed as
        // both position and id.
        pending.performItemClick(pending.getAdapter().getView(row, null, pending), row, row);
        Intent detailIntent = shadowOf(handling).getNextStartedActivity();
        assertEquals(SafeManageDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        SafeManageDetailActivity detail = open(SafeManageDetailActivity.class, detailIntent);
        // The detail loads its actions asynchronously, so the test waits for three_opertion_tv to
        // become visible.
        assertTrue(LoginSupport.idleUntil(() -> detail.findViewById(R.id.three_opertion_tv).getVisibility() == View.VISIBLE));
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Handled by its handler (the teacher) with a photo, the hazard waits for its reporter: her detail of it, logged in as her. */
    private static SafeManageDetailActivity handledForItsReporter() throws IOException {
        SafeManageDetailActivity detail = firstPending(new Intent());
        assertEquals("隐患描述：消防通道堆放杂物", text(detail, R.id.tv_yhms));
        assertEquals("处理", text(detail, R.id.three_opertion_tv));
        detail.findViewById(R.id.three_opertion_tv).performClick();
        Intent handle = shadowOf(detail).getNextStartedActivity();

        // The same handling intent is submitted twice. The first submit, with a photo, must finish
        // the form. The second may instead be refused with "提交失败。", and the stored result checked
        // below must still be the first one.
        for (String result : new String[]{"杂物已清走", "又清了一遍"}) {
            SafeManageFormChildActivity form = open(SafeManageFormChildActivity.class, handle);
            ListView fields = form.findViewById(R.id.new_approve_main);
            assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 2));
            ((EditText) fields.getChildAt(0).findViewById(R.id.type_2_value)).setText(result);
            if ("杂物已清走".equals(result)) SafeManageReportTest.pickPhoto(form, fields.getChildAt(1).findViewById(R.id.sub_notify_publish_pv));
            form.findViewById(R.id.common_title_tv_btn).performClick();
            assertTrue(LoginSupport.idleUntil(() -> form.isFinishing() || "提交失败。".equals(ShadowToast.getTextOfLatestToast())));
        }
        JsonObject handled = hazard(1);
        // Once handled, the hazard stays "open", with handledBy set to the teacher (101) and
        // handlerId moved to 102, the reporter who must now check it.
        assertEquals("open", handled.get("state").getAsString());
        assertEquals("杂物已清走", handled.get("v_result").getAsString());
        assertEquals("101", handled.get("handledBy").getAsString());
        assertEquals("102", handled.get("handlerId").getAsString());

        // she (教师) opens 隐患 from her work tab
        MainActivity main = open(MainActivity.class, LoginSupport.login("13800000002", LoginSupport.PASSWORD));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The danger entry on the reporter's work tab must start the same handling screen the
        // teacher used, now listing what waits for her.
        ScreenText.tap(main, R.id.main_work_danger);
        Intent danger = shadowOf(main).getNextStartedActivity();
        assertEquals(SafeManageOpertionActivity.class.getName(), danger.getComponent().getClassName());
        SafeManageDetailActivity check = firstPending(danger);
        // The reporter's two actions read "验收" and "再次上报", the two paths the next tests take.
        assertEquals("验收 再次上报", text(check, R.id.three_opertion_tv) + " " + text(check, R.id.two_opertion_tv));
        // its handling photo, as her detail is handed it: the uploaded file's URL
        SafeManageReportTest.assertUploadedPhoto(((NoticeFileData) ((GridView) check.findViewById(R.id.result_grid)).getAdapter().getItem(0)).getFilepath());
        return check;
    }

    /** Handled by its handler, the hazard waits for its reporter, who accepts it: then it is closed, each step in its history. */
    @Test
    public void pendingHazardIsHandledThroughItsFormAndAcceptedByItsReporter() throws IOException {
        SafeManageDetailActivity check = handledForItsReporter();
        check.findViewById(R.id.three_opertion_tv).performClick();
        Intent accept = shadowOf(check).getNextStartedActivity();
        // The accept action is marked by a true "yanshou" extra, and the child form it opens shows
        // a single field row.
        assertTrue(accept.getBooleanExtra("yanshou", false));
        SafeManageFormChildActivity form = open(SafeManageFormChildActivity.class, accept);
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 1));
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(form::isFinishing));
        assertEquals("done", hazard(1).get("state").getAsString());

        // Reopening with the reporter's detail intent reloads the now closed hazard. Its history
        // must list report, handle and accept, in that order.
        SafeManageDetailActivity closed = open(SafeManageDetailActivity.class, check.getIntent());
        ListView history = closed.findViewById(R.id.listview);
        assertTrue(LoginSupport.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3));
        StringBuilder steps = new StringBuilder();
        // Each history row is built off-screen by the adapter, and its tv_state text is joined
        // with ';'.
        for (int i = 0; i < 3; i++) steps.append(((TextView) history.getAdapter().getView(i, null, history).findViewById(R.id.tv_state)).getText()).append(';');
        assertEquals("上报 详情;处理 详情;验收 详情;", steps.toString());
    }

    /** Its reporter reports the handled hazard again on its own report form, place given: it goes back to its handler. */
    @Test
    public void handledHazardIsReportedAgainToItsHandler() throws IOException {
        SafeManageDetailActivity check = handledForItsReporter();
        check.findViewById(R.id.two_opertion_tv).performClick();
        SafeManageFormChildActivity form = open(SafeManageFormChildActivity.class, shadowOf(check).getNextStartedActivity());
        ListView fields = form.findViewById(R.id.new_approve_main);
        // The report-again form has four rows, with place and description prefilled from the
        // hazard; only a photo is added.
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        assertEquals("教学楼>消防通道", ((TextView) fields.getChildAt(0).findViewById(R.id.type_5_value)).getText().toString());
        assertEquals("消防通道堆放杂物", ((TextView) fields.getChildAt(1).findViewById(R.id.type_2_value)).getText().toString());
        SafeManageReportTest.pickPhoto(form, fields.getChildAt(2).findViewById(R.id.sub_notify_publish_pv));
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(form::isFinishing));
        JsonObject again = hazard(1);
        assertEquals("open", again.get("state").getAsString());
        // Reported again, hazard 1 reopens with typeId 1 and goes back to handler 101, the teacher
        // who handled it.
        assertEquals("1", again.get("typeId").getAsString());
        assertEquals("101", again.get("handlerId").getAsString());
    }

    @Test
    public void hazardLeftUnhandledNeedsAReason() {
        SafeManageNoOperationAcitivity leave = open(SafeManageNoOperationAcitivity.class, new Intent().putExtra("i_defins_id", "1"));
        // A submit with no reason typed is refused with a toast.
        leave.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());

        ((EditText) leave.findViewById(R.id.no_oper_edit)).setText("通道本周改造");
        leave.findViewById(R.id.common_title_tv_btn).performClick();
        // With a reason, the submit brings up a dialog. Its first button sends the reason, which
        // becomes the hazard's v_result and closes the hazard.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(leave::isFinishing));
        assertEquals("通道本周改造", hazard(1).get("v_result").getAsString());
        assertEquals("done", hazard(1).get("state").getAsString());
    }

    @Test
    public void handlingFormRefusesAnEmptyResult() {
        JsonObject seeded = hazard(1);
        // The form is opened straight from the ids it needs. With i_action_id "2" it shows the two
        // handling rows, result and photo.
        SafeManageFormChildActivity form = open(SafeManageFormChildActivity.class, new Intent()
                .putExtra("act_proIns_id", "1").putExtra("i_def_id", "1").putExtra("i_defins_id", "1")
                .putExtra("i_ndns_id", "1").putExtra("i_action_id", "2"));
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 2));
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("处理结果为必填项", ShadowToast.getTextOfLatestToast());
        // The refused submit must leave hazard 1 "open".
        assertEquals("open", hazard(1).get("state").getAsString());
    }

    /** A handling refused (handled meanwhile on another form), sent again once the hazard is reported again, carries its photo once. */
    @Test
    public void aRefusedHandlingSentAgainCarriesItsPhotoOnce() throws IOException {
        Intent handle = new Intent().putExtra("act_proIns_id", "1").putExtra("i_def_id", "1").putExtra("i_defins_id", "1")
                .putExtra("i_ndns_id", "1").putExtra("i_action_id", "2");
        // Two forms share one handling intent. Once the other form has handled the hazard, this
        // form's submit is refused with "提交失败。".
        SafeManageFormChildActivity other = open(SafeManageFormChildActivity.class, handle);
        SafeManageFormChildActivity form = open(SafeManageFormChildActivity.class, handle);
        ListView otherFields = other.findViewById(R.id.new_approve_main);
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> otherFields.getChildCount() == 2 && fields.getChildCount() == 2));
        ((EditText) otherFields.getChildAt(0).findViewById(R.id.type_2_value)).setText("杂物已清走");
        other.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(other::isFinishing));
        ((EditText) fields.getChildAt(0).findViewById(R.id.type_2_value)).setText("又清了一遍");
        SafeManageReportTest.pickPhoto(form, fields.getChildAt(1).findViewById(R.id.sub_notify_publish_pv));
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "提交失败。".equals(ShadowToast.getTextOfLatestToast())));

        // The same ids with i_action_id "4" open the four-row report-again form. Once it finishes,
        // the hazard waits for handling again, so the refused form can be resent.
        SafeManageFormChildActivity again = open(SafeManageFormChildActivity.class, new Intent(handle).putExtra("i_action_id", "4"));
        ListView againFields = again.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> againFields.getChildCount() == 4));
        SafeManageReportTest.pickPhoto(again, againFields.getChildAt(2).findViewById(R.id.sub_notify_publish_pv));
        again.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(again::isFinishing));
        // The resend comes from the form that already picked its photo. The stored hazard must
        // hold exactly one result photo, not one per attempt.
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(form::isFinishing));
        assertEquals(1, hazard(1).getAsJsonArray("resultPhotoList").size());
    }
}
