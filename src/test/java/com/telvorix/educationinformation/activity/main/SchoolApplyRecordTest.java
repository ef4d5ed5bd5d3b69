/*
 * Checks the user's list of school applications and the state screen for a single application.
 * Both lead back to the join form when a refused application is made again. Setup logs in as the
 * user with one waiting and one refused application. The list test waits for the rows, lays out
 * the RecyclerView so that rows get view holders, and then checks the row at position 1 as refused
 * and the row at position 2 as waiting. The state test builds a refused SchoolApplyStateBean
 * itself. assertSchoolForm is the check both tests share for the next screen.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.SchoolApplyStateBean;
import com.telvorix.educationinformation.bean.SchoolBaseBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The user's applications to schools, their states, and applying again after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class SchoolApplyRecordTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.login("13800000004", LoginSupport.PASSWORD); // 陈晨: one application waiting, one refused
    }

    @Test
    public void theRecordsShowEachStateAndARefusedOneCanBeMadeAgain() {
        ApplySchoolRecordActivity screen = Robolectric.buildActivity(ApplySchoolRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.my_recycleview);
        // The adapter and its rows arrive later, so the test idles until at least three rows
        // exist.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3));
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls the lookups below return null. The 2000-pixel height leaves room for the rows
        // read here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        View refused = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("阳光幼儿园", text(refused, R.id.school_name));
        assertEquals("已拒绝", text(refused, R.id.state_tv));
        assertEquals("2026-11-21 08:30", text(refused, R.id.time_tv));
        View waiting = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("审核中", text(waiting, R.id.state_tv));
        // Only the refused row offers the reapply action. On the waiting row it is GONE.
        assertEquals(View.GONE, waiting.findViewById(R.id.reapply_tv).getVisibility());

        refused.findViewById(R.id.reapply_tv).performClick();
        assertSchoolForm(LoginSupport.nextScreen(screen));
    }

    @Test
    public void aRefusedStateOffersToApplyAgain() {
        SchoolApplyStateBean refused = new SchoolApplyStateBean();
        // Status 2 is the state that the screen shows as refused, as asserted below.
        refused.setStatus(2);
        refused.setSchoolName("阳光幼儿园");
        // schoolId is set through reflection by its field name, so renaming that field breaks this
        // test.
        ReflectionHelpers.setField(refused, "schoolId", 1);
        ChooseSchoolStateActivity screen = Robolectric.buildActivity(ChooseSchoolStateActivity.class,
                new Intent().putExtra("apply", refused)).setup().get();
        assertEquals("已拒绝", JoinSchoolTest.text(screen, R.id.state_tv));
        assertEquals("加入【阳光幼儿园】的申请已被拒绝", JoinSchoolTest.text(screen, R.id.info_tv));

        screen.findViewById(R.id.re_apply_btn).performClick();
        assertSchoolForm(LoginSupport.nextScreen(screen));
    }

    /**
     * The next screen must be the join form with the school, including its three roles.
     */
    private static void assertSchoolForm(Intent next) {
        assertEquals(AddSchoolActivityNext.class.getName(), next.getComponent().getClassName());
        SchoolBaseBean school = (SchoolBaseBean) next.getSerializableExtra("schoolBaseBean");
        assertEquals("阳光幼儿园", school.getSchoolname());
        assertEquals(3, school.getRoles().size());
    }

    /**
     * Reads a TextView found under the given row or view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
