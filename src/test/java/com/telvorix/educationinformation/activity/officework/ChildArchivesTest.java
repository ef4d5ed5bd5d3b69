/*
 * Robolectric tests drive the child archive screens against StubServerSupport after a teacher logs
 * in on reset data, covering the class list, search, registration, a child's detail with leaving
 * school, and record updates. Screens read their data asynchronously, so assertions wait with
 * LoginSupport.idleUntil and then compare visible texts or stored rows. The helpers share one tree
 * walk, collect, over the activity's decor view. texts gathers the shown texts of views with an
 * id, and rowOf finds a RecyclerView row by a text inside it. rowIntent and type build on these to
 * reach a child's detail and to fill the shared edit dialog.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesActivity;
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesDetailActivity;
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesRegisterActivity;
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesSearchActivity;
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesUpdateDetailActivity;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Child archives: the list per class, search, registering a child, a child's detail with leaving
 * school, and updating the record, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildArchivesTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theListShowsTheChildrenOfTheChosenClass() {
        ChildArchivesActivity screen = open(ChildArchivesActivity.class, new Intent());
        // The count label tells the first class's list has loaded, here with three children.
        assertTrue(LoginSupport.idleUntil(() -> "3位学生".equals(text(screen.getWindow().getDecorView(), R.id.child_count_tv))));
        assertEquals("小一班", text(screen.getWindow().getDecorView(), R.id.common_title_tvTitle));
        assertTrue(texts(screen, R.id.fm_name_tv).contains("张小明"));

        // Tapping the title opens the class popup, and index 1 switches to another class whose
        // list replaces the first.
        screen.findViewById(R.id.common_title_tvTitle).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 1);
        assertTrue(LoginSupport.idleUntil(() -> "2位学生".equals(text(screen.getWindow().getDecorView(), R.id.child_count_tv))));
        assertTrue(LoginSupport.idleUntil(() -> texts(screen, R.id.fm_name_tv).contains("杨乐乐")));
        // After the switch no child of the first class remains shown.
        assertFalse(texts(screen, R.id.fm_name_tv).contains("张小明"));
    }

    @Test
    public void aChildWithOrdersLeavesSchoolAfterConfirming() {
        ChildArchivesDetailActivity detail = open(ChildArchivesDetailActivity.class, rowIntent("张小明"));
        View root = detail.getWindow().getDecorView();
        assertEquals("张小明", text(root, R.id.child_name));
        assertEquals("小一班(小班)", text(root, R.id.child_class));
        assertEquals("男", text(root, R.id.child_sex));
        // Guardians arrive in a later answer than the child's own fields, so the test waits for
        // them.
        assertTrue(LoginSupport.idleUntil(() -> texts(detail, R.id.child_guardian).contains("爸爸 13700000001")));

        // Leaving school asks for confirmation first; the wait covers the dialog and its confirm
        // button both existing.
        detail.findViewById(R.id.ty_btn).performClick();
        assertTrue(LoginSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(detail::isFinishing));
        // The confirmed leave removes the student row, leaving five, and every order row for
        // userId 1001.
        assertEquals(5, StubServerSupport.rows("students").size());
        assertTrue(StubServerSupport.rows("childOrders").stream().noneMatch(o -> o.get("userId").getAsInt() == 1001));
    }

    @Test
    public void searchFindsChildrenByNameAndOpensTheirDetail() {
        ChildArchivesSearchActivity screen = open(ChildArchivesSearchActivity.class, new Intent());
        EditText name = screen.findViewById(R.id.center_search_et);
        // Searching with an empty name only shows the 输入学生姓名 toast.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入学生姓名", ShadowToast.getTextOfLatestToast());

        // "小" matches two children by name.
        name.setText("小");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(LoginSupport.idleUntil(() -> texts(screen, R.id.fm_name_tv).size() == 2));
        assertTrue(texts(screen, R.id.fm_name_tv).contains("刘小红"));
        View row = rowOf(screen, "刘小红");
        row.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChildArchivesDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row passes the child's archive as a serializable extra carrying its userId.
        assertEquals("1002", ((ChildArchivesBean) next.getSerializableExtra("childArchivesBean")).getUserId());
    }

    @Test
    public void aNewChildIsRegisteredWithItsGuardianAndASameNameIsConfirmedFirst() {
        ChildArchivesRegisterActivity screen = open(ChildArchivesRegisterActivity.class,
                new Intent().putExtra("eduunitid", 12).putExtra("eduunitname", "小二班"));
        // The guardian rows, labelled with a relation such as "爸爸 ", load before the form can be
        // filled.
        assertTrue(LoginSupport.idleUntil(() -> texts(screen, R.id.child_relate_tv).contains("爸爸 ")));
        // Saving with an empty name is refused with a toast before anything is sent.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.child_name_ll).performClick();
        // Latin letters are rejected; the dialog stays open, so type answers false.
        assertFalse(type("Li"));
        assertEquals("学生姓名只能输入汉字", ShadowToast.getTextOfLatestToast());
        assertTrue(type("杨乐乐"));
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("第一监护人手机号不能为空", ShadowToast.getTextOfLatestToast());
        // The phone is entered through that guardian row's own phone field.
        rowOf(screen, "爸爸 ").findViewById(R.id.jhr_phone_ll).performClick();
        assertTrue(type("13700000009"));
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        // 小二班 has a 杨乐乐 already: the server asks, and the confirmed form goes again with isSure.
        assertTrue(LoginSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> students = StubServerSupport.rows("students");
        // The newly registered child is the last student row.
        JsonObject added = students.get(students.size() - 1);
        assertEquals("杨乐乐", added.get("studentname").getAsString());
        assertEquals(12, added.get("eduunitid").getAsInt());
        JsonObject parent = added.getAsJsonArray("parents").get(0).getAsJsonObject();
        assertEquals("爸爸", parent.get("relation").getAsString());
        assertEquals("13700000009", parent.get("phone").getAsString());
    }

    @Test
    public void anUpdatedRecordIsStoredAndShownInTheDetail() {
        ChildArchivesDetailActivity detail = open(ChildArchivesDetailActivity.class, rowIntent("刘小红"));
        detail.findViewById(R.id.xg_btn).performClick();
        ChildArchivesUpdateDetailActivity update = open(ChildArchivesUpdateDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("女", text(update.getWindow().getDecorView(), R.id.child_sex));
        // Choice 0 of the sex popup stores sex 1, seen below in both the returned bean and the
        // stored row.
        update.findViewById(R.id.child_sex_ll).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        update.findViewById(R.id.child_name_ll).performClick();
        assertTrue(type("刘小雨"));
        update.findViewById(R.id.common_title_tv_btn).performClick();

        // Saving hands the updated archive back in the next screen's intent.
        Intent back = LoginSupport.nextScreen(update);
        assertNotNull(back);
        ChildArchivesBean shown = (ChildArchivesBean) back.getSerializableExtra("childArchivesBean");
        assertEquals("刘小雨", shown.getName());
        assertEquals("1", shown.getSex());
        JsonObject stored = StubServerSupport.rows("students").get(1);
        assertEquals("刘小雨", stored.get("studentname").getAsString());
        assertEquals(1, stored.get("sex").getAsInt());
        // The guardian's stored phone stays as it was; only name and sex changed.
        assertEquals("13700000002", stored.getAsJsonArray("parents").get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void aGuardianIsAddedToAChildWithNoneOnFile() {
        // A child with only a name, so there is no guardian on file.
        ChildArchivesBean child = new ChildArchivesBean();
        child.setName("杨乐乐");
        ChildArchivesUpdateDetailActivity update = open(ChildArchivesUpdateDetailActivity.class,
                new Intent().putExtra("childArchivesBean", child));
        update.findViewById(R.id.add_jhr_tv).performClick();
        // Adding a guardian shows a row numbered 第一监护人.
        assertTrue(LoginSupport.idleUntil(() -> texts(update, R.id.jhr_num).contains("第一监护人")));
    }

    /** The intent a tap on the child's row of its class list opens (the detail with its archive). */
    static Intent rowIntent(String name) {
        ChildArchivesActivity list = open(ChildArchivesActivity.class, new Intent());
        assertTrue(LoginSupport.idleUntil(() -> texts(list, R.id.fm_name_tv).contains(name)));
        rowOf(list, name).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Types into the shown edit dialog and presses 确定; answers whether the dialog closed. */
    static boolean type(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nike_name_edit)).setText(value);
        // btn_nike_name_sure closes the dialog only when the value passes its check.
        dialog.findViewById(R.id.btn_nike_name_sure).performClick();
        return !dialog.isShowing();
    }

    /** The texts of the shown views with this id. */
    static List<String> texts(Activity screen, int id) {
        List<String> found = new ArrayList<>();
        // rows is null, so the walk only gathers texts.
        collect(screen.getWindow().getDecorView(), id, found, null);
        return found;
    }

    /** The innermost list row (a child of a RecyclerView) holding a view with this text. */
    static View rowOf(Activity screen, String text) {
        List<View> rows = new ArrayList<>();
        // texts is null, so the walk only gathers rows, and the id argument is unused.
        collect(screen.getWindow().getDecorView(), 0, null, rows);
        View found = null;
        // Rows are added before their own children are visited, so a row nested in another row
        // comes later in the list. Keeping the last match therefore picks the innermost row.
        for (View row : rows) {
            List<String> inRow = new ArrayList<>();
            // Id -1 takes every shown text in the row.
            collect(row, -1, inRow, null);
            if (inRow.contains(text)) found = row;
        }
        if (found == null) throw new AssertionError("no row shows " + text);
        return found;
    }

    private static void collect(View view, int id, List<String> texts, List<View> rows) {
        // Any shown TextView counts, including subclasses such as EditText and Button.
        if (texts != null && view instanceof TextView && view.isShown() && (id == -1 || view.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only direct children of a RecyclerView are rows, and each is added before the
                // walk descends into it.
                if (rows != null && group instanceof android.support.v7.widget.RecyclerView) rows.add(group.getChildAt(i));
                collect(group.getChildAt(i), id, texts, rows);
            }
        }
    }
}
