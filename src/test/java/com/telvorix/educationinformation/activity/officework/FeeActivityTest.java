/*
 * Exercises the fee request form and its detail screen against the server from StubServerSupport,
 * which is reset before each test. A request is filled in (expense type from a popup, amount,
 * remark, approver), submitted, and read back as the last row of applies. Its applyId then opens
 * FeeDetailsActivity, where the pending request can be withdrawn. Other tests open the detail for
 * an id with no row and for a request inserted without a fee, and submit an amount above the
 * allowed range. The count of 2 that is checked after a withdrawal or a refusal is the number of
 * seeded applies rows.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
public class FeeActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aFeeRequestIsStoredAndCanBeWithdrawnWhilePending() {
        FeeActivity screen = NoticeActivityTest.open(FeeActivity.class, new Intent());
        screen.findViewById(R.id.fm_sub_finance_account_income_endtime).performClick();
        // The expense-type popup is filled by a request, so the test waits for it before picking;
        // index 1 is the type later read back as 教学材料.
        assertTrue(LoginSupport.idleUntil(() -> LeaveActivityTest.latestPopup() != null));
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 1);
        ((EditText) screen.findViewById(R.id.fm_sub_finance_account_income_edit)).setText("88.5");
        ((EditText) screen.findViewById(R.id.fm_sub_finance_account_income_remark)).setText("彩纸和胶水");
        LeaveActivityTest.chooseApprover(screen);
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> applies = StubServerSupport.rows("applies");
        // The submitted request is the last row of applies.
        JsonObject apply = applies.get(applies.size() - 1);
        assertEquals("教学材料", apply.get("expends").getAsString());
        // A delta of 0 requires the amount to arrive as exactly 88.5.
        assertEquals(88.5, apply.get("applyfee").getAsDouble(), 0);

        int id = apply.get("applyId").getAsInt();
        // Both applyId and approvalId carry the stored row's id.
        FeeDetailsActivity detail = NoticeActivityTest.open(FeeDetailsActivity.class, new Intent()
                .putExtra("applyId", id).putExtra("approvalId", id).putExtra("33", 33).putExtra("flag", 1));
        View withdraw = detail.findViewById(R.id.ll_back_button);
        assertTrue(LoginSupport.idleUntil(() -> withdraw.getVisibility() == View.VISIBLE));
        // The amount is shown with two decimals, so 88.5 appears as 88.50.
        assertEquals("88.50", NoticeActivityTest.text(detail.getWindow().getDecorView(), R.id.tv_approval_stat));
        // While the request is pending, ll_back_button shows and ll_button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_button).getVisibility());
        detail.findViewById(R.id.back_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(detail::isFinishing));
        // After the withdrawal the count is back to the two seeded rows: 2 + 1 submitted − 1
        // withdrawn.
        assertEquals(2, StubServerSupport.rows("applies").size());
    }

    @Test
    public void approvingAWithdrawnRequestDoesNothing() {
        // Id 999 matches no row in applies.
        FeeDetailsActivity detail = NoticeActivityTest.open(FeeDetailsActivity.class, new Intent()
                .putExtra("applyId", 999).putExtra("approvalId", 999));
        // The wait lets the loading dialog close, so the click lands on the loaded screen.
        assertTrue(LoginSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        detail.findViewById(R.id.okclick).performClick();
        // Nothing happens: the screen stays open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aRequestWithoutAFeeShowsItsReasonAndNoAmount() {
        // The row is inserted without an applyfee field; as the third applies row it gets applyId
        // 3, which the detail is opened with.
        StubServerSupport.insert("applies", "applyId", "{\"applyType\": 0, \"applyerid\": 103, \"schoolid\": 1, \"name\": \"赵敏\", "
                + "\"photoPath\": \"\", \"applyTime\": \"2026-12-11 10:00\", \"reason\": \"购买彩笔\", \"curStatus\": \"审批中\"}");
        FeeDetailsActivity detail = NoticeActivityTest.open(FeeDetailsActivity.class, new Intent()
                .putExtra("applyId", 3).putExtra("approvalId", 3));
        View root = detail.getWindow().getDecorView();
        assertTrue(LoginSupport.idleUntil(() -> "购买彩笔".equals(NoticeActivityTest.text(root, R.id.tv_start_time_text))));
        // With no fee, the amount view stays empty rather than showing a number.
        assertEquals("", NoticeActivityTest.text(root, R.id.tv_approval_stat));
    }

    @Test
    public void anAmountOutOfRangeIsRefused() {
        FeeActivity screen = NoticeActivityTest.open(FeeActivity.class, new Intent());
        screen.findViewById(R.id.fm_sub_finance_account_income_endtime).performClick();
        assertTrue(LoginSupport.idleUntil(() -> LeaveActivityTest.latestPopup() != null));
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        ((EditText) screen.findViewById(R.id.fm_sub_finance_account_income_edit)).setText("100000000");
        ((EditText) screen.findViewById(R.id.fm_sub_finance_account_income_remark)).setText("设备");
        LeaveActivityTest.chooseApprover(screen);
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("金额必须在0到99999999.99之间", ShadowToast.getTextOfLatestToast());
        // The refused request stores nothing, so only the two seeded rows remain.
        assertEquals(2, StubServerSupport.rows("applies").size());
    }
}
