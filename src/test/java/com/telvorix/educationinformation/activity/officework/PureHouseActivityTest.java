/*
 * Tests the air-purifier screens against the stub server with a teacher logged in.
 * PureHouseActivity has a pager with a device list on tab 0 and a scene list on tab 1; a scene is
 * switched on from its row. PureHouseAddSceneActivity creates a scene, and its checks on name,
 * class and weekday run in a fixed order. The static list helper lays out a tab's RecyclerView
 * until its rows exist, and PureHouseDetailTest reuses it.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PureHouseActivityTest {

    /**
     * Every test starts from the stub server's seed rows, which the later row indexes and counts
     * depend on.
     */
    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void devicesAreListedByClassAndASceneIsSwitchedOn() {
        PureHouseActivity screen = open(PureHouseActivity.class, new Intent());
        // Asks for more than four children: the pull header at child 0 plus four device rows.
        RecyclerView devices = list(screen, 0, 4);
        // Children 1 and 2 are two devices of the same first class, one on and one off; children 3
        // and 4 belong to the next classes in order.
        assertEquals("小一班", text(devices.getChildAt(1), R.id.pure_house_item_class_name));
        assertEquals("设备一", text(devices.getChildAt(1), R.id.pure_house_item_device));
        assertEquals("已开机", text(devices.getChildAt(1), R.id.pure_house_item_state_name));
        assertEquals("设备二", text(devices.getChildAt(2), R.id.pure_house_item_device));
        assertEquals("已关机", text(devices.getChildAt(2), R.id.pure_house_item_state_name));
        assertEquals("小二班", text(devices.getChildAt(3), R.id.pure_house_item_class_name));
        assertEquals("中一班", text(devices.getChildAt(4), R.id.pure_house_item_class_name));

        // On the scene tab, child 0 is again the header, so child 2 is the second scene.
        RecyclerView scenes = list(screen, 1, 2);
        assertEquals("放学模式", text(scenes.getChildAt(2), R.id.pure_house_senceitem));
        scenes.getChildAt(2).findViewById(R.id.ll_check).performClick();
        // The expected toast ends with a space, and equals needs that space to match.
        assertTrue(LoginSupport.idleUntil(() -> "操作成功 ".equals(ShadowToast.getTextOfLatestToast())));
        List<JsonObject> stored = StubServerSupport.rows("airScenes");
        // Both states are read back from the stored rows, not from the UI: after the tap, the
        // first scene is 0 and the second is 1.
        assertEquals(0, stored.get(0).get("state").getAsInt());
        assertEquals(1, stored.get(1).get("state").getAsInt());
    }

    @Test
    public void aSceneIsAddedForClassesThatHavePurifiers() {
        PureHouseAddSceneActivity screen = open(PureHouseAddSceneActivity.class, new Intent());
        ViewGroup classes = screen.findViewById(R.id.class_recyclerview);
        // Only classes that have purifiers are offered, and they arrive asynchronously; three rows
        // are expected.
        assertTrue(LoginSupport.idleUntil(() -> classes.getChildCount() == 3));
        assertEquals("小一班", text(classes.getChildAt(0), R.id.flag_tag_tv));
        assertEquals("中一班", text(classes.getChildAt(2), R.id.flag_tag_tv));

        ((EditText) screen.findViewById(R.id.et_purehouse_scene)).setText("午睡模式");
        // Picks the third class; its id, 13, is what lands in eduUnitIds below.
        classes.getChildAt(2).findViewById(R.id.flag_tag_tv).performClick();
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // A successful save moves on to the new scene's detail screen.
        Intent detail = LoginSupport.nextScreen(screen);
        assertEquals(PureHouseSceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The seed data holds two scenes, so the new one is row index 2, and the detail intent
        // must carry its generated sceneid.
        JsonObject scene = StubServerSupport.rows("airScenes").get(2);
        assertEquals(scene.get("sceneid").getAsInt(), detail.getIntExtra("sceneId", 0));
        assertEquals("午睡模式", scene.get("scenename").getAsString());
        assertEquals("13", scene.get("eduUnitIds").getAsString());
        // No weekday was touched, so all seven are stored; weekdays start out selected.
        assertEquals("1,2,3,4,5,6,7", scene.get("weekdays").getAsString());
    }

    @Test
    public void aSceneNeedsAName2To12LongAWeekdayAndAClass() {
        PureHouseAddSceneActivity screen = open(PureHouseAddSceneActivity.class, new Intent());
        ViewGroup classes = screen.findViewById(R.id.class_recyclerview);
        assertTrue(LoginSupport.idleUntil(() -> classes.getChildCount() == 3));
        View done = screen.findViewById(R.id.common_title_tv_btn);
        EditText name = screen.findViewById(R.id.et_purehouse_scene);
        // The checks fire in order: empty name, then length, then class, then weekday. Each later
        // message shows that the earlier checks passed.
        done.performClick();
        assertEquals("场景名称不可为空", ShadowToast.getTextOfLatestToast());
        // " 午 " is three characters but gets the length message, so the name is trimmed before it
        // is measured: one character is below 2.
        name.setText(" 午 ");
        done.performClick();
        assertEquals("场景名称应在2~12个字之间", ShadowToast.getTextOfLatestToast());
        name.setText("午睡模式");
        done.performClick();
        assertEquals("请选择使用班级！", ShadowToast.getTextOfLatestToast());
        RecyclerView week = screen.findViewById(R.id.week_recyclerview);
        // The week list is measured and laid out by hand; without this it has no children and the
        // loop below taps nothing.
        week.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        week.layout(0, 0, 480, 800);
        // All weekdays start selected, so tapping each one clears them all.
        for (int i = 0; i < week.getChildCount(); i++) {
            week.getChildAt(i).findViewById(R.id.flag_checked_tv).performClick();
        }
        // Selecting all classes clears the class check, which leaves the weekday check as the only
        // failure.
        screen.findViewById(R.id.tv_select_all).performClick();
        done.performClick();
        assertEquals("请选择重复星期！", ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the server: only the two seed scenes remain.
        assertEquals(2, StubServerSupport.rows("airScenes").size());
    }

    /** The list of the pager's tab at index, laid out until it shows rows (child 0 is the pull header). */
    static RecyclerView list(PureHouseActivity screen, int index, int rows) {
        // The tab is selected and the queue is given a turn before the fragment's view is read.
        ViewPager pager = screen.findViewById(R.id.sub_count_viewpager);
        pager.setCurrentItem(index);
        LoginSupport.idleUntil(() -> true);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.pull_view);
        // Measuring and laying out happen inside the poll because the rows come after the server's
        // answer. The condition is strictly greater because child 0 is the header.
        assertTrue(LoginSupport.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.getChildCount() > rows;
        }));
        return list;
    }
}
