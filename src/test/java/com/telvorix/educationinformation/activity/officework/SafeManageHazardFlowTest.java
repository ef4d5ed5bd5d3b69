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
}
