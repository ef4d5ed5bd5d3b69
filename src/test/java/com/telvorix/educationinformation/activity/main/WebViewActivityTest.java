/*
 * Opens the two web screens and checks the addresses they load. WebViewActivity takes its address
 * and title from intent extras. YZKBWebViewActivity gets no extras and builds its address from the
 * server base and the logged-in teacher's token and ids.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aPageOpensWithItsTitleAndAnAddressWithoutSchemeGetsHttp() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "127.0.0.1/EducationInformation/mobile/flowerRules.jhtml").putExtra("title", "小红花规则");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();

        assertEquals("小红花规则", ((TextView) screen.findViewById(R.id.common_title_tvTitle)).getText().toString());
        assertEquals("http://127.0.0.1/EducationInformation/mobile/flowerRules.jhtml", ((WebView) screen.findViewById(R.id.wv_vip)).getUrl());
    }

    @Test
    public void theDashboardOpensWithTheTeachersToken() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // No extras are given, so everything in the address comes from the login.
        YZKBWebViewActivity screen = Robolectric.buildActivity(YZKBWebViewActivity.class).setup().get();

        assertEquals("园长看板", ((TextView) screen.findViewById(R.id.common_title_tvTitle)).getText().toString());
        String url = ((WebView) screen.findViewById(R.id.wv_vip)).getUrl();
        // The URL doubles as the failure message, so a mismatch shows the whole address.
        assertTrue(url, url.startsWith(System.getProperty("app.server") + "share/tyyjz/pages/yzkb/index?token="));
        // schoolId 1 and teacherId 101 belong to the teacher that loginAsTeacher signs in.
        assertTrue(url, url.endsWith("&schoolId=1&teacherId=101"));
    }
}
