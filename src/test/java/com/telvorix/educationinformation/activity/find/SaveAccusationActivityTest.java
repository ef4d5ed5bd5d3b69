/*
 * Drives the report screen under Robolectric against the stub server, with a teacher logged in,
 * and checks what lands in the server's "accusations" rows. open() builds the screen with objectId
 * 1 and type 1. It then drains the main looper so the reason list is filled before any row is
 * searched. row() and holds() find a list row by its visible text by walking the view tree
 * recursively, and other tests in this package reuse them. A report is expected only once a reason
 * is chosen, and under 其他 only when the typed text is not empty.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Reporting a production: a reason from the list, or one of the user's own words under 其他. */
@RunWith(RobolectricTestRunner.class)
public class SaveAccusationActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        // Reset comes after start, so each test counts rows from the stub's seeded state rather
        // than from rows an earlier test wrote. The size()==1 checks below depend on this.
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void reportsAProductionWithTheChosenReason() {
        SaveAccusationActivity screen = open();
        row(screen, "人身攻击").performClick();
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        // The save has not finished when the click returns, so the test polls until exactly one
        // row exists before it reads index 0.
        LoginSupport.idleUntil(() -> StubServerSupport.rows("accusations").size() == 1);
        JsonObject saved = StubServerSupport.rows("accusations").get(0);
        assertEquals("人身攻击", saved.get("content").getAsString());
        // objectId 1 is the extra that open() put on the intent, carried through to the saved row.
        assertEquals(1, saved.get("objectId").getAsInt());
        assertEquals(1, saved.get("accusationUserid").getAsInt());
        // idleUntil returns whether its condition became true, so a screen that never finishes
        // after the save fails here.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
    }

    @Test
    public void sendsNothingWithoutAReasonOrWithAnEmptyOther() {
        SaveAccusationActivity screen = open();
        // First press with no reason chosen at all, then 其他 with empty text. Neither may add a
        // row.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        row(screen, "其他").performClick();
        ((EditText) screen.findViewById(R.id.save_accusation_edit)).setText("");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // Plain idle rather than idleUntil, because the expected outcome is that nothing happens.
        // Draining the looper lets any queued save run before the count of zero is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, StubServerSupport.rows("accusations").size());

        ((EditText) screen.findViewById(R.id.save_accusation_edit)).setText("冒用他人照片");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        LoginSupport.idleUntil(() -> StubServerSupport.rows("accusations").size() == 1);
        assertEquals("冒用他人照片", StubServerSupport.rows("accusations").get(0).get("content").getAsString());
    }

    private static SaveAccusationActivity open() {
        Intent intent = new Intent().putExtra("objectId", 1).putExtra("type", 1);
        SaveAccusationActivity screen = Robolectric.buildActivity(SaveAccusationActivity.class, intent).setup().get();
        // The reason list can be filled by posted work after setup(), so the looper is drained
        // before row() looks for a row.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The list row holding the given text. */
    static View row(android.app.Activity screen, String text) {
        // Only the list's direct children are scanned. A text that is in no current child ends in
        // an AssertionError naming it.
        ViewGroup list = screen.findViewById(R.id.fm_sub_contact_level_two_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search, true if the view is a TextView whose whole text equals text, or if any
     * descendant is. Example: a row layout holding a TextView "人身攻击" matches "人身攻击", but not "人身",
     * since contentEquals needs the full text.
     */
    static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
