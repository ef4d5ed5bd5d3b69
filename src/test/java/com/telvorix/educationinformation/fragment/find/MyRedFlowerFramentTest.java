/*
 * Hosts the red-flower fragment in a bare AppCompatActivity against the stub server with a teacher
 * logged in. It waits until server data has reached the view, then checks the fixed labels, a "-1"
 * entry and the teacher's name in the header.
 */
package com.telvorix.educationinformation.fragment.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My red flowers: the teacher's name in the header and the flower records from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyRedFlowerFramentTest {

    /**
     * Each test starts the stub server, resets its data and logs in as the teacher, so it sees the
     * same seeded rows.
     */
    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void listsTheTeachersFlowerRecords() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment is created with an empty string argument and added with commitNow, so its
        // view exists as soon as the transaction returns.
        MyRedFlowerFrament fragment = MyRedFlowerFrament.newInstance("");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // "兑换礼品" is used as the signal that the screen is filled; the later checks run only after
        // it appears.
        LoginSupport.idleUntil(() -> find(fragment.getView(), "兑换礼品") != null);
        assertNotNull(find(fragment.getView(), "发布动态"));
        assertNotNull(find(fragment.getView(), "-1"));
        TextView name = fragment.getView().findViewById(R.id.tv_teacher_name);
        assertEquals("王丽", name.getText().toString());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly.
     * contentEquals compares against the CharSequence, so styled text matches as well. A null view
     * yields null, so it can be called before the fragment has a view.
     */
    private static View find(View view, String text) {
        if (view == null) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
