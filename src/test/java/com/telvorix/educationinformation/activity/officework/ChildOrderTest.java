/*
 * Drives the child-order screens in Robolectric against the server from StubServerSupport, with a
 * teacher logged in. Each test opens one screen from an intent and waits with
 * LoginSupport.idleUntil for the asynchronous answers to reach the views. It then clicks through
 * popups and dialogs and checks either the next started activity's intent or the rows the server
 * stored. Helpers from ChildArchivesTest, NoticeActivityTest and LeaveActivityTest find rows by
 * name, read texts and pick popup entries by index, so every count and index here depends on the
 * seeded rows.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.ChildArchivesTest.rowOf;
import static com.telvorix.educationinformation.activity.officework.ChildArchivesTest.texts;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderDetailActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderRegisterActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderSearchActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderStatisticsActivity;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.ParentsRelationBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;

/**
 * Child orders: the class list by package and order state, search, a child's guardians with their
 * orders (cancelling one), ordering a package, and the statistics, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildOrderTest {

    @Before
    public void logIn() {
        // Starting and then resetting gives each test the seeded rows, whatever an earlier test
        // stored.
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theClassListFollowsThePackageAndTheOrderState() {
        ChildOrderActivity screen = open(ChildOrderActivity.class, new Intent());
        View root = screen.getWindow().getDecorView();
        // the package comes by its own request, in either order with the children
        assertTrue(LoginSupport.idleUntil(() -> "3位学生".equals(text(root, R.id.child_count_tv))
                && "平安校园套餐".equals(text(root, R.id.tc_tv))));

        // Popup index 0 narrows the list to one child; the counts asserted come from the seed
        // rows, so changing those rows shifts them.
        screen.findViewById(R.id.order_tv).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        assertTrue(LoginSupport.idleUntil(() -> "1位学生".equals(text(root, R.id.child_count_tv))));
        assertTrue(LoginSupport.idleUntil(() -> texts(screen, R.id.fm_name_tv).contains("张小明")));

        // Index 2 of the same popup shows two children, one of them unordered; only that unordered
        // row carries order_btn.
        screen.findViewById(R.id.order_tv).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 2);
        assertTrue(LoginSupport.idleUntil(() -> "2位学生".equals(text(root, R.id.child_count_tv))
                && texts(screen, R.id.fm_name_tv).contains("刘小红")));
        // Unordered children get the order button, which opens ordering for that child.
        rowOf(screen, "刘小红").findViewById(R.id.order_btn).performClick();
        // getNextStartedActivity removes the queued intent, so it is read once; the userId extra
        // carries the seeded child's id as a string.
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChildOrderRegisterActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1002", order.getStringExtra("userId"));
    }

    @Test
    public void searchOpensTheChildsOrders() {
        ChildOrderSearchActivity screen = open(ChildOrderSearchActivity.class, new Intent());
        EditText name = screen.findViewById(R.id.center_search_et);
        name.setText("乐乐");
        // The search is started from the editor action, so the text has to be set before it.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(LoginSupport.idleUntil(() -> texts(screen, R.id.fm_name_tv).contains("杨乐乐")));
        assertEquals("小二班", texts(screen, R.id.fm_class_name_tv).get(0));
        rowOf(screen, "杨乐乐").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChildOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the whole ChildArchivesBean as a serializable extra rather
        // than only an id.
        assertEquals("1004", ((ChildArchivesBean) next.getSerializableExtra("childArchivesBean")).getUserId());
    }

    @Test
    public void aGuardiansOrderIsShownAndCancelled() {
        // rowIntent builds the intent a list row would send, so the detail opens for that child
        // without passing through the list.
        ChildOrderDetailActivity detail = open(ChildOrderDetailActivity.class, ChildArchivesTest.rowIntent("张小明"));
        assertTrue(LoginSupport.idleUntil(() -> texts(detail, R.id.order_name_tv).contains("平安校园套餐")));
        assertEquals("第一监护人", texts(detail, R.id.child_guardian_num).get(0));
        assertEquals("张伟 13700000001", texts(detail, R.id.child_guardian).get(0));

        // td_tv on the package row opens a confirmation dialog, and its button 1 confirms the
        // cancellation.
        rowOf(detail, "平安校园套餐").findViewById(R.id.td_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server check proves that the order row was removed, not only that a toast appeared:
        // no row is left for user 1001.
        assertTrue(StubServerSupport.rows("childOrders").stream().noneMatch(o -> o.get("userId").getAsInt() == 1001));
    }

    @Test
    public void aPaidPackageIsOrderedForTheFirstGuardianOnly() {
        // The bean from rowIntent is changed in place before the screen opens, so the guardian
        // popup offers two entries: the seeded guardian and a second one with only a phone.
        Intent rowIntent = ChildArchivesTest.rowIntent("刘小红");
        ChildArchivesBean child = (ChildArchivesBean) rowIntent.getSerializableExtra("childArchivesBean");
        ParentsRelationBean second = new ParentsRelationBean();
        second.setPhone("13700000012");
        child.getParents().add(second);
        // The parents list is cast to Serializable to pick the putExtra overload that stores it
        // whole.
        ChildOrderRegisterActivity screen = open(ChildOrderRegisterActivity.class, new Intent()
                .putExtra("childerName", child.getName()).putExtra("userId", child.getUserId())
                .putExtra("parents", (Serializable) child.getParents()));
        // the package list comes in with the screen's answer, which closes its loading dialog
        assertTrue(LoginSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        View root = screen.getWindow().getDecorView();
        // The first guardian is preselected, shown with its label and phone.
        assertEquals("第一监护人(13700000002)", text(root, R.id.add_jhr_tv));
        // Submitting before a package is chosen is refused with a toast.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("请选择订购套餐", ShadowToast.getTextOfLatestToast());

        // A second guardian may only take the zero-price package.
        screen.findViewById(R.id.child_jhr_ll).performClick();
        // Order matters: picking guardian index 1 forces the zero-price package, and switching
        // back to index 0 while that package is still selected is what triggers the refusal toast.
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 1);
        assertEquals("零元资费", text(root, R.id.dg_tc_tv));
        screen.findViewById(R.id.child_jhr_ll).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        assertEquals("第一监护人不能订购零元资费套餐", ShadowToast.getTextOfLatestToast());

        // The paid package at index 1 is picked before guardian 0 is chosen again, so the first
        // guardian ends up with a paid package and the submit goes through.
        screen.findViewById(R.id.child_tc_ll).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 1);
        assertEquals("家校通套餐", text(root, R.id.dg_tc_tv));
        screen.findViewById(R.id.child_jhr_ll).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // The screen finishes only after the server's answer, so the wait comes before the stored
        // rows are read.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> orders = StubServerSupport.rows("childOrders");
        // The new order is the last row; it records the child, the first guardian's phone and the
        // price code JXT.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals(1002, order.get("userId").getAsInt());
        assertEquals("13700000002", order.get("phone").getAsString());
        assertEquals("JXT", order.get("price").getAsString());
    }

    @Test
    public void theStatisticsCountTheSchoolAndEachClassForThePackage() {
        ChildOrderActivity list = open(ChildOrderActivity.class, new Intent());
        // Waiting for the package name first means the intent started by common_title_btnSearch is
        // built after the package has loaded.
        assertTrue(LoginSupport.idleUntil(() -> "平安校园套餐".equals(text(list.getWindow().getDecorView(), R.id.tc_tv))));
        list.findViewById(R.id.common_title_btnSearch).performClick();
        // Robolectric does not launch the started intent, so it is passed to a freshly built
        // statistics screen.
        ChildOrderStatisticsActivity screen = open(ChildOrderStatisticsActivity.class, shadowOf(list).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        // Worked numbers: the school has 6 children with 5 not ordered, so 1/6 = 16.7% is shown
        // truncated as 16%; a class of 3 with 2 not ordered gives 1/3, shown as 33%.
        assertTrue(LoginSupport.idleUntil(() -> "6".equals(text(root, R.id.qyrs_tv)) && texts(screen, R.id.wdj_tv).size() == 3));
        assertEquals("5", text(root, R.id.wdg_tv));
        assertEquals("16%", text(root, R.id.dgl_tv));
        assertEquals("人数3  未订购2", texts(screen, R.id.wdj_tv).get(0));
        assertEquals("33%", texts(screen, R.id.dgl_tv).get(1));
    }
}
