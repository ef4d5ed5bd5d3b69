/*
 * Checks that the safety knowledge screen loads into its web view exactly the URL given in its
 * urlStr extra, and that the stub server really serves that URL with the knowledge heading.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Safety knowledge: the knowledge page of the app's server in the screen's web view, which the server serves. */
@RunWith(RobolectricTestRunner.class)
public class SafeManageKnowledgeTest {

    @BeforeClass
    public static void startServer() {
        // The stub server is started once for the whole class, and each test then only resets its
        // data and logs in again.
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void opensTheKnowledgePageItIsGiven() {
        String page = AppConfig.apiBaseUrl + "EducationInformation/html/safemanager/safemanager/index.html";
        SafeManageKnowledge knowledge = Robolectric.buildActivity(SafeManageKnowledge.class,
                new Intent().putExtra("moduleName", "安全知识").putExtra("urlStr", page)).setup().get();
        assertEquals(page, ((WebView) knowledge.findViewById(R.id.webView)).getUrl());
        // The URL alone is not enough: the page must also be served by the stub, so a wrong path
        // under apiBaseUrl fails here.
        assertTrue(StubServerSupport.page(page).contains("<h1>安全知识</h1>"));
    }
}
