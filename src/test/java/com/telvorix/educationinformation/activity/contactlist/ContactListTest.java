/*
 * Drives the contacts screen, its class and department lists, and the contact search against the
 * stub server as the seeded teacher. The class runs on a tall screen of 400 by 1600 dp, so more
 * rows of each RecyclerView are laid out at once. Tests marked with the phone qualifiers check
 * layout on a 360 dp wide xhdpi screen, where 360 dp at a density of 2 gives 720 px. Many tests
 * tap a row or a search button and then idle until a name appears or disappears, because each
 * expansion and each search answer arrives from the server.
 */
package com.telvorix.educationinformation.activity.contactlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ContactActivity;
import com.telvorix.educationinformation.activity.officework.message.MessagesTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContactListTest {

    /**
     * Each test starts from a reset stub server and a fresh teacher login.
     */
    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void classOfTheSchoolOpensToItsStudents() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        RecyclerView classes = screen.findViewById(R.id.fm_sub_contact_level_two_list);
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(classes).contains("小一班")));
        ViewGroup entry = screen.findViewById(R.id.fm_sub_contact_level_one_search);
        assertEquals("搜索", ((TextView) entry.getChildAt(0)).getHint().toString());
        View firstClass = classes.getChildAt(0);
        // Clicking the first class's group view expands it in place.
        firstClass.findViewById(R.id.fm_sub_contact_level_two_group_item_view).performClick();
        // the class's three students, in below it
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(classes).contains("张小明")
                && MessagesTest.texts(classes).contains("刘小红") && MessagesTest.texts(classes).contains("陈可可")));
        // 杨乐乐 is in 小二班, so she must not appear while only 小一班 is open.
        assertTrue(!MessagesTest.texts(classes).contains("杨乐乐"));
        // a student's phone icon dials the parent
        ScreenText.tap(ScreenText.row(screen, "张小明").findViewById(R.id.fm_sub_contact_common_child_item_phone));
        assertEquals("tel:13700000001", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** On the phone's screen a class's row, as wide as the screen, opens it; a student's row, its icons at the right edge, opens the card. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aClassRowOpensAndAStudentRowOpensTheCard() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "小一班"));
        // At xhdpi the 360 dp screen is 720 px wide, so the class row spans the full width.
        assertEquals(720, ScreenText.row(screen, "小一班").getWidth());
        ScreenText.tap(ScreenText.row(screen, "小一班"));
        assertTrue(ScreenText.waitFor(screen, "张小明"));
        View student = ScreenText.row(screen, "张小明");
        assertEquals(720, student.getWidth());
        // The message icon ends 20 px short of the row's right edge, which is 10 dp at xhdpi.
        assertEquals(700, student.findViewById(R.id.fm_sub_contact_common_child_item_message).getRight());
        // Tapping the row outside its icons opens the student card.
        ScreenText.tap(student);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactStudentInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1001, card.getIntExtra("studentId", 0));
    }

    /** On the phone's screen the 学生 and 老师 tabs show their words and turn the pages. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStudentAndTeacherTabsTurnThePages() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ViewPager pages = screen.findViewById(R.id.sub_contact_master_viewpager);
        ScreenText.tap(ScreenText.find(ScreenText.root(screen), "老师"));
        // Page 0 holds the students and page 1 the teachers.
        assertEquals(1, pages.getCurrentItem());
        ScreenText.tap(ScreenText.find(ScreenText.root(screen), "学生"));
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void searchFindsAStudentByNameAndOpensTheDetail() {
        // a teacher of two schools: the contacts list her schools, their search entry opens the search
        StubServerSupport.insert("teachers", "teacherid", "{\"teacherid\":101,\"usersid\":1,\"schoolid\":2,\"schoolname\":\"星星幼儿园\",\"name\":\"王丽\"}");
        LoginSupport.loginAsTeacher();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(contacts, "星星幼儿园"));
        ViewGroup entry = contacts.findViewById(R.id.fm_sub_contact_level_one_search);
        assertEquals("搜索", ((TextView) entry.getChildAt(0)).getHint().toString());
        // Clicking the entry only starts ContactSearchActivity; the test builds that activity
        // itself from the started intent.
        entry.performClick();
        ContactSearchActivity screen = Robolectric.buildActivity(ContactSearchActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        EditText keyword = screen.findViewById(R.id.club_friend_chat_search_dialog_text);
        View search = screen.findViewById(R.id.club_friend_chat_search_dialog_cancle);
        // With an empty keyword the search is refused with a toast.
        ScreenText.tap(search);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // A keyword that contains a symbol such as ! is rejected with its own toast.
        keyword.setText("小红!");
        ScreenText.tap(search);
        assertEquals("不能包含特殊字符", ShadowToast.getTextOfLatestToast());
        keyword.setText("小红");
        ScreenText.tap(search);
        ListView results = screen.findViewById(R.id.club_friend_chat_search_dialog_list);
        // The test waits for the list to get an adapter, then expects exactly one match for 小红.
        assertTrue(LoginSupport.idleUntil(() -> results.getAdapter() != null));
        assertEquals(1, results.getAdapter().getCount());
        // the found row's phone icon dials the student's parent
        ScreenText.root(screen);
        ScreenText.tap(results.getChildAt(0).findViewById(R.id.fm_sub_contact_common_child_item_phone));
        // The found student is 1002, whose parent number is 13700000002.
        assertEquals("tel:13700000002", shadowOf(screen).getNextStartedActivity().getDataString());
        // performItemClick with a null view still reaches the list's item listener for position 0.
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactStudentInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("studentId", 0));
    }

    /** On the phone's screen a search that finds nobody lists nobody, not the last search's rows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSearchThatFindsNobodyListsNobody() {
        StubServerSupport.insert("teachers", "teacherid", "{\"teacherid\":101,\"usersid\":1,\"schoolid\":2,\"schoolname\":\"星星幼儿园\",\"name\":\"王丽\"}");
        LoginSupport.loginAsTeacher();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(contacts, "星星幼儿园"));
        ScreenText.tap(contacts, R.id.fm_sub_contact_level_one_search);
        ContactSearchActivity screen = Robolectric.buildActivity(ContactSearchActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        EditText keyword = screen.findViewById(R.id.club_friend_chat_search_dialog_text);
        keyword.setText("小红");
        // Here the id named cancle is the button the test taps to run the search.
        ScreenText.tap(screen, R.id.club_friend_chat_search_dialog_cancle);
        assertTrue(ScreenText.waitFor(screen, "刘小红"));
        keyword.setText("无此人");
        ScreenText.tap(screen, R.id.club_friend_chat_search_dialog_cancle);
        // 暂无内容 is the empty-state text, so an answer with no match switches the screen to its
        // empty state.
        assertTrue(ScreenText.waitFor(screen, "暂无内容"));
        assertTrue(!ScreenText.shows(screen, "刘小红"));
    }

    /** A class opened again from its kept list while the next class's students still load: those students come in below their own class. */
    @Test
    public void studentsLoadingWhileAClassAboveOpensComeInBelowTheirOwnClass() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "小一班"));
        // Opening 小一班 loads its three students, and tapping it again closes the class and keeps
        // its list.
        ScreenText.tap(ScreenText.row(screen, "小一班"));
        assertTrue(ScreenText.waitFor(screen, "陈可可"));
        ScreenText.tap(ScreenText.row(screen, "小一班"));
        assertTrue(LoginSupport.idleUntil(() -> !ScreenText.shows(screen, "陈可可")));
        // The request for 小二班 is still out when 小一班 is reopened on the next line from its kept
        // list, which adds three rows above 小二班.
        ScreenText.tap(ScreenText.row(screen, "小二班"));
        ScreenText.tap(ScreenText.row(screen, "小一班"));
        assertTrue(ScreenText.waitFor(screen, "杨乐乐"));
        // The tops give the final order: 小一班's student 陈可可, then 小二班, then 小二班's student 杨乐乐. So
        // the late answer landed under its own class even though rows were added above it.
        assertTrue(ScreenText.row(screen, "陈可可").getTop() < ScreenText.row(screen, "小二班").getTop());
        assertTrue(ScreenText.row(screen, "小二班").getTop() < ScreenText.row(screen, "杨乐乐").getTop());
    }

    @Test
    public void departmentOpensToItsTeachers() {
        // the way in: the contacts screen, then the teachers of a chosen school
        Robolectric.buildActivity(ContactActivity.class).setup();
        // The teachers screen lists the departments of school 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTeacherActivity.class).putExtra("selectedSchoolId", 1);
        ContactTeacherActivity screen = Robolectric.buildActivity(ContactTeacherActivity.class, intent).setup().get();
        RecyclerView depts = screen.findViewById(R.id.fm_sub_contact_level_two_list);
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(depts).contains("园务办公室")));
        depts.getChildAt(0).findViewById(R.id.fm_sub_contact_level_two_group_item_view).performClick();
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(depts).contains("王丽")));
        // 赵敏 is not in 园务办公室, so her absence shows that only the opened department's teachers are
        // listed.
        assertTrue(!MessagesTest.texts(depts).contains("赵敏"));
        assertEquals(720, ScreenText.row(screen, "王丽").getWidth());
    }

    /** A department opened again from its kept list while the next one's teachers still load: those teachers come in below their own department. */
    @Test
    public void teachersLoadingWhileADepartmentAboveOpensComeInBelowTheirOwnDepartment() {
        Robolectric.buildActivity(ContactActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTeacherActivity.class).putExtra("selectedSchoolId", 1);
        ContactTeacherActivity screen = Robolectric.buildActivity(ContactTeacherActivity.class, intent).setup().get();
        assertTrue(ScreenText.waitFor(screen, "园务办公室"));
        // The taps follow the same order as the class test: open, close, start 教学部, then reopen
        // 园务办公室 from its kept list while 教学部's teachers are still loading.
        ScreenText.tap(ScreenText.row(screen, "园务办公室"));
        assertTrue(ScreenText.waitFor(screen, "王丽"));
        ScreenText.tap(ScreenText.row(screen, "园务办公室"));
        assertTrue(LoginSupport.idleUntil(() -> !ScreenText.shows(screen, "王丽")));
        ScreenText.tap(ScreenText.row(screen, "教学部"));
        ScreenText.tap(ScreenText.row(screen, "园务办公室"));
        assertTrue(ScreenText.waitFor(screen, "李芳"));
        // 王丽 of 园务办公室 must sit above 教学部, and 教学部's 李芳 below it.
        assertTrue(ScreenText.row(screen, "王丽").getTop() < ScreenText.row(screen, "教学部").getTop());
        assertTrue(ScreenText.row(screen, "教学部").getTop() < ScreenText.row(screen, "李芳").getTop());
    }
}
