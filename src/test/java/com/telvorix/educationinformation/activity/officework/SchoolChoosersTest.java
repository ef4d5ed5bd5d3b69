/*
 * Checks three chooser screens that other screens open for a result. One is the class chooser,
 * given a list of classes with one preselected. Another is the condition chooser, which loads the
 * logged-in teacher's classes from the stub server. The last is the weekday chooser. Each test
 * makes its picks, confirms with the title button and reads the result intent back.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.WeekChooseActivity;
import com.telvorix.educationinformation.bean.EduUnitsBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The choosers other screens open for a result: classes of a school, a condition (the teacher's classes), weekdays. */
@RunWith(RobolectricTestRunner.class)
public class SchoolChoosersTest {

    @Before
    public void setUp() {
        // Here the server start runs before every test, followed by a reset of its data.
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.login("13800000002", LoginSupport.PASSWORD); // 李芳, teacher of 小一班
    }

    @Test
    public void classesAreChosenOnTopOfThoseGivenAndHandedBack() {
        ArrayList<EduUnitsBean> units = new ArrayList<>();
        // Three classes with ids 11, 12 and 13 are passed in as a serializable list, and selectId
        // 12 preselects the second.
        for (String[] u : new String[][]{{"11", "小一班"}, {"12", "小二班"}, {"13", "中一班"}}) {
            EduUnitsBean unit = new EduUnitsBean();
            unit.setEduunitid(u[0]);
            unit.setEduunitname(u[1]);
            units.add(unit);
        }
        ChooseEduUnitsActivity screen = Robolectric.buildActivity(ChooseEduUnitsActivity.class,
                new Intent().putExtra("eduUnits", units).putExtra("selectId", "12")).setup().get();
        ViewGroup tags = screen.findViewById(R.id.teacher_recyclerview);
        assertEquals(3, tags.getChildCount());
        // Clicking the first tag adds class 11 to the preselected 12. The result lists both in
        // list order, with ids joined by commas and names by 、.
        tags.getChildAt(0).findViewById(R.id.flag_tag_tv).performClick();
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("11,12", result.getStringExtra("deptIds"));
        assertEquals("小一班、小二班", result.getStringExtra("deptNames"));
    }

    @Test
    public void aClassConditionListsTheTeachersClassesFromTheServer() {
        // Type 3 asks for classes. The list is loaded from the server and holds only the teacher's
        // one class.
        ConditionChooseActivity screen = Robolectric.buildActivity(ConditionChooseActivity.class,
                new Intent().putExtra("type", 3).putExtra("title", "选择班级")).setup().get();
        ListView list = screen.findViewById(R.id.condition_listView);
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null));
        assertEquals(1, list.getAdapter().getCount());
        // A click at position 0 with a null view selects it. The result's value holds the class
        // name and reValue its id.
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("小一班", result.getStringExtra("value"));
        assertEquals("11", result.getStringExtra("reValue"));
    }

    @Test
    public void weekdaysAreToggledAndHandedBack() {
        WeekChooseActivity screen = Robolectric.buildActivity(WeekChooseActivity.class,
                new Intent().putExtra("selectWeeks", new ArrayList<>(Arrays.asList(1, 2)))).setup().get();
        ListView list = screen.findViewById(R.id.pull_list);
        int first = list.getHeaderViewsCount();
        assertEquals("周三", ((TextView) list.getAdapter().getView(first + 2, null, list)
                .findViewById(R.id.common_dept_radio_list_item_dept_name)).getText().toString());
        assertEquals("周日", ((TextView) list.getAdapter().getView(first + 6, null, list)
                .findViewById(R.id.common_dept_radio_list_item_dept_name)).getText().toString());
        list.performItemClick(null, first + 2, 0);  // 周三 on
        list.performItemClick(null, first + 1, 0);  // 周二 off
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Turning on 3 and turning off 2 leaves 1 and 3. The list equality check also compares
        // their order.
        assertEquals(Arrays.asList(1, 3), shadowOf(screen).getResultIntent().getSerializableExtra("selectWeeks"));
    }
}
