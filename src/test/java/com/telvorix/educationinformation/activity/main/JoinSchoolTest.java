/*
 * Walks through joining a school as user 13800000004, who has none yet. AddSchoolActivity takes a
 * typed or scanned school code and, when the server knows it, starts AddSchoolActivityNext; that
 * form collects name, role, department and classes and submits an application, which is stored as
 * a row in schoolApplies and leads to ChooseSchoolStateActivity. The helpers act for the user:
 * openForm runs the code screen and builds the form from the Intent it starts, enterName answers
 * the name screen through receiveResult, and choose picks an item from the latest popup list.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Joining a school by its code: the school found, the application form, the application stored and shown under review. */
@RunWith(RobolectricTestRunner.class)
public class JoinSchoolTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.login("13800000004", LoginSupport.PASSWORD); // 陈晨, no school yet
    }

    @Test
    public void aUserWithoutSchoolAppliesToJoinBySchoolCode() {
        AddSchoolActivityNext form = openForm("YG0001");
        assertEquals("阳光幼儿园", text(form, R.id.school_name_tv));
        assertEquals("幸福路1号", text(form, R.id.school_location_tv));

        enterName(form, "陈晨");
        choose(form, R.id.role_layout, 1);  // 教师
        choose(form, R.id.dept_layout, 1);  // 教学部
        form.findViewById(R.id.bzr_class_layout).performClick();
        Intent classes = shadowOf(form).getNextStartedActivity();
        // The class picker is answered as if it returned class 11, 小一班, as ids and names.
        shadowOf(form).receiveResult(classes, Activity.RESULT_OK, new Intent().putExtra("deptIds", "11").putExtra("deptNames", "小一班"));
        form.findViewById(R.id.login_btnEnter).performClick();

        Intent state = LoginSupport.nextScreen(form);
        assertEquals(ChooseSchoolStateActivity.class.getName(), state.getComponent().getClassName());
        // The newest application is the last row; user 4 and status 0 show a fresh application
        // from this user.
        JsonObject apply = last(StubServerSupport.rows("schoolApplies"));
        assertEquals("陈晨", apply.get("userName").getAsString());
        assertEquals(4, apply.get("userId").getAsInt());
        assertEquals("教师", apply.get("roleName").getAsString());
        assertEquals("教学部", apply.get("deptName").getAsString());
        assertEquals("小一班", apply.get("eduUnitName").getAsString());
        assertEquals(0, apply.get("status").getAsInt());

        // The state screen is built from the very Intent the form started and must show the
        // pending state and the school's name.
        ChooseSchoolStateActivity screen = Robolectric.buildActivity(ChooseSchoolStateActivity.class, state).setup().get();
        assertEquals("审核中", text(screen, R.id.state_tv));
        assertEquals("加入【阳光幼儿园】的申请已提交", text(screen, R.id.info_tv));
    }

    @Test
    public void aScannedSchoolCodeFindsTheSchoolAndAnUnreadableOneIsReported() {
        AddSchoolActivity add = Robolectric.buildActivity(AddSchoolActivity.class).setup().get();
        add.findViewById(R.id.ewm_img).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(MyCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A scan result of type 2 is reported as unreadable and opens nothing.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());

        // The same scan Intent is answered again, now with type 1 and a code, which leads to the
        // form.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "YG0001"));
        Intent next = LoginSupport.nextScreen(add);
        assertEquals(AddSchoolActivityNext.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnknownSchoolCodeIsRefused() {
        AddSchoolActivity add = Robolectric.buildActivity(AddSchoolActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.school_no)).setText("NOPE99");
        add.findViewById(R.id.login_btnEnter).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "园所码不存在".equals(ShadowToast.getTextOfLatestToast())));
        // An unknown code only shows a toast; no screen is started.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void aWholeSchoolRoleTakesEveryClassAndANameNeedsTwoCharacters() {
        AddSchoolActivityNext form = openForm("YG0001");
        choose(form, R.id.role_layout, 2);  // 保健医
        // This role fills the class field with 全部班级 and disables the class row, so no class has to
        // be picked.
        assertEquals("全部班级", text(form, R.id.pb_class_text));
        assertFalse(form.findViewById(R.id.pb_class_layout).isEnabled());
        choose(form, R.id.dept_layout, 2);  // 保健室

        enterName(form, "陈");
        form.findViewById(R.id.login_btnEnter).performClick();
        // A one-character name is refused: after idling, nothing is started and the table still
        // holds two rows, the count before this submit.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(2, StubServerSupport.rows("schoolApplies").size());

        enterName(form, "陈晨");
        form.findViewById(R.id.login_btnEnter).performClick();
        LoginSupport.nextScreen(form);
        JsonObject apply = last(StubServerSupport.rows("schoolApplies"));
        assertEquals("保健医", apply.get("roleName").getAsString());
        // Whole-school roles store the classes under eduUnitNames.
        assertEquals("全部班级", apply.get("eduUnitNames").getAsString());
    }

    /** Finds the school by its code on the first screen and opens the application form it leads to. */
    static AddSchoolActivityNext openForm(String code) {
        // Fails the test unless the code leads to AddSchoolActivityNext, then builds that form
        // from the started Intent.
        AddSchoolActivity add = Robolectric.buildActivity(AddSchoolActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.school_no)).setText(code);
        add.findViewById(R.id.login_btnEnter).performClick();
        Intent next = LoginSupport.nextScreen(add);
        assertEquals(AddSchoolActivityNext.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddSchoolActivityNext.class, next).setup().get();
    }

    /** The name row opens the edit screen, whose answer comes back under "nc". */
    private static void enterName(AddSchoolActivityNext form, String name) {
        form.findViewById(R.id.myself_name_layout).performClick();
        // getNextStartedActivity removes the Intent from Robolectric's queue, so later checks see
        // only screens started after this one.
        Intent edit = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("nc", name));
    }

    /** Opens the row's list popup and picks the item at the position. */
    private static void choose(Activity screen, int row, int position) {
        screen.findViewById(row).performClick();
        // Reads the most recent popup, so the row click must already have shown its popup when
        // this runs.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.change_popwindow_listview);
        list.performItemClick(null, position, 0);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Throws IndexOutOfBoundsException on an empty list.
        return rows.get(rows.size() - 1);
    }
}
