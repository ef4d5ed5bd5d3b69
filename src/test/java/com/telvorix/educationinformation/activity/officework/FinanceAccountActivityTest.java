/*
 * Tests the bookkeeping form in its two modes: the default expenditure form and, after the title's
 * right button, the income form that records charges for one student. Each test fills the fields
 * through popups and the shared date chooser, submits with common_title_level_three_btn3, waits
 * for the screen to finish and reads the stored rows from the server. The income form keeps a
 * total over its item rows, refreshed when an amount field loses focus. A third test lays the form
 * out at phone size and checks that a typed amount is not cut off.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinanceAccountActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void anExpenditureIsRecorded() {
        FinanceAccountActivity screen = NoticeActivityTest.open(FinanceAccountActivity.class, new Intent());
        View submit = screen.findViewById(R.id.common_title_level_three_btn3);
        // Submitting with every field empty only shows the toast and leaves the screen open.
        submit.performClick();
        assertEquals("您有未填写或选择的项", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.fm_sub_finance_account_pay_item).performClick();
        assertTrue(LoginSupport.idleUntil(() -> LeaveActivityTest.latestPopup() != null));
        // Item index 0 is stored as 办公用品; choose takes a day offset, as the finance test's use of
        // -40 shows, so 0 picks today.
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        screen.findViewById(R.id.fm_sub_finance_account_pay_date).performClick();
        LeaveActivityTest.choose(0);
        ((EditText) screen.findViewById(R.id.fm_sub_finance_account_pay_num)).setText("36.8");
        ((EditText) screen.findViewById(R.id.fm_sub_finance_account_pay_remark)).setText("打印纸");
        submit.performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        JsonObject row = StubServerSupport.rows("expenditures").get(0);
        assertEquals("办公用品", row.get("expends").getAsString());
        assertEquals(36.8, row.get("fee").getAsDouble(), 0);
        // addby holds the logged-in teacher's name, which the form never asks for.
        assertEquals("王丽", row.get("addby").getAsString());
    }

    @Test
    public void aStudentsChargesAreRecordedWithTheirTotal() {
        FinanceAccountActivity screen = NoticeActivityTest.open(FinanceAccountActivity.class, new Intent());
        // The right title button switches the form to income.
        screen.findViewById(R.id.common_title_level_three_right).performClick();
        screen.findViewById(R.id.fm_sub_finance_account_income_object).performClick();
        // Choosing the income object starts SelectStudentActivity; the test answers in that
        // screen's place with a student bean under the key bean.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectStudentActivity.class.getName(), pick.getComponent().getClassName());
        AddressListItemData student = new AddressListItemData();
        student.setItemId(1001);
        student.setName("张小明");
        student.setClassId(11);
        student.setClassName("小一班");
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", student);
        // receiveResult delivers RESULT_OK and the bundle as if the picker had finished.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(bundle));

        LinearLayout items = screen.findViewById(R.id.fm_sub_finance_account_income_item_panel);
        // Each pass adds an item row, picks fee type 0 and types an amount; the panel's children
        // follow the order of adding, so child i is the row just added.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.fm_sub_finance_account_income_add_item).performClick();
            assertTrue(LoginSupport.idleUntil(() -> LeaveActivityTest.latestPopup() != null && LeaveActivityTest.latestPopup().isShowing()));
            LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
            EditText amount = items.getChildAt(i).findViewById(R.id.fm_sub_finance_account_income_num_view_pay_num);
            amount.setText(i == 0 ? "300" : "45.5");
            // The total is refreshed on focus loss, so the listener is called by hand after
            // setText.
            amount.getOnFocusChangeListener().onFocusChange(amount, false);
        }
        // 300 + 45.5 = 345.5, shown with two decimals.
        assertEquals("345.50", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.fm_sub_finance_account_income_total));
        screen.findViewById(R.id.fm_sub_finance_account_income_date).performClick();
        LeaveActivityTest.choose(0);
        screen.findViewById(R.id.common_title_level_three_btn3).performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> charges = StubServerSupport.rows("charges");
        // There is one charge row per item for the picked student, and feetype 3 follows from
        // popup index 0; only the sum of the two fees is checked, not which row holds which
        // amount.
        assertEquals(2, charges.size());
        assertEquals(1001, charges.get(0).get("studentid").getAsInt());
        assertEquals(3, charges.get(0).get("feetype").getAsInt());
        assertEquals(345.5, charges.get(0).get("fee").getAsDouble() + charges.get(1).get("fee").getAsDouble(), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTypedChargeShowsWholeOnThePhone() {
        FinanceAccountActivity screen = NoticeActivityTest.open(FinanceAccountActivity.class, new Intent());
        ScreenText.tap(screen, R.id.common_title_level_three_right);
        ScreenText.tap(screen, R.id.fm_sub_finance_account_income_add_item);
        assertTrue(LoginSupport.idleUntil(() -> LeaveActivityTest.latestPopup() != null && LeaveActivityTest.latestPopup().isShowing()));
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        EditText amount = screen.findViewById(R.id.fm_sub_finance_account_income_num_view_pay_num);
        amount.setText("300");
        View shown = ScreenText.find(ScreenText.root(screen), "300");
        // The view showing 300 must be at least one text line tall plus its padding, or the digits
        // would be cut.
        assertTrue(shown.getHeight() >= shown.getPaddingTop() + shown.getPaddingBottom() + amount.getLineHeight());
    }
}
