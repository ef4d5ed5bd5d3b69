/*
 * Opens the archive form for two staff logins, waits until it has loaded its choice data, and
 * drives edits and the commit button. The update case picks a duty from a popup, returns a new
 * address from the edit screen by hand, and checks the stored archive. The other case checks which
 * message first refuses a commit.
 */
package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.main.JoinSchoolTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Completing a staff member's archive at the school: the stored archive shown, edited and saved; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesInfoTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void theArchiveIsShownEditedAndSaved() {
        LoginSupport.login("13800000002", LoginSupport.PASSWORD); // 李芳, archive stored
        ArchivesInfoActivity screen = open(true);
        // text is the helper from JoinSchoolTest; both values come from the stored archive shown
        // on opening.
        assertEquals("李芳", text(screen, R.id.xm));
        assertEquals("幸福路12号", text(screen, R.id.xzz));

        screen.findViewById(R.id.zw_ll).performClick();
        ListView duties = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.change_popwindow_listview);
        // Position 3 of the duty popup is picked; the saved duty is checked below.
        duties.performItemClick(null, 3, 0); // 保育员
        screen.findViewById(R.id.xzz_ll).performClick();
        // The address row starts the edit screen with the current value; its result is delivered
        // by hand, with the new address under the nc key.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals("幸福路12号", edit.getStringExtra("nc_tv"));
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("nc", "光明路3号"));
        screen.findViewById(R.id.commit_btn).performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals("完善信息成功", ShadowToast.getTextOfLatestToast());
        JsonObject archive = StubServerSupport.rows("teacherArchives").get(0);
        assertEquals("保育员", archive.get("duty").getAsString());
        assertEquals("光明路3号", archive.get("address").getAsString());
        // The ethnic field was not touched, so the saved archive must keep the stored value.
        assertEquals("汉族", archive.get("ethnic").getAsString());
    }

    @Test
    public void anEmptyFieldOrAMissingPhotoIsRefused() {
        LoginSupport.loginAsTeacher(); // 王丽, no archive yet
        ArchivesInfoActivity empty = open(false);
        empty.findViewById(R.id.commit_btn).performClick();
        // With nothing filled in, the first message shown is the gender one.
        assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());

        // A second login in the same test: this staff member has every field stored, so the commit
        // gets past the field checks and is refused for the missing photo.
        LoginSupport.login("13800000002", LoginSupport.PASSWORD); // every field stored, but no photo
        ArchivesInfoActivity first = open(false);
        first.findViewById(R.id.commit_btn).performClick();
        assertEquals("请上传证件照", ShadowToast.getTextOfLatestToast());
        // The refused commit leaves the screen open.
        assertTrue(!first.isFinishing());
    }

    /**
     * isUpdate says whether the form is opened to update the stored archive; the wait reads the
     * private selectData field by reflection until the form's choice data has loaded.
     */
    private static ArchivesInfoActivity open(boolean update) {
        ArchivesInfoActivity screen = Robolectric.buildActivity(ArchivesInfoActivity.class,
                new Intent().putExtra("isUpdate", update)).setup().get();
        assertTrue(LoginSupport.idleUntil(() -> ReflectionHelpers.getField(screen, "selectData") != null));
        return screen;
    }
}
