package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting a hazard through its form: the form the server gives, the hazard place picked from
 * the type list with its handler filled in by the server, and the form's required fields.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeManageReportTest {

    @BeforeClass
    public static void startServer() {
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    private static String value(ListView fields, int row, int id) {
        return ((TextView) fields.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void placePickedFromTheTypeListFillsItsHandler() {
        SafeManageFormActivity form = Robolectric.buildActivity(SafeManageFormActivity.class,
                new Intent().putExtra("moduleName", "上报隐患")).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        assertEquals("隐患位置", value(fields, 0, R.id.type_5_title));

        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("隐患位置为必填项", ShadowToast.getTextOfLatestToast());

        fields.getChildAt(0).findViewById(R.id.type_5_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SafeManageTypeListActivity.class.getName(), pick.intent.getComponent().getClassName());
        SafeManageTypeListActivity types = Robolectric.buildActivity(SafeManageTypeListActivity.class, pick.intent).setup().get();
        RecyclerView places = types.findViewById(R.id.safe_manage_list_recyclerview);
        assertTrue(LoginSupport.idleUntil(() -> places.getChildCount() > 0));
        assertEquals("教学楼>消防通道", ((TextView) places.getChildAt(0).findViewById(R.id.oneLevel_tv)).getText().toString());
        places.getChildAt(0).findViewById(R.id.lin_id).performClick();
        assertTrue(types.isFinishing());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());

        assertTrue(LoginSupport.idleUntil(() -> "李芳".equals(value(fields, 3, R.id.type_5_value))));
        assertEquals("教学楼>消防通道", value(fields, 0, R.id.type_5_value));
        ((EditText) fields.getChildAt(1).findViewById(R.id.type_2_value)).setText("消防通道堆放纸箱");
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("照片为必填项", ShadowToast.getTextOfLatestToast());
    }
}
