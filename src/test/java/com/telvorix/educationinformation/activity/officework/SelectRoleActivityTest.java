/*
 * Drives the group picker as a logged-in teacher against the stub server. It waits for the group
 * list to load, taps one row and confirms with the title button. It then checks the single group
 * handed back in the result intent's "select" extra.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectRoleActivityTest {

    @Test
    public void aGroupOfTheSchoolIsChosen() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        SelectRoleActivity screen = open(SelectRoleActivity.class, new Intent());
        ListView groups = screen.findViewById(R.id.pull_list);
        // The list fills asynchronously, so the looper is idled until at least four rows exist;
        // index 2 must exist before it is clicked.
        assertTrue(LoginSupport.idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() >= 4));
        View row = groups.getAdapter().getView(2, null, groups);
        // The row view is built through the adapter and passed with position and id both 2, the
        // values the list's item listener receives.
        groups.performItemClick(row, 2, 2);
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        List<?> chosen = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("select");
        assertEquals(1, chosen.size());
        assertEquals("教学部", ((AddressListItemData) chosen.get(0)).getName());
    }
}
