/*
 * Checks the monitoring screen that lists dynamics hidden for a sensitive word. The local find()
 * searches only visible views, so a row that is gone or hidden counts as absent. One test waits
 * for the flagged text, presses that row's show button and waits for the text to disappear. It
 * then reads the third stub dynamic's "shown" flag. The other test recreates the activity and
 * expects the flagged dynamic to be listed again.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;

/** Public-opinion monitoring: the dynamics hidden for a sensitive word (also after a rotation), shown again from the list. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveActivityTest {
    /**
     * The same text the feed test expects to be left out of the feed.
     */
    private static final String FLAGGED = "周末有人一起去赌博吗";

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void listsAFlaggedDynamicAndShowsItAgain() {
        SensitiveActivity screen = Robolectric.buildActivity(SensitiveActivity.class).setup().get();
        // The decor view is the search root, so the whole window is scanned, not only the content
        // view.
        View root = screen.getWindow().getDecorView();
        LoginSupport.idleUntil(() -> find(root, FLAGGED) != null);
        View row = find(root, FLAGGED);
        assertTrue(row != null);
        while (row.findViewById(R.id.sensitive_item_show) == null) row = (View) row.getParent();
        row.findViewById(R.id.sensitive_item_show).performClick();

        LoginSupport.idleUntil(() -> find(root, FLAGGED) == null);
        assertFalse(find(root, FLAGGED) != null);
        // Index 2 is the flagged dynamic in the stub. Its shown flag turning 1 is the server-side
        // effect of the press.
        JsonObject dynamic = StubServerSupport.rows("dynamics").get(2);
        assertEquals(1, dynamic.get("shown").getAsInt());
    }

    @Test
    public void theFlaggedDynamicIsListedAgainAfterARotation() {
        ActivityController<SensitiveActivity> screen = Robolectric.buildActivity(SensitiveActivity.class).setup();
        // After recreate(), screen.get() returns the new instance, so each lambda calls get()
        // itself instead of holding the old activity.
        assertTrue(LoginSupport.idleUntil(() -> find(screen.get().getWindow().getDecorView(), FLAGGED) != null));
        screen.recreate();
        assertTrue(LoginSupport.idleUntil(() -> find(screen.get().getWindow().getDecorView(), FLAGGED) != null));
    }

    /** The shown text view holding the text, or null. */
    private static View find(View view, String text) {
        // A view that is not visible ends the search for its whole subtree, so text inside a
        // hidden parent is not found, unlike with holds().
        if (view.getVisibility() != View.VISIBLE) return null;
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
