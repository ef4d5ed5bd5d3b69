package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theSchoolsHealthPageOpensOnceTheClassesAreKnown() {
        HealthActivity screen = NoticeActivityTest.open(HealthActivity.class, new Intent());
        WebView page = screen.findViewById(R.id.sub_finance_web);
        assertTrue(LoginSupport.idleUntil(() -> page.getUrl() != null
                && page.getUrl().contains("EducationInformation/health/index.do?schoolid=1&roleId=")));
        assertTrue(page.getUrl().startsWith(AppConfig.apiBaseUrl.replaceAll("/$", "")));
    }
}
