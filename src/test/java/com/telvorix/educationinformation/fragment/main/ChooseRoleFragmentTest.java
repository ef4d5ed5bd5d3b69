package com.telvorix.educationinformation.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseRoleFragmentTest {

    @Test
    public void aTeacherWithSeveralRolesPicksOneAndTheMainScreenOpens() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ChooseRoleFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = host.findViewById(R.id.pull_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View teacherRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.fm_sub_contact_level_one_list_item_name);
            if (name != null && "教师".equals(name.getText().toString())) teacherRow = list.getChildAt(i);
        }
        teacherRow.performClick();

        assertTrue(LoginSupport.idleUntil(host::isFinishing));
        assertEquals(2, CommonUtils.getInt(host, "CFG_LOGINROLEID", 0));
        assertEquals("com.telvorix.educationinformation.activity.main.MainActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
