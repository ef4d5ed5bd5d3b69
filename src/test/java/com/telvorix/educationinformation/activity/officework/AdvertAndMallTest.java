/*
 * Robolectric tests drive AdvertActivity and ChildMallActivity against StubServerSupport, and each
 * test starts with the stub server started, reset and logged in as a teacher. tapAdvert builds an
 * AdvertBean, opens the advert screen, taps its image and returns the intent the screen launched
 * as it finished, so the advert tests only check which activity and extras each type and url lead
 * to. The mall tests treat framelayout_main as a stack of WebViews whose last child is the page on
 * top. mallUrl, tap and the back tests read that stack through Robolectric's WebView shadow to
 * check loaded URLs, back handling and the JavaScript bridge that sets the title.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.TopicDetailsActivity;
import com.telvorix.educationinformation.activity.main.MainCollegeActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.bean.data.AdvertBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.Base64Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The advert screen opening what its advert names, and the child mall's pages with the login's token. */
@RunWith(RobolectricTestRunner.class)
public class AdvertAndMallTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        // reset runs after start and before the login, so the login and the test both see the
        // reset data rather than rows an earlier test changed.
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * Opens the advert screen for an advert of this type and url, taps the image and returns the
     * intent it started; the tooltip becomes the page title checked below.
     */
    private static Intent tapAdvert(int type, String url) {
        AdvertBean advert = new AdvertBean();
        advert.setType(type);
        advert.setUrl(url);
        advert.setTooltip("春季招生");
        // start() is called again here only for its result, which is the base the image path is
        // built on.
        advert.setImgpath(StubServerSupport.start() + "files/advert.png");
        AdvertActivity screen = NoticeActivityTest.open(AdvertActivity.class, new Intent().putExtra("advertBean", advert));
        screen.findViewById(R.id.activity_advert_image).performClick();
        // The tap must also finish the advert screen, so leaving a launched page does not return
        // to the advert.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void tappingTheAdvertOpensItsTopicOrPage() {
        // Type 5 with url "1_1" leads to TopicDetailsActivity with topicInfoId 1.
        Intent topic = tapAdvert(5, "1_1");
        assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1, topic.getIntExtra("topicInfoId", 0));
        // Type 1 with a plain http url opens WebViewActivity, titled with the advert's tooltip.
        Intent page = tapAdvert(1, "http://example.org/enrol");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("春季招生", page.getStringExtra("title"));
    }

    @Test
    public void anAdvertPageWithAnUnderscoreIsOpened() {
        // The url after the first "_" contains a further "_" inside "class_list", and the whole
        // rest must reach MainCollegeActivity unchanged. A split at every underscore would cut the
        // URL short.
        Intent page = tapAdvert(5, "9_http://example.org/class_list?id=1");
        assertEquals(MainCollegeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.org/class_list?id=1", page.getStringExtra("URL"));
    }

    /**
     * Opens the mall with this intent and returns the URL that the bottom page, child 0 of the
     * stack, last loaded.
     */
    private static String mallUrl(Intent intent) {
        ChildMallActivity mall = NoticeActivityTest.open(ChildMallActivity.class, intent);
        WebView web = (WebView) ((FrameLayout) mall.findViewById(R.id.framelayout_main)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theMallOpensTheServersShopWithTheLoginsToken() {
        // With no Url extra the mall loads the shop index with the login's token appended.
        String shop = mallUrl(new Intent());
        assertTrue(shop.startsWith(AppConfig.apiBaseUrl + "EducationInformation/shop/index.jhtml?token="));
        assertTrue(StubServerSupport.page(shop).contains("王丽，欢迎光临亲子商城"));
        // A Url on apiBaseUrl that already has a query gets the token joined with "&" rather than
        // "?".
        assertTrue(mallUrl(new Intent().putExtra("Url", AppConfig.apiBaseUrl + "shop/goods.jhtml?id=3"))
                .startsWith(AppConfig.apiBaseUrl + "shop/goods.jhtml?id=3&token="));
        // A Url outside apiBaseUrl is loaded exactly as given, with no token.
        assertEquals("http://example.org/mall", mallUrl(new Intent().putExtra("Url", "http://example.org/mall")));
    }

    @Test
    public void myOrdersNameTheTokensUserAndSchool() {
        // mes and title are passed along with the orders Url; the page's <title> below comes from
        // the title extra.
        String orders = mallUrl(new Intent().putExtra("Url", AppConfig.apiBaseUrl + "EducationInformation/shop/getMyOrderList.jhtml")
                .putExtra("mes", 100).putExtra("title", "我的订单"));
        String page = StubServerSupport.page(orders);
        assertTrue(page, page.contains("<title>我的订单</title>") && page.contains("王丽（阳光幼儿园）"));
        // A Base64-encoded token whose sys_token is none, built with the app's own Base64Utils.
        String nobody = new String(Base64Utils.encode("sys_token=none&sys_id=1_1_1_101".getBytes()));
        // replaceAll swaps everything from "token=" to the end of the URL, and the server page
        // then asks the user to log in.
        assertTrue(StubServerSupport.page(orders.replaceAll("token=.*", "token=" + nobody)).contains("请先登录"));
    }

    /** Taps a link to the shop's page in the mall's top page; answers the page it opens above. */
    private static WebView tap(FrameLayout pages, String page) {
        WebView top = (WebView) pages.getChildAt(pages.getChildCount() - 1);
        // Calling the client's shouldOverrideUrlLoading directly stands for a tap on a link, and
        // its return value is not needed. The top child is read again afterwards because the tap
        // stacks a new WebView above the old one.
        shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, AppConfig.apiBaseUrl + "EducationInformation/shop/" + page);
        return (WebView) pages.getChildAt(pages.getChildCount() - 1);
    }

    @Test
    public void eachBackAsksThePageShownThen() {
        ChildMallActivity mall = NoticeActivityTest.open(ChildMallActivity.class, new Intent());
        FrameLayout pages = mall.findViewById(R.id.framelayout_main);
        WebView coupons = tap(pages, "toMyCoupon.jhtml");
        WebView orders = tap(pages, "getMyOrderList.jhtml");
        // The first back does not pop at once; it evaluates script in the top page, the orders
        // page, and waits for that page's answer.
        mall.onBackPressed();
        // Answering "null" lets the mall carry out the back, so the second back below is asked of
        // the coupons page underneath.
        shadowOf(orders).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        mall.onBackPressed();
        // The page under the orders page is asked through "toUrl()".
        assertEquals("toUrl()", shadowOf(coupons).getLastEvaluatedJavascript());
    }

    @Test
    public void backToTheGameKeepsItShown() {
        ChildMallActivity mall = NoticeActivityTest.open(ChildMallActivity.class, new Intent());
        FrameLayout pages = mall.findViewById(R.id.framelayout_main);
        WebView game = tap(pages, "toRubbishGame.jhtml");
        WebView coupons = tap(pages, "toMyCoupon.jhtml");
        mall.onBackPressed();
        // After the back from coupons is answered, the game page's last load must still be its own
        // URL, meaning it was shown again without being sent elsewhere.
        shadowOf(coupons).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(AppConfig.apiBaseUrl + "EducationInformation/shop/toRubbishGame.jhtml", shadowOf(game).getLastLoadedUrl());
    }

    @Test
    public void thePageScriptNamesTheMallsTitle() throws Exception {
        ChildMallActivity mall = NoticeActivityTest.open(ChildMallActivity.class, new Intent());
        WebView web = (WebView) ((FrameLayout) mall.findViewById(R.id.framelayout_main)).getChildAt(0);
        // The page's bridge is registered under the name "setTitle" and exposes
        // moduleClick(String), reached here by reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("setTitle");
        Method setTitle = bridge.getClass().getMethod("moduleClick", String.class);
        // setAccessible lets the reflective call work even when the bridge's class is not public.
        setTitle.setAccessible(true);
        // A one-element array carries a failure out of the lambda, whose captured locals must be
        // effectively final.
        Throwable[] thrown = new Throwable[1];
        // a page's script calls the bridge on the web view's own thread
        Thread script = new Thread(() -> {
            try {
                setTitle.invoke(bridge, "亲子商城");
            } catch (Throwable t) {
                // invoke wraps the bridge's own exception, so getCause keeps the real failure.
                thrown[0] = t.getCause();
            }
        });
        script.start();
        script.join();
        // Runs whatever the bridge posted to the main thread before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, thrown[0]);
        assertEquals("亲子商城", ((TextView) mall.findViewById(R.id.common_title_tvTitle)).getText().toString());
    }
}
