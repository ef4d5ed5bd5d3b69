package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Handling a reported hazard through its flow: the pending list, the hazard's detail with its
 * actions, the handling form, and leaving a hazard unhandled with a reason (seed: hazard 1 waits
 * for the logged-in teacher).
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

    private static JsonObject hazard(int id) {
        for (JsonObject row : StubServerSupport.rows("dangerTasks")) {
            if (row.get("i_defins_id").getAsInt() == id) return row;
        }
        return null;
    }

    @Test
    public void pendingHazardIsHandledThroughItsForm() {
        SafeManageOpertionActivity handling = open(SafeManageOpertionActivity.class, new Intent());
        ListView pending = handling.findViewById(R.id.pull_list);
        assertTrue(LoginSupport.idleUntil(() -> pending.getAdapter() != null
                && pending.getAdapter().getCount() > pending.getHeaderViewsCount() + pending.getFooterViewsCount()));
        int row = pending.getHeaderViewsCount();
        pending.performItemClick(pending.getAdapter().getView(row, null, pending), row, row);
        Intent detailIntent = shadowOf(handling).getNextStartedActivity();
        assertEquals(SafeManageDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        SafeManageDetailActivity detail = open(SafeManageDetailActivity.class, detailIntent);
        TextView handle = detail.findViewById(R.id.three_opertion_tv);
        assertTrue(LoginSupport.idleUntil(() -> handle.getVisibility() == View.VISIBLE));
        assertEquals("隐患描述：消防通道堆放杂物", ((TextView) detail.findViewById(R.id.tv_yhms)).getText().toString());
        assertEquals("处理", handle.getText().toString());
        handle.performClick();

        SafeManageFormChildActivity form = open(SafeManageFormChildActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 2));
        ((EditText) fields.getChildAt(0).findViewById(R.id.type_2_value)).setText("杂物已清走");
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(form::isFinishing));

        JsonObject handled = hazard(1);
        assertEquals("done", handled.get("state").getAsString());
        assertEquals("杂物已清走", handled.get("v_result").getAsString());
        assertEquals("101", handled.get("handledBy").getAsString());
    }

    @Test
    public void hazardLeftUnhandledNeedsAReason() {
        SafeManageNoOperationAcitivity leave = open(SafeManageNoOperationAcitivity.class, new Intent().putExtra("i_defins_id", "1"));
        leave.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());

        ((EditText) leave.findViewById(R.id.no_oper_edit)).setText("通道本周改造");
        leave.findViewById(R.id.common_title_tv_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(leave::isFinishing));
        assertEquals("通道本周改造", hazard(1).get("v_result").getAsString());
        assertEquals("done", hazard(1).get("state").getAsString());
    }

    @Test
    public void handlingFormRefusesAnEmptyResult() {
        JsonObject seeded = hazard(1);
        SafeManageFormChildActivity form = open(SafeManageFormChildActivity.class, new Intent()
                .putExtra("act_proIns_id", "1").putExtra("i_def_id", "1").putExtra("i_defins_id", "1")
                .putExtra("i_ndns_id", "1").putExtra("i_action_id", "2"));
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 2));
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("处理结果为必填项", ShadowToast.getTextOfLatestToast());
        assertEquals("open", hazard(1).get("state").getAsString());
    }
}
