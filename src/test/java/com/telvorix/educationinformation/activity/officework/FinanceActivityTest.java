/*
 * Checks the finance page, which shows server pages for one month in a web view and has a button
 * to the account form. The test seeds charges and an expenditure for the current month and one
 * charge forty days back. It logs in with ADD allowed and compares the web view's URL with the
 * month's first and last day. It then calls onPageFinished for the income page, which hides the
 * button, and picks the earlier month from the title to reload the list for that month.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The finance page: its month's accounts, the 记账 button to the account form, another month of the list shown. */
@RunWith(RobolectricTestRunner.class)
public class FinanceActivityTest {

    @Test
    public void theAccountsOfTheMonthChosenAreShown() {
        StubServerSupport.start();
        StubServerSupport.reset();
        Calendar day = Calendar.getInstance(), before = Calendar.getInstance();
        // Forty days back always lies in an earlier month, since no month has more than 31 days.
        before.add(Calendar.DAY_OF_MONTH, -40);
        String month = new SimpleDateFormat("yyyy-MM").format(day.getTime()), earlier = new SimpleDateFormat("yyyy-MM").format(before.getTime());
        // this month two charges and an expenditure, the month chosen later one charge
        for (String charge : new String[]{month + "-01\", \"fee\": 200.0", month + "-02\", \"fee\": 150.5", earlier + "-01\", \"fee\": 100.0"})
            StubServerSupport.insert("charges", "chargeid", "{\"schoolid\": 1, \"studentname\": \"张小明\", \"feetype\": 3, \"feetime\": \"" + charge + "}");
        // Each charge string closes the feetime value and adds a fee, so the JSON built reads
        // "feetime": "<date>", "fee": 200.0.
        StubServerSupport.insert("expenditures", "id", "{\"schoolid\": 1, \"expends\": \"办公用品\", \"fee\": 80.0, \"feetime\": \"" + month + "-01\"}");
        LoginSupport.loginAsTeacher();
        // ADD is allowed so that the 记账 button is shown, as the later visibility check expects.
        NoticeActivityTest.allowButtons("ADD");
        FinanceActivity screen = NoticeActivityTest.open(FinanceActivity.class, new Intent().putExtra("moduleId", 5001));
        WebView page = screen.findViewById(R.id.sub_finance_web);
        // The trailing slash is removed so that base plus the path has a single slash.
        String base = AppConfig.apiBaseUrl.replaceAll("/$", "");
        assertEquals(base + "/EducationInformation/finance/index.do?schoolid=1&begintime=" + month + "-01&endtime=" + month + "-"
                + day.getActualMaximum(Calendar.DAY_OF_MONTH), page.getUrl());
        String index = StubServerSupport.page(page.getUrl());
        // Income is 200.0 + 150.5 = 350.50, since the earlier charge of 100.0 lies outside the
        // range; the expenditure is 80.00.
        assertTrue(index.contains("收入合计 350.50") && index.contains("支出合计 80.00"));

        View record = screen.findViewById(R.id.common_title_tv_btn);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        assertEquals(FinanceAccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the page went on to its income list
        android.webkit.WebView inner = (android.webkit.WebView) page.getView();
        // getView returns the platform WebView inside the SDK wrapper; calling its client's
        // onPageFinished with the income URL moves the screen on without loading a page.
        shadowOf(inner).getWebViewClient().onPageFinished(inner, base + "/EducationInformation/finance/income.do?schoolid=1");
        assertEquals(View.GONE, record.getVisibility());
        screen.findViewById(R.id.common_title_tvTitle).performClick();
        // choose(-40) picks the date forty days back, which selects the earlier month.
        LeaveActivityTest.choose(-40);
        assertEquals(base + "/EducationInformation/finance/income.do?schoolid=1&begintime=" + earlier + "-01&endtime=" + earlier + "-"
                + before.getActualMaximum(Calendar.DAY_OF_MONTH), page.getUrl());
        // Only the one earlier charge falls in that month, giving 合计 100.00.
        assertTrue(StubServerSupport.page(page.getUrl()).contains("<p>合计 100.00</p>"));
        assertTrue(NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.common_title_tvTitle).equals(earlier));
    }
}
