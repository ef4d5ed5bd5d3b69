/*
 * Drives the health web screen under Robolectric as a logged-in teacher. Each test opens the
 * activity and waits until its SDK WebView has a URL. It then works on the wrapped Android
 * WebView, either firing load errors through the shadow's WebViewClient or calling the page's
 * JavaScript bridge "request" by reflection. Results are read from the page URL, the title, the
 * stub server's HTML for that URL and the latest toast.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

    /**
     * Runs before every test: start the stub server, reset its data, then log in as a teacher, so
     * each screen loads against the same rows.
     */
    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theSchoolsHealthPageOpensOnceTheClassesAreKnown() throws Exception {
        HealthActivity screen = NoticeActivityTest.open(HealthActivity.class, new Intent());
        WebView page = screen.findViewById(R.id.sub_finance_web);
        // The URL is set only once the classes have loaded, and it must carry schoolid=1 and a
        // roleId. The idleUntil result is asserted, so a page that never loads fails here.
        assertTrue(LoginSupport.idleUntil(() -> page.getUrl() != null
                && page.getUrl().contains("EducationInformation/health/index.do?schoolid=1&roleId=")));
        // replaceAll("/$", "") drops one trailing slash from the configured base, so the check
        // holds whether or not the base ends in "/".
        assertTrue(page.getUrl().startsWith(AppConfig.apiBaseUrl.replaceAll("/$", "")));
        // The served index must link the module of the class with id 13 through the same bridge
        // call that the third test makes by hand.
        assertTrue(StubServerSupport.page(page.getUrl()).contains("request.moduleClick('/EducationInformation/health/morningCheck.do?eduunitid=','中一班',13,'')"));

        // a page that fails to load gives way to the app's own error page
        android.webkit.WebView view = (android.webkit.WebView) page.getView();
        // The proxy's getUrl gives the current page, isForMainFrame answers true and other boolean
        // methods false, and everything else returns null. That makes the error a failure of the
        // page itself.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(page.getUrl())
                        : method.getReturnType() == boolean.class ? method.getName().equals("isForMainFrame") : null);
        shadowOf(view).getWebViewClient().onReceivedError(view, request, new WebResourceError() {
            public int getErrorCode() { return -2; } public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; } });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/error.html", page.getUrl());
        // open throws if error.html is absent from the app's assets, so this proves the page the
        // WebView was sent to exists.
        screen.getAssets().open("error.html").close();
    }

    /** An image of the page that fails to load leaves the page shown. */
    @Test
    public void aFailedImageLeavesThePageShown() {
        HealthActivity screen = NoticeActivityTest.open(HealthActivity.class, new Intent());
        WebView page = screen.findViewById(R.id.sub_finance_web);
        assertTrue(LoginSupport.idleUntil(() -> page.getUrl() != null));
        android.webkit.WebView view = (android.webkit.WebView) page.getView();
        // Every boolean method, isForMainFrame included, answers false, so the error belongs to a
        // sub-resource such as an image. A null error object is passed too.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        shadowOf(view).getWebViewClient().onReceivedError(view, image, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getUrl().contains("health/index.do"));
    }

    /** The page asks for a module of a class (its JS bridge "request"); the title then picks another class. */
    @Test
    public void aModuleOpensForTheFirstClassAndAnotherClassIsChosen() throws Exception {
        HealthActivity screen = NoticeActivityTest.open(HealthActivity.class, new Intent());
        WebView page = screen.findViewById(R.id.sub_finance_web);
        assertTrue(LoginSupport.idleUntil(() -> page.getUrl() != null));
        // The bridge is read from the shadow of the wrapped Android WebView, under the name the
        // page's script calls.
        Object request = shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("request");
        Method moduleClick = request.getClass().getMethod("moduleClick", String.class, String.class, int.class, String.class);
        moduleClick.setAccessible(true);
        // An empty class name with id 0 makes the screen fall back to its first class, which has
        // id 11, in both the title and the URL.
        moduleClick.invoke(request, "/EducationInformation/health/morningCheck.do?eduunitid=", "", 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.findViewById(R.id.common_title_tvTitle);
        assertEquals("小一班", title.getText().toString());
        assertTrue(page.getUrl().endsWith("/EducationInformation/health/morningCheck.do?eduunitid=11"));
        assertTrue(StubServerSupport.page(page.getUrl()).contains("<td>张小明</td><td>36.5</td>"));

        title.performClick();
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        // Position 2 of the class popup is the class with id 13, so both the title and the URL
        // switch to it.
        classes.performItemClick(null, 2, 2);
        assertEquals("中一班", title.getText().toString());
        assertTrue(page.getUrl().endsWith("morningCheck.do?eduunitid=13"));

        // The ADD flag for another class is refused with a no-permission toast, and the page stays
        // on class 13.
        moduleClick.invoke(request, "/EducationInformation/health/edit.do?eduunitid=", "小二班", 12, "ADD");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        assertTrue(page.getUrl().endsWith("morningCheck.do?eduunitid=13"));
    }
}
