/*
 * Exercises the school switch screen for a teacher who works at three schools. setUp logs in, then
 * adds two teacher rows for the same user: one with a role and a class, one with no roles. open
 * builds the screen's school list from those rows as the mine tab would. The tests click rows of
 * the recycler list and items of the more menu, then check the logged-in teacher, the saved school
 * id, dialogs and started screens. The last test reaches the same screen through the main screen's
 * mine tab.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.LoginBindTeacherData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Switching between the schools a user works at, and the way from there to joining another one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeSchoolTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher(); // 王丽, at 阳光幼儿园; then she is taken on at two more schools
        // Teacher 201 is the same user at school 2 with one role; teacher 301 at school 3 has an
        // empty role list, which the no-role test relies on.
        StubServerSupport.insert("teachers", "teacherid", "{\"teacherid\":201,\"usersid\":1,\"schoolid\":2,"
                + "\"schoolname\":\"星星幼儿园\",\"name\":\"王丽\",\"roles\":[{\"roleid\":2,\"rolename\":\"教师\"}]}");
        StubServerSupport.insert("teachers", "teacherid", "{\"teacherid\":301,\"usersid\":1,\"schoolid\":3,"
                + "\"schoolname\":\"月亮幼儿园\",\"name\":\"王丽\",\"roles\":[]}");
        // Class 21 belongs to school 2 and lists teacher 201, so after switching there the
        // teacher's first unit is that class.
        StubServerSupport.insert("eduunits", "eduunitid", "{\"eduunitid\":21,\"eduunitname\":\"大一班\",\"schoolid\":2,\"teacherids\":[201]}");
    }

    @Test
    public void switchingToAnotherSchoolLogsInThereWithItsFirstRole() {
        ChangeSchoolActivity screen = open();
        View current = row(screen, 0);
        assertEquals("阳光幼儿园", ((TextView) current.findViewById(R.id.oneLevel_tv)).getText().toString());
        // Row 0 is the current school and carries the choose mark.
        assertEquals(View.VISIBLE, current.findViewById(R.id.choose_img).getVisibility());

        // Row 1 is school 2; clicking it logs in there, and the screen finishes with RESULT_OK
        // once that is done.
        row(screen, 1).findViewById(R.id.lin_id).performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, MainApplication.loginTeacher.getSchoolid());
        assertEquals("星星幼儿园", MainApplication.loginTeacher.getSchoolname());
        assertEquals(201, (int) MainApplication.loginTeacher.getTeacherid());
        assertEquals("大一班", MainApplication.loginTeacher.getUnits().get(0).getEduunitname());
        // The switch is also saved as the school id for the next login.
        assertEquals(2, CommonUtils.getInt(screen, "CFG_LOGINSCHOOLID", -1));
    }

    @Test
    public void aSchoolWithoutRolesIsNotSwitchedTo() {
        ChangeSchoolActivity screen = open();
        // Row 2 is the school with no roles; a dialog explains this and the logged-in school stays
        // 1.
        row(screen, 2).findViewById(R.id.lin_id).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_text);
        assertEquals("该学校下并未分配角色，请与管理员联系", message.getText().toString());
        assertEquals(1, MainApplication.loginTeacher.getSchoolid());
    }

    @Test
    public void theMoreMenuLeadsToJoiningASchoolAndTheApplicationRecords() {
        ChangeSchoolActivity screen = open();
        // The more menu is opened afresh for each item: position 0 leads to joining a school,
        // position 1 to the application records.
        assertEquals(AddSchoolActivity.class.getName(), more(screen, 0).getComponent().getClassName());
        assertEquals(ApplySchoolRecordActivity.class.getName(), more(screen, 1).getComponent().getClassName());
    }

    @Test
    public void theMineTabOfTheMainScreenOpensTheSwitchWithTheUsersSchools() {
        Intent next = LoginSupport.login("13800000002", LoginSupport.PASSWORD); // 李芳, one school
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        // Idling the main looper runs what the tab click posted; the loop then drains every
        // activity started so far, so the next one read is the one from the switch button.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.fm_main_mine_switch_school).performClick();
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeSchoolActivity.class.getName(), change.getComponent().getClassName());

        ChangeSchoolActivity screen = Robolectric.buildActivity(ChangeSchoolActivity.class, change).setup().get();
        View current = row(screen, 0);
        assertEquals("阳光幼儿园", ((TextView) current.findViewById(R.id.oneLevel_tv)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.choose_img).getVisibility());
    }

    /** Opens the screen as the mine tab does, with the schools the user works at. */
    private static ChangeSchoolActivity open() {
        // Turns each stub teacher row of user 1 into the bean the screen expects and passes the
        // list under the schoolList extra; the row order sets the list positions the tests use.
        ArrayList<LoginBindTeacherData> schools = new ArrayList<>();
        for (JsonObject teacher : StubServerSupport.rows("teachers")) {
            if (teacher.get("usersid").getAsInt() == 1) {
                schools.add(new Gson().fromJson(teacher, LoginBindTeacherData.class));
            }
        }
        return Robolectric.buildActivity(ChangeSchoolActivity.class, new Intent().putExtra("schoolList", schools)).setup().get();
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so the list is given a
     * size first; 2000 pixels of height leaves room for every row, since the holder lookup gives
     * null for a position that was not laid out.
     */
    private static View row(ChangeSchoolActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.list_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the title bar's more popup, clicks the item at the given position and returns the
     * activity it started.
     */
    private static Intent more(ChangeSchoolActivity screen, int position) {
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.change_popwindow_listview);
        items.performItemClick(null, position, 0);
        return shadowOf(screen).getNextStartedActivity();
    }
}
