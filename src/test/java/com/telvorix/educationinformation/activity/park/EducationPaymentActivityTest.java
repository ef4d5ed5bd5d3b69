/*
 * Tests for the fee screens. The totals screen leads to the unpaid list, where a reminder can be
 * sent to a parent. The find screen searches for a student by name and opens the bill detail. A
 * help button opens a page under the static base path. laidOut repeatedly measures and lays out a
 * RecyclerView until the expected rows exist, and child 0 is skipped everywhere as the pull
 * header.
 */
package com.telvorix.educationinformation.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EducationPaymentActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void totalsLeadToTheUnpaidListWhereParentsAreReminded() {
        // A bill paid online today is inserted. It counts toward both today's and this month's
        // online totals, which are both checked as 800.00.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        StubServerSupport.insert("eduBills", "billId", "{\"billId\":\"B9\",\"billName\":\"今日保育费\",\"studentid\":1006,\"studentname\":\"吴天天\",\"eduunitname\":\"中一班\",\"schoolId\":1,\"fee\":\"800.00\",\"isPay\":1,\"payWay\":\"online\",\"paytime\":\"" + today + "\",\"isChargingFee\":0,\"addtime\":\"" + today + " 08:00:00\"}");
        EducationPaymentActivity screen = NoticeActivityTest.open(EducationPaymentActivity.class, new Intent());
        View root = screen.getWindow().getDecorView();
        // The unpaid total is shown with grouping separators and the 元 unit. The wait polls until
        // it loads.
        assertTrue(LoginSupport.idleUntil(() -> NoticeActivityTest.text(root, R.id.education_payment_pay_text).equals("2,400.00元")));
        assertEquals("800.00", NoticeActivityTest.text(root, R.id.education_payment_now_online_text));
        assertEquals("800.00", NoticeActivityTest.text(root, R.id.education_payment_month_online_text));

        screen.findViewById(R.id.education_payment_pay_layout).performClick();
        Intent listIntent = shadowOf(screen).getNextStartedActivity();
        // The unpaid list receives listType 9, the same value the find tests pass.
        assertEquals(9, listIntent.getIntExtra("listType", 0));
        EducationPaymentListActivity list = Robolectric.buildActivity(EducationPaymentListActivity.class, listIntent).setup().get();
        RecyclerView rows = laidOut(list.findViewById(R.id.pull_view_class_clrcle), 2);
        assertEquals("合计: 2,400.00元", NoticeActivityTest.text(list.getWindow().getDecorView(), R.id.payment_list_all_text));
        assertEquals("张小明 | 小一班", NoticeActivityTest.text(rows.getChildAt(1), R.id.payment_list_item_class_text));

        // Tapping the row's charging text sends a reminder. The stub stores one reminder and marks
        // the bill's isChargingFee as 1.
        rows.getChildAt(1).findViewById(R.id.payment_list_item_charging_text).performClick();
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("feeReminders").size() == 1));
        assertEquals(1, StubServerSupport.rows("eduBills").get(0).get("isChargingFee").getAsInt());
    }

    @Test
    public void aStudentIsFoundByNameAndTheBillShowsItsItems() {
        Intent intent = new Intent().putExtra("listType", 9);
        EducationPaymentFindActivity find = NoticeActivityTest.open(EducationPaymentFindActivity.class, intent);
        EditText search = find.findViewById(R.id.payment_find_et);
        search.setText("刘小红");
        // The search action is sent as the keyboard would send it, which starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = laidOut(find.findViewById(R.id.payment_find_recycleview), 1);
        assertEquals("刘小红 | 小一班", NoticeActivityTest.text(rows.getChildAt(1), R.id.payment_list_item_class_text));

        rows.getChildAt(1).performClick();
        Intent detailIntent = shadowOf(find).getNextStartedActivity();
        EducationPaymentDetailActivity detail = Robolectric.buildActivity(EducationPaymentDetailActivity.class, detailIntent).setup().get();
        RecyclerView items = laidOut(detail.findViewById(R.id.pull_view), 2);
        assertEquals("保育费", NoticeActivityTest.text(items.getChildAt(1), R.id.payment_list_item_class_text));
        assertEquals("伙食费", NoticeActivityTest.text(items.getChildAt(2), R.id.payment_list_item_class_text));
        assertEquals("未缴费", NoticeActivityTest.text(detail.getWindow().getDecorView(), R.id.payment_detail_data_text));
    }

    @Test
    public void aNameTypedWithASpaceAfterItFindsTheStudent() {
        Intent intent = new Intent().putExtra("listType", 9);
        EducationPaymentFindActivity find = NoticeActivityTest.open(EducationPaymentFindActivity.class, intent);
        EditText search = find.findViewById(R.id.payment_find_et);
        // The trailing space still matches the student.
        search.setText("刘小红 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = laidOut(find.findViewById(R.id.payment_find_recycleview), 1);
        assertEquals("刘小红 | 小一班", NoticeActivityTest.text(rows.getChildAt(1), R.id.payment_list_item_class_text));
    }

    @Test
    public void theHelpButtonOpensTheHelpPageUnderTheLoginsStaticBase() {
        // The static base the login stored is the stub server's address plus "static/".
        assertEquals(StubServerSupport.start() + "static/", MainApplication.staticBasePath);
        EducationPaymentActivity screen = NoticeActivityTest.open(EducationPaymentActivity.class, new Intent());
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals("缴费帮助", help.getStringExtra("title"));
        // The help URL is fetched from the stub to check that its page holds the expected text.
        assertTrue(StubServerSupport.page(help.getStringExtra("URL")).contains("待缴费：尚未缴费的账单"));
    }

    /** Lays the list out until it shows rows (child 0 is the pull header). */
    static RecyclerView laidOut(RecyclerView list, int rows) {
        // Measuring and layout happen inside the wait, because rows arrive asynchronously and each
        // pass can add children. One is added to the wanted count for the header.
        assertTrue(LoginSupport.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.getChildCount() >= rows + 1;
        }));
        return list;
    }
}
