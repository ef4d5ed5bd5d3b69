/*
 * Checks the student picker after a teacher login. The class list loads from the stub server with
 * three classes, and expanding the first class loads its three students. Tapping one student
 * finishes the screen with RESULT_OK and puts the student in the "bean" extra, with its own id and
 * its class's id and name.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectStudentActivityTest {

    @Test
    public void aStudentIsPickedFromTheClassesOfTheSchool() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        SelectStudentActivity screen = open(SelectStudentActivity.class, new Intent());
        ExpandableListView classes = screen.findViewById(R.id.fm_sub_select_student_list);
        assertTrue(LoginSupport.idleUntil(() -> classes.getExpandableListAdapter() != null
                && classes.getExpandableListAdapter().getGroupCount() == 3));
        classes.expandGroup(0);
        // Expanding a group starts a separate load of its children, so the test waits again until
        // group 0 reports three children.
        assertTrue(LoginSupport.idleUntil(() -> classes.getExpandableListAdapter().getChildrenCount(0) == 3));

        // With only group 0 expanded, flat position 0 is its header and 1 its first child, so
        // position 2 is the second student; the null view means no row is built first.
        classes.performItemClick(null, 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AddressListItemData student = (AddressListItemData) shadowOf(screen).getResultIntent().getSerializableExtra("bean");
        // getItemId is compared through intValue because the assertion needs a primitive, while
        // getClassId is compared directly.
        assertEquals(1002, student.getItemId().intValue());
        assertEquals(11, student.getClassId());
        assertEquals("小一班", student.getClassName());
    }
}
