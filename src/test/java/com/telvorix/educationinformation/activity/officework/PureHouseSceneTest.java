/*
 * Tests the scene detail screen and its two editors against the stub server: seed scene 1 with its
 * tasks, the action editor, and the scene editor. Tasks are deleted by long press and a menu
 * button. The whole scene is deleted or edited through the title button's popup. The action editor
 * checks the time, then the kind, then whether the time is already taken. Edits are sent back to
 * the detail screen through receiveResult, and every change is checked in the stub server's rows.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PureHouseSceneTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aScenesDetailListsItsActionsWhichAreDeletedAndTheSceneWithThem() {
        // Seed scene 1 runs on weekdays one to five for two classes, and has two tasks.
        PureHouseSceneDetailActivity screen = detail();
        RecyclerView tasks = rows(screen, 2);
        assertEquals("周一,周二,周三,周四,周五", text(screen.getWindow().getDecorView(), R.id.tv_week));
        assertEquals("小一班,中一班", text(screen.getWindow().getDecorView(), R.id.tv_eduunit));
        assertEquals("开机", text(tasks.getChildAt(0), R.id.scene_detail_item_task_name));
        assertEquals("08:00", text(tasks.getChildAt(1), R.id.scene_detail_item_task_time));

        // A long press opens a menu dialog, and its first button deletes the task.
        tasks.getChildAt(0).findViewById(R.id.scene_detail_item_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "删除动作成功".equals(ShadowToast.getTextOfLatestToast())));
        // The deletion is checked both on the server and in the adapter: one task remains in each.
        assertEquals(1, StubServerSupport.rows("airSceneTasks").size());
        assertEquals(1, tasks.getAdapter().getItemCount());

        // The title button opens a popup in which item 1 deletes the scene and item 0 edits it.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 1);
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        // Only the other seed scene is left after the deletion.
        assertEquals(1, StubServerSupport.rows("airScenes").size());
        assertEquals("放学模式", StubServerSupport.rows("airScenes").get(0).get("scenename").getAsString());
    }

    @Test
    public void anActionIsAddedAtATimeOfItsOwn() {
        PureHouseSceneDetailActivity detail = detail();
        rows(detail, 2);
        detail.findViewById(R.id.ll_addaction).performClick();
        // The add-action screen is opened with the exact intent the detail screen started, so it
        // gets the scene id.
        PureHouseAddActionActivity screen = open(PureHouseAddActionActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView kinds = rows(screen.findViewById(R.id.action_recyclerview), 4);
        View done = screen.findViewById(R.id.common_title_tv_btn);
        done.performClick();
        // Without a time, the time message comes first. With a time but no kind, the kind message
        // comes next.
        assertEquals("请选择执行时间！", ShadowToast.getTextOfLatestToast());
        pickTime(screen, 7, 30);
        done.performClick();
        assertEquals("请选择场景动作！", ShadowToast.getTextOfLatestToast());
        // Kind 1 at 07:30 gets the clash message, so scene 1 already has a task at 07:30 in the
        // seed data.
        kinds.getChildAt(1).findViewById(R.id.flag_checked_tv).performClick();
        done.performClick();
        assertEquals("该时间已存在场景动作，请重新选择执行时间！", ShadowToast.getTextOfLatestToast());

        // 11:45 is free, so the save goes through and becomes the third task row (index 2).
        pickTime(screen, 11, 45);
        done.performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> stored = StubServerSupport.rows("airSceneTasks");
        JsonObject added = stored.get(2);
        assertEquals(1, added.get("sceneid").getAsInt());
        assertEquals("关机", added.get("taskName").getAsString());
        assertEquals("11:45", added.get("exectime").getAsString());
    }

    @Test
    public void aSceneAndOneOfItsActionsAreEdited() {
        PureHouseSceneDetailActivity detail = detail();
        RecyclerView tasks = rows(detail, 2);
        detail.findViewById(R.id.common_title_tv_btn).performClick();
        // Popup item 0 opens the scene editor, and the editor is prefilled from the detail's
        // scene.
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        PureHouseAddSceneActivity edit = open(PureHouseAddSceneActivity.class, editIntent);
        EditText name = edit.findViewById(R.id.et_purehouse_scene);
        assertEquals("上学模式", name.getText().toString());
        ViewGroup classes = edit.findViewById(R.id.class_recyclerview);
        // Saving before the classes load could drop the class selection, so the test waits for all
        // three rows.
        assertTrue(LoginSupport.idleUntil(() -> classes.getChildCount() == 3));
        name.setText("早间模式");
        edit.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(edit::isFinishing));
        JsonObject scene = StubServerSupport.rows("airScenes").get(0);
        assertEquals("早间模式", scene.get("scenename").getAsString());
        // Only the name changed; the stored classes 11 and 13 and weekdays 1 to 5 must come
        // through unchanged.
        assertEquals("11,13", scene.get("eduUnitIds").getAsString());
        assertEquals("1,2,3,4,5", scene.get("weekdays").getAsString());
        // The edited result is handed back by hand, and the detail's title must then show the new
        // name.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(LoginSupport.idleUntil(() -> "早间模式".equals(text(detail.getWindow().getDecorView(), R.id.common_title_tvTitle))));

        // A plain tap on a task row, unlike a long press, opens that task in the action editor.
        rows(detail, 2).getChildAt(1).findViewById(R.id.scene_detail_item_layout).performClick();
        PureHouseAddActionActivity action = open(PureHouseAddActionActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("08:00", text(action.getWindow().getDecorView(), R.id.tv_actiontime));
        // Kind 3 replaces the kind while the prefilled time stays; the count of two shows the task
        // was updated, not added.
        rows(action.findViewById(R.id.action_recyclerview), 4).getChildAt(3).findViewById(R.id.flag_checked_tv).performClick();
        action.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(action::isFinishing));
        JsonObject task = StubServerSupport.rows("airSceneTasks").get(1);
        assertEquals("睡眠模式", task.get("taskName").getAsString());
        assertEquals("08:00", task.get("exectime").getAsString());
        assertEquals(2, StubServerSupport.rows("airSceneTasks").size());
    }

    /**
     * Opens seed scene 1 with its name, which the detail's title and the editor start from.
     */
    private static PureHouseSceneDetailActivity detail() {
        return open(PureHouseSceneDetailActivity.class, new Intent().putExtra("sceneId", 1).putExtra("scenename", "上学模式"));
    }

    private static RecyclerView rows(PureHouseSceneDetailActivity screen, int count) {
        return rows(screen.findViewById(R.id.task_recyclerview), count);
    }

    /** The list laid out until it shows count rows. */
    static RecyclerView rows(RecyclerView list, int count) {
        assertTrue(LoginSupport.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.getChildCount() >= count;
        }));
        return list;
    }

    private static void pickTime(PureHouseAddActionActivity screen, int hour, int minute) {
        // Tapping the time row opens an AlertDialog that holds a TimePicker, found in the dialog
        // by LeaveActivityTest.find.
        screen.findViewById(R.id.add_task_time_layout).performClick();
        LoginSupport.idleUntil(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = LeaveActivityTest.find(dialog.getWindow().getDecorView(), TimePicker.class);
        // setHour and setMinute set the picker directly; the positive button then hands the time
        // to the screen, and a looper turn applies it.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSupport.idleUntil(() -> true);
    }
}
