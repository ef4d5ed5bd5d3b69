package com.telvorix.educationinformation.activity.contactlist;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ContactActivity;
import com.telvorix.educationinformation.activity.officework.message.MessagesTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContactListTest {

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
        View firstClass = classes.getChildAt(0);
        firstClass.findViewById(R.id.fm_sub_contact_level_two_group_item_view).performClick();
        // the class's three students, in below it
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(classes).contains("张小明")
                && MessagesTest.texts(classes).contains("刘小红") && MessagesTest.texts(classes).contains("陈可可")));
        assertTrue(!MessagesTest.texts(classes).contains("杨乐乐"));
    }
}
