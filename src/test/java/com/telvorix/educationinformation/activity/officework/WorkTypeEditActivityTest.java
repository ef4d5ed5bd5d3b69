/*
 * Tests for the screen that edits the work tab's modules. The title button toggles edit mode, and
 * leaving edit mode saves two comma-separated id lists, one for "my" modules and one for
 * recommended modules, in the app's shared preferences. A second test taps a module outside edit
 * mode and checks which screen it starts.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.SmsNoticeActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the work tab's modules: moving one out of "my" modules and saving the order; opening a module. */
@RunWith(RobolectricTestRunner.class)
public class WorkTypeEditActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * Reads a saved value from the app's "TYY" preferences, giving null if the key was never
     * written.
     */
    private static String saved(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TYY", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void aModuleMovedToTheRecommendedOnesIsSavedOnDone() {
        WorkTypeEditActivity screen = NoticeActivityTest.open(WorkTypeEditActivity.class, new Intent());
        // The first click enters edit mode, where tapping a module's image moves it. The second
        // click leaves edit mode, saves, and sets the label back to "编辑".
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        GridView mine = screen.findViewById(R.id.work_type_edit_my);
        ScreenText.root(screen);
        mine.getChildAt(0).findViewById(R.id.work_type_edit_item_image).performClick();
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("编辑", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.common_title_tv_btn));
        // The moved module, id 0, is now first in the recommended list.
        assertTrue(saved("WORK_SAVE_RECO_MODE_LIST").startsWith("0,"));
        // Commas are added around the list so ",0," matches 0 at the start, middle or end, but
        // never inside ids such as 10.
        assertTrue(!("," + saved("WORK_SAVE_MODE_LIST") + ",").contains(",0,"));

        WorkTypeEditActivity again = NoticeActivityTest.open(WorkTypeEditActivity.class, new Intent());
        ScreenText.root(again);
        GridView mineAgain = again.findViewById(R.id.work_type_edit_my);
        // A fresh screen reads the saved lists back, so the module now first in mine comes from
        // storage and not from the old screen.
        assertEquals("校园直播", NoticeActivityTest.text(mineAgain.getChildAt(0), R.id.work_type_edit_item_re));
    }

    @Test
    public void tappingAModuleOpensItsScreen() {
        WorkTypeEditActivity screen = NoticeActivityTest.open(WorkTypeEditActivity.class, new Intent());
        GridView mine = screen.findViewById(R.id.work_type_edit_my);
        ScreenText.root(screen);
        // Outside edit mode, tapping the item layout opens the module instead of moving it.
        mine.getChildAt(0).findViewById(R.id.work_type_edit_item_layout).performClick();
        assertEquals(SmsNoticeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
