/*
 * Exercises the two-level teacher picker for one school, passed in as "schoolData". The screen
 * loads three departments from the stub server and returns the picks when the title button is
 * pressed. One test picks a single teacher inside a department and reads "teaSelectedList". The
 * other picks a whole department row, reopens the screen with that result fed back as
 * "roleSelectedList", confirms again without touching anything, and checks the department comes
 * back only once.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectedTeacherTwoActivityTest {

    @Test
    public void aTeacherIsPickedFromHerDepartment() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        AddressListItemData school = new AddressListItemData();
        // Only the school's id is filled in; the screen gets no other school fields.
        school.setItemId(1);
        SelectedTeacherTwoActivity screen = open(SelectedTeacherTwoActivity.class, new Intent().putExtra("schoolData", school));
        ExpandableListView depts = screen.findViewById(R.id.fm_sub_contact_level_two_list);
        assertTrue(LoginSupport.idleUntil(() -> depts.getExpandableListAdapter() != null
                && depts.getExpandableListAdapter().getGroupCount() == 3));
        // Expanding group 1 starts the load of that department's members; the adapter is captured
        // right after and expected to report two children once they arrive.
        depts.expandGroup(1);
        ExpandableListAdapter adapter = depts.getExpandableListAdapter();
        assertTrue(LoginSupport.idleUntil(() -> adapter.getChildrenCount(1) == 2));

        // The child row is built from the adapter, and the click goes to its inner layout rather
        // than through the list's item click, so the listener the adapter sets on that layout
        // makes the selection.
        adapter.getChildView(1, 0, false, null, depts).findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll).performClick();
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // The cast to ArrayList matches the extra's runtime type; one entry means only the clicked
        // teacher was returned.
        ArrayList<?> teachers = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("teaSelectedList");
        assertEquals(1, teachers.size());
        assertEquals("李芳", ((AddressListItemData) teachers.get(0)).getName());
    }

    @Test
    public void aRoleChosenEarlierComesBackOnceWhenConfirmedAgain() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        AddressListItemData school = new AddressListItemData();
        school.setItemId(1);
        // Null on the first pass, so the first visit opens with no earlier selection.
        ArrayList<?> roles = null;
        // The first visit selects a department and confirms; the second starts from the list the
        // first returned and confirms it unchanged.
        for (int visit = 0; visit < 2; visit++) {
            SelectedTeacherTwoActivity screen = open(SelectedTeacherTwoActivity.class, new Intent()
                    .putExtra("schoolData", school).putExtra("roleSelectedList", roles));
            ExpandableListView depts = screen.findViewById(R.id.fm_sub_contact_level_two_list);
            assertTrue(LoginSupport.idleUntil(() -> depts.getExpandableListAdapter() != null
                    && depts.getExpandableListAdapter().getGroupCount() == 3));
            // Only the first visit clicks group row 1, on its header view rather than a child; the
            // second visit depends on the preselection carried in.
            if (visit == 0) {
                depts.getExpandableListAdapter().getGroupView(1, false, null, depts)
                        .findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll).performClick();
            }
            screen.findViewById(R.id.common_title_tv_btn).performClick();
            // Each visit overwrites roles with its own result, so after the loop it holds the
            // second visit's answer.
            roles = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("roleSelectedList");
        }
        // If the carried-in department were added a second time on confirm, this list would hold
        // two entries.
        assertEquals(1, roles.size());
    }
}
