/*
 * Robolectric tests of the main screen and what it opens. They cover the start through the
 * agreement and login, the five tabs (messages, safety, work, parenting, mine), the message kinds,
 * the shortcut menu, and the advert splash. Each test resets the StubServerSupport server, and
 * most get a MainActivity intent from LoginSupport. The private open helper builds the activity
 * and waits until its advert has arrived. The texts helper lays a view out at a width of 480 and
 * joins every TextView's text under it with spaces, depth-first; assertions match substrings of
 * that string, and shownPage, clickKind, kind and tapModule build on it. Because the main screen
 * starts other screens on its own, tests drain pending started intents with empty while loops
 * before the tap whose intent they check.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.RedFlowerListActivity;
import com.telvorix.educationinformation.activity.find.SchoolDynamicDetailActivity;
import com.telvorix.educationinformation.activity.find.SensitiveActivity;
import com.telvorix.educationinformation.activity.mine.ConfigActivity;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.activity.mine.HelpAndFeedbackActivity;
import com.telvorix.educationinformation.activity.mine.HelpKefuActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoActivity;
import com.telvorix.educationinformation.activity.mine.WechatServiceActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageDailyActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageOpertionActivity;
import com.telvorix.educationinformation.activity.officework.message.MessageGoodActivity;
import com.telvorix.educationinformation.activity.officework.message.MessageSystemActivity;
import com.telvorix.educationinformation.activity.park.EducationPaymentActivity;
import com.telvorix.educationinformation.activity.park.ReleaseSmsActivity;
import com.telvorix.educationinformation.activity.park.SmsNoticeActivity;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.monitor.MonitorChoiceActivity;
import com.telvorix.educationinformation.shortcut.ShortcutMenu;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike the listening tests, setup does not log in. Each test chooses its own account, and the
 * first one starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the server before resetting it, so every test sees the same server data.
     */
    @Before
    public void seedData() {
        StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void theStartGoesThroughTheAgreementAndTheLoginToTheMainScreenOnItsWorkTab() {
        // The agreement flag is cleared and no teacher is logged in, so the start is expected to
        // show the agreement dialog and then lead to the login screen.
        CommonUtils.putBoolean(RuntimeEnvironment.getApplication(), "CFG_IS_SHOW_AGREE", false);
        MainApplication.loginTeacher = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog's first button accepts the agreement, after which the welcome screen starts
        // the login.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        LoginSupport.freshStart();
        // LoginActivity is built from the intent the welcome screen started, not from a fresh one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_edtUsername)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_edtPassword)).setText(LoginSupport.PASSWORD);
        login.findViewById(R.id.login_btnEnter).performClick();

        // open asserts that the login's next screen is MainActivity before building it.
        MainActivity main = open(LoginSupport.nextScreen(login));

        ViewPager pages = main.findViewById(R.id.main_viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        // Of the five pages, index 2 (the work tab) is the one shown first.
        assertEquals(2, pages.getCurrentItem());
        assertEquals("消息 安全 工作 亲子 我的", text(main, R.id.main_desc_msg) + " " + text(main, R.id.main_desc_safety) + " "
                + text(main, R.id.main_desc_work) + " " + text(main, R.id.main_desc_find) + " " + text(main, R.id.main_desc_mine));
        assertEquals("阳光幼儿园", text(main, R.id.fm_main_work_school));
        // The work grid fills from its own request, so the test waits until the module 园所通知
        // appears in it.
        assertTrue(LoginSupport.idleUntil(() -> texts(main.findViewById(R.id.main_work_recycleview)).contains("园所通知")));
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        // tabs and expected are parallel: tabs[i] must move the pager to page expected[i] and show
        // shown[i]. The work tab comes last, so the loop ends back on the start page.
        int[] tabs = {R.id.main_msg, R.id.main_safety, R.id.main_college, R.id.main_mine, R.id.main_work};
        int[] expected = {0, 1, 3, 4, 2};
        String[] shown = {"系统消息 您的账号已开通班级群", "安全管理 安全评测 1/1 隐患处理 消防通道堆放杂物，待您处理", "亲子教育 亲子话题 商城", "王丽 园长 | 阳光幼儿园 个人资料", "阳光幼儿园"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(expected[i], pages.getCurrentItem());
            // Copied to a local variable because the lambda below may only capture effectively
            // final values.
            String text = shown[i];
            assertTrue(text, LoginSupport.idleUntil(() -> texts(shownPage(pages)).contains(text)));
        }
        // After Mine is tapped, only its label takes the selected colour; the work label returns
        // to the normal one.
        main.findViewById(R.id.main_mine).performClick();
        assertEquals(main.getResources().getColor(R.color.green_1), ((TextView) main.findViewById(R.id.main_desc_mine)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.black_1), ((TextView) main.findViewById(R.id.main_desc_work)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onThePhoneEachMainTabsContentTakesTheRestOfItsScreen() {
        // Draining the started intents first means the intent read after the tap is the one the
        // tap started.
        MainActivity main = open(LoginSupport.loginAsTeacher());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        assertTrue(ScreenText.waitFor(main, "视频监控"));
        // On a phone screen the 视频监控 row may lie below the fold, so it is scrolled into view
        // first. A tap on it must open MonitorChoiceActivity.
        ScreenText.tap(scrolledTo(main, ScreenText.row(main, "视频监控")));
        assertEquals(MonitorChoiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int[] tabs = {R.id.main_msg, R.id.main_safety, R.id.main_college};
        int[] contents = {R.id.fm_main_friend_viewpager, R.id.myViewPager, R.id.fm_main_parenting_viewpager};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ScreenText.root(main);
            View content = main.findViewById(contents[i]);
            // Each tab's content pager must end exactly at its parent's bottom, meaning it fills
            // the rest of the screen below the tab's header.
            assertEquals(((View) content.getParent()).getHeight(), content.getBottom());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onThePhoneTheWorkTabsCountsStandInTheirEntries() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        // The message count 4 arrives by request, so the test waits for it before reading the
        // whole row.
        assertTrue(LoginSupport.idleUntil(() -> "4".equals(text(main, R.id.main_work_mes_text))));
        // In the row of work entries, each count follows its entry's name. trim drops the trailing
        // space that texts leaves.
        assertEquals("消息 4 审批 1 隐患 1 喂药", texts((View) main.findViewById(R.id.main_work_mes).getParent()).trim());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onThePhoneTheParentingTabShowsItsThreeTabsInOneRow() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        main.findViewById(R.id.main_college).performClick();
        View topic = main.findViewById(R.id.fm_main_parenting_ll_topic);
        // All three parenting tabs sit under one parent, in order.
        assertEquals("亲子教育 亲子话题 商城", texts((View) topic.getParent()).trim());
        ScreenText.tap(topic);
        // The tapped topic tab keeps the same top as the education tab, so the three stay in one
        // row. The pager moves to page 1.
        assertEquals(main.findViewById(R.id.fm_main_parenting_ll_education).getTop(), topic.getTop());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fm_main_parenting_viewpager)).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onThePhoneTheWorkTabStartsWithItsSchoolAndEntriesAndShowsItsBannerWhenItComes() {
        // Only create runs here, so the layout listener can be added before the first layout;
        // start, resume and visible follow below.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, LoginSupport.loginAsTeacher()).create();
        MainActivity main = start.get();
        int[] firstTop = {-1}; // where the entries lie when the work tab is first laid out, before the adverts can come
        main.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            View entries = main.findViewById(R.id.main_work_mes);
            // Records only the first layout where the entries exist, giving where they stood
            // before any advert banner could push them down. 0 means they began at the top.
            if (firstTop[0] < 0 && entries != null) firstTop[0] = ((View) entries.getParent()).getTop();
        });
        start.start().postCreate(null).resume().visible();
        assertEquals(0, firstTop[0]);

        View banner = main.findViewById(R.id.main_work_viewpager);
        // Once the adverts arrive, the banner must become shown at a height of 400 pixels.
        assertTrue(LoginSupport.idleUntil(() -> banner.isShown()));
        ScreenText.root(main);
        assertTrue(banner.getGlobalVisibleRect(new Rect()) && banner.getHeight() == 400);
    }

    /** This month's checks (with the difference to the month before), hazards, closed and open hazards. */
    private static String monthFigures(MainActivity main) {
        // Joins five figures with spaces, for example "0 持平 0 0 0" with no data, or "1 +1 2 1 1"
        // after one check and two hazards were added.
        return text(main, R.id.tv_check_count) + " " + text(main, R.id.tv_check_count_differ) + " " + text(main, R.id.tv_hidden_danger_count) + " "
                + text(main, R.id.tv_deal_hidden_danger_count) + " " + text(main, R.id.tv_surplus_hidden_danger_count);
    }

    @Test
    public void theSafetyTabShowsTheSchoolsFiguresAndOpensItsModulesToDosAndSelfTest() {
        // The login intent is kept so a second main screen can later be opened with the same login
        // after new rows are inserted.
        Intent login = LoginSupport.loginAsTeacher();
        MainActivity main = open(login);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.main_safety).performClick();
        // The current month is formatted in the same Chinese pattern the safety page uses. Waiting
        // for it means the page's figures have been loaded.
        assertTrue(ScreenText.waitFor(main, new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date())));
        // With no checks this month or last, the difference reads 持平 and every count is 0.
        assertEquals("0 持平 0 0 0", monthFigures(main));
        assertEquals("0.0%", text(main, R.id.tv_current_month_attent_student_count));
        // the modules and the to-dos come by requests of their own
        assertTrue(ScreenText.waitFor(main, "日常排查") && ScreenText.waitFor(main, "待您处理"));

        ScreenText.clickRow(main, "日常排查");
        Intent module = shadowOf(main).getNextStartedActivity();
        assertEquals(SafeManageDailyActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("日常排查", module.getStringExtra("moduleName"));
        ScreenText.clickRow(main, "舆情监测");
        assertEquals(SensitiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_item_do_deal).performClick();
        assertEquals(SafeManageOpertionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Switches the safety tab to its self-test page, whose level and last test time come by
        // their own request.
        ScreenText.tap(main, R.id.tv_safety_test);
        assertTrue(ScreenText.waitFor(main, "有1项风险"));
        assertEquals("低风险 2026-12-15 10:00", text(main, R.id.tvSafety2) + " " + text(main, R.id.tvPreTestTime));
        ScreenText.clickRow(main, "隐患排查");
        // The hazard-check row's URL must end with its item type id.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("URL").endsWith("&itemTypeId=1"));

        // The date in "yyyy-MM-dd HH:mm" form. substring(0, 10) keeps just the "yyyy-MM-dd" part
        // for the rows that take a day.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // These inserts add one check done today, one student card today, one open hazard handled
        // by this user, and one hazard already done.
        StubServerSupport.insert("troubleChecks", "id", "{\"kind\":\"danger\",\"userId\":101,\"i_dm_type_id\":1,\"v_state\":\"2\",\"date\":\"" + now.substring(0, 10) + "\"}");
        StubServerSupport.insert("stuCards", "id", "{\"schoolid\":1,\"studentid\":1001,\"date\":\"" + now.substring(0, 10) + "\",\"cardTime\":\"08:00\"}");
        StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"danger\",\"state\":\"open\",\"desc\":\"滑梯螺丝松动\",\"reporterId\":102,\"handlerId\":101,\"reportTime\":\"" + now + "\"}");
        StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"danger\",\"state\":\"done\",\"desc\":\"插座松动\",\"reporterId\":101,\"handlerId\":102,\"reportTime\":\"" + now + "\"}");
        // A new main screen reads the inserted rows. The figures become one check (one more than
        // last month's 0), two hazards, one closed and one open.
        MainActivity again = open(login);
        again.findViewById(R.id.main_safety).performClick();
        assertTrue(ScreenText.waitFor(again, "1/2"));
        assertTrue(LoginSupport.idleUntil(() -> "1 +1 2 1 1".equals(monthFigures(again))));
        assertEquals("16.7%", text(again, R.id.tv_current_month_attent_student_count));
    }

    @Test
    public void theSafetyTabsIconItsWeeksReportsAndTheSelfTestsHeaderOpenTheirPages() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.main_safety).performClick();
        ScreenText.tap(main, R.id.fragment_custom_frame_iv);
        // The safety tab's icon, the week's report and the self-test header each open a web
        // screen. userPage checks that the page belongs to the logged-in user.
        assertTrue(userPage(main).contains("安全平台"));
        ScreenText.tap(main, R.id.fragment_rl_safety_month_report);
        assertTrue(userPage(main).contains("近七天上报数据"));
        ScreenText.tap(main, R.id.tv_safety_test);
        ScreenText.tap(main, R.id.rlSafety);
        assertTrue(userPage(main).contains("安全平台"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSafetyTabShowsTheSchoolsFiguresToTheHeadAndClassSafetyToATeacher() {
        // This account sees the class safety block, and the school-wide attendance and check
        // figures stay hidden from it.
        MainActivity teacher = open(LoginSupport.login("13800000002", LoginSupport.PASSWORD));
        ScreenText.tap(teacher, R.id.main_safety);
        assertTrue(ScreenText.waitFor(teacher, "本月已累计考勤"));
        assertTrue(ScreenText.shows(teacher, "班级安全"));
        assertTrue(!teacher.findViewById(R.id.tv_today_student_attent_count).isShown() && !teacher.findViewById(R.id.tv_check_count).isShown());
        while (shadowOf(teacher).getNextStartedActivity() != null) ;

        // The teacher account sees the school's figures instead, and no class safety block.
        MainActivity head = open(LoginSupport.loginAsTeacher());
        ScreenText.tap(head, R.id.main_safety);
        assertTrue(ScreenText.waitFor(head, "本月已累计考勤"));
        assertTrue(!ScreenText.shows(head, "班级安全"));
        assertTrue(ScreenText.shows(head, "学生到园") && ScreenText.shows(head, "未处理"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSelfTestsLevelItsLinkAndItsRowsStandOutFromTheirBackgroundAndTheLinkOpensTheSelfTest() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ScreenText.tap(main, R.id.main_safety);
        ScreenText.tap(main, R.id.tv_safety_test);
        assertTrue(ScreenText.waitFor(main, "有1项风险"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager slides to the self-test page
        ScreenText.draw(main);
        // Each self-test text must be drawn in a colour different from the colour behind it, found
        // by background().
        for (int id : new int[]{R.id.tvSafety1, R.id.tvSafety2, R.id.goToRun}) {
            TextView text = main.findViewById(id);
            assertTrue(text.getText().toString(), text.getCurrentTextColor() != background(text));
        }
        // The self-test row holding 有1项风险 lies on white.
        assertEquals(Color.WHITE, background(ScreenText.find(main.findViewById(R.id.recyclerSafety), "有1项风险")));

        // a finger on 去自测 reaches the header that opens the self-test
        Rect link = new Rect();
        // getGlobalVisibleRect fills link and returns false if 去自测 is not visible at all.
        assertTrue(main.findViewById(R.id.goToRun).getGlobalVisibleRect(link));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touches go through the decor view at the link's centre rather than to the view
            // itself, so they reach whichever view handles touches at that point.
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, link.centerX(), link.centerY(), 0));
        }
        // Runs the posted click before the opened page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(userPage(main).contains("安全平台"));
    }

    /** The colour a view is drawn on: the first colour background of it or a view it lies in. */
    private static int background(View view) {
        while (!(view.getBackground() instanceof ColorDrawable)) view = (View) view.getParent();
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSafetyTabDrawsToItsBottomWithTheWeeksHistogram() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        ScreenText.tap(main, R.id.main_safety);
        assertTrue(ScreenText.waitFor(main, "本月已累计考勤"));
        NestedScrollView page = main.findViewById(R.id.nscrollview);
        // Scrolling by the content's full height takes the page to its bottom, where the histogram
        // lies, before drawing it.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        ScreenText.draw(main);
        assertTrue(main.findViewById(R.id.histogramchart).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theWeeksHistogramDrawsBeforeItsFiguresComeAndAgainWithThem() {
        Intent login = LoginSupport.loginAsTeacher();
        MainActivity[] main = new MainActivity[1];
        // Inside the holdingAnswers block, the screen is built, switched to the safety tab and
        // drawn to the bottom. The histogram is therefore drawn before its figures come. After the
        // block the figures arrive and the histogram is drawn again.
        StubServerSupport.holdingAnswers(() -> {
            main[0] = Robolectric.buildActivity(MainActivity.class, login).setup().get();
            main[0].findViewById(R.id.main_safety).performClick();
            drawToTheBottom(main[0]);
        });
        assertTrue(ScreenText.waitFor(main[0], "本月已累计考勤"));
        drawToTheBottom(main[0]);
    }

    /** Scrolls the safety tab to its bottom, where the week's histogram is, and draws the screen. */
    private static void drawToTheBottom(MainActivity main) {
        NestedScrollView page = main.findViewById(R.id.nscrollview);
        // Lays the screen out first so the scroll view's child has a height to scroll by.
        ScreenText.root(main);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        ScreenText.draw(main);
    }

    /** The page of the web screen the main screen opened last, as the stand-in answers it for the logged-in user. */
    private static String userPage(MainActivity main) {
        // Takes the next started intent, so callers must call this right after the tap that opened
        // the web screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewOneActivity.class.getName(), next.getComponent().getClassName());
        // The page is fetched from the server for the intent's URL and must name the logged-in
        // user and school.
        String page = StubServerSupport.page(next.getStringExtra("URL"));
        assertTrue(page, page.contains("王丽（阳光幼儿园）"));
        return page;
    }

    @Test
    public void theMineTabShowsItsCountersAndItsEntriesOpenTheirScreens() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        main.findViewById(R.id.main_mine).performClick();
        // The counters arrive by request. Waiting for 120 beans means all of them have been
        // filled.
        assertTrue(LoginSupport.idleUntil(() -> "120".equals(text(main, R.id.bd_tv))));
        String shown = texts(shownPage(main.findViewById(R.id.main_viewpager)));
        assertTrue(shown, shown.contains("个人资料 1 我的鲜花 120 贝豆 0 鲜花排行 2 优惠券"));

        // entries[i] must open screens[i]; both arrays have eleven members. Pending intents are
        // drained before every tap.
        int[] entries = {R.id.fm_main_mine_config, R.id.grzl_tv, R.id.fm_main_mine_add, R.id.fm_main_mine_switch_school, R.id.xhh_ll, R.id.xhh_ph_ll, R.id.bd_ll,
                R.id.yhq_ll, R.id.fm_main_mine_invitation, R.id.fm_main_mine_kefu, R.id.fm_main_mine_help};
        Class<?>[] screens = {ConfigActivity.class, MyselfInfoActivity.class, InvitationAddActivity.class, ChangeSchoolActivity.class, FlowersDetailActivity.class,
                RedFlowerListActivity.class, MyWalletActivity.class, WebViewActivity.class, WechatServiceActivity.class, HelpKefuActivity.class, HelpAndFeedbackActivity.class};
        for (int i = 0; i < entries.length; i++) {
            while (shadowOf(main).getNextStartedActivity() != null) ;
            ScreenText.tap(main, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // 优惠券's page lists the two coupons it counts
        ScreenText.tap(main, R.id.yhq_ll);
        // The coupon entry's URL must lead to a page listing the two coupons counted on the tab.
        String coupons = StubServerSupport.page(shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
        assertTrue(coupons, coupons.contains("童书满100减20") && coupons.contains("绘本馆8折券"));
        ScreenText.clickRow(main, "我的动态");
        Intent dynamics = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), dynamics.getComponent().getClassName());
        // My dynamics opens the generic content screen, choosing its fragment by the key_fragment
        // extra.
        assertEquals("MYDYNAMIC_FRAGMENT", dynamics.getStringExtra("key_fragment"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onThePhoneTheMineTabReachesTheSettingsWhoseLogoutGoesToTheLogin() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        main.findViewById(R.id.main_mine).performClick();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The settings entry may lie below the fold on a phone, so it is scrolled into view before
        // the tap.
        ScreenText.tap(scrolledTo(main, main.findViewById(R.id.fm_main_mine_config)));
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ScreenText.tap(config, R.id.sub_config_logout);
        // Logging out asks for confirmation first. Its first button confirms, and the login screen
        // is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRedDotOnTheMessagesTabCountsTheUnreadMessages() {
        MainActivity main = open(LoginSupport.login("13800000002", LoginSupport.PASSWORD));
        // The badge is the second child of the message icon's parent.
        TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.main_desc_msg_image).getParent()).getChildAt(1);

        // The unread count reaches both the tab's badge and the work tab's message count.
        assertTrue(LoginSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())));
        assertTrue(LoginSupport.idleUntil(() -> "1".equals(text(main, R.id.main_work_mes_text))));
        main.findViewById(R.id.main_msg).performClick();
        // The system-messages row ends with its unread count, 1 here.
        assertTrue(LoginSupport.idleUntil(() -> texts(main.findViewById(R.id.main_viewpager)).contains("系统消息 小一班家长会安排 2026-12-01 09:00 1")));

        // read once, the system messages stay read at the next login
        clickKind(main, "系统消息");
        Intent system = shadowOf(main).getNextStartedActivity();
        while (!MessageSystemActivity.class.getName().equals(system.getComponent().getClassName())) system = shadowOf(main).getNextStartedActivity();
        // Only building the message screen is needed for its messages to count as read. The badge
        // hides, and at the next login the row's count reads 0.
        Robolectric.buildActivity(MessageSystemActivity.class, system).setup();
        assertTrue(LoginSupport.idleUntil(() -> badge.getVisibility() != View.VISIBLE));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        MainActivity again = open(LoginSupport.login("13800000002", LoginSupport.PASSWORD));
        again.findViewById(R.id.main_msg).performClick();
        assertTrue(LoginSupport.idleUntil(() -> texts(again.findViewById(R.id.main_viewpager)).contains("系统消息 小一班家长会安排 2026-12-01 09:00 0")));
    }

    @Test
    public void theInteractionMessagesOpenFromTheNoticesTab() {
        // 李芳 sends 王丽 a red flower and a comment on her dynamic and likes her comment on another
        LoginSupport.login("13800000002", LoginSupport.PASSWORD);
        SchoolDynamicDetailActivity dynamic = Robolectric.buildActivity(SchoolDynamicDetailActivity.class, new Intent().putExtra("dynamicId", 2)).setup().get();
        assertTrue(ScreenText.waitFor(dynamic, "本周五下午开展消防演练"));
        dynamic.findViewById(R.id.rl_product_vote).performClick();
        assertTrue(LoginSupport.idleUntil(() -> !StubServerSupport.rows("flowers").isEmpty()));
        LoginSupport.freshStart();
        dynamic.findViewById(R.id.commend_board).performClick();
        ((EditText) dynamic.findViewById(R.id.et_releasest_status)).setText("收到，马上准备");
        dynamic.findViewById(R.id.btn_send).performClick();
        assertTrue(ScreenText.waitFor(dynamic, "收到，马上准备"));
        SchoolDynamicDetailActivity other = Robolectric.buildActivity(SchoolDynamicDetailActivity.class, new Intent().putExtra("dynamicId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(other, "孩子们收获满满"));
        View comment = ScreenText.find(ScreenText.root(other), "孩子们收获满满");
        while (comment.findViewById(R.id.ll_comment_goodclick) == null) comment = (View) comment.getParent();
        comment.findViewById(R.id.ll_comment_goodclick).performClick();
        TextView likes = comment.findViewById(R.id.tv_good_num);
        // contentEquals is used because getText returns a CharSequence.
        assertTrue(LoginSupport.idleUntil(() -> "1".contentEquals(likes.getText())));

        // The receiving teacher logs in to read what the other account sent.
        MainActivity main = open(LoginSupport.login(LoginSupport.TEACHER_PHONE, LoginSupport.PASSWORD));
        main.findViewById(R.id.main_msg).performClick();
        ViewGroup kinds = main.findViewById(R.id.msg_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> texts(kinds).contains("互动消息")));
        clickKind(main, "互动消息");
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!HdMessageActivity.class.getName().equals(next.getComponent().getClassName())) next = shadowOf(main).getNextStartedActivity();
        HdMessageActivity interactions = Robolectric.buildActivity(HdMessageActivity.class, next).setup().get();
        ViewGroup rows = interactions.findViewById(R.id.msg_recycleview);
        // Each kind's row must hold its name, the latest message, two more words without spaces,
        // then its count: 2 flowers, 1 comment and 1 like.
        assertTrue(kind(rows, "送我小红花的").matches(".*送我小红花的 李芳送了你一朵小红花 \\S+ \\S+ 2 .*"));
        assertTrue(kind(rows, "评论/回复我的").matches(".*评论/回复我的 李芳收到，马上准备 \\S+ \\S+ 1 .*"));
        assertTrue(kind(rows, "赞我的").matches(".*赞我的 李芳赞了你的评论 \\S+ \\S+ 1 .*"));

        clickKind(interactions, "送我小红花的");
        Intent flowers = shadowOf(interactions).getNextStartedActivity();
        assertEquals(MessageGoodActivity.class.getName(), flowers.getComponent().getClassName());
        // The flower kind opens MessageGoodActivity with type 1.
        assertEquals(1, flowers.getIntExtra("type", 0));

        // 全部已读: nothing is unread at the next login
        main.findViewById(R.id.flag_btn).performClick();
        TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.main_desc_msg_image).getParent()).getChildAt(1);
        assertTrue(LoginSupport.idleUntil(() -> badge.getVisibility() != View.VISIBLE));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        MainActivity again = open(LoginSupport.login(LoginSupport.TEACHER_PHONE, LoginSupport.PASSWORD));
        again.findViewById(R.id.main_msg).performClick();
        assertTrue(LoginSupport.idleUntil(() -> texts(again.findViewById(R.id.msg_recycleview)).contains("互动消息")));
        assertTrue(((TextView) ((ViewGroup) again.findViewById(R.id.main_desc_msg_image).getParent()).getChildAt(1)).getVisibility() != View.VISIBLE);
    }

    /** Clicks the row of the messages list (msg_recycleview) that holds the text. */
    private static void clickKind(Activity screen, String text) {
        // texts is called first only to lay the list out, so its rows exist as children. Every row
        // holding the text is clicked, not just the first.
        ViewGroup kinds = screen.findViewById(R.id.msg_recycleview);
        texts(kinds);
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (texts(kinds.getChildAt(i)).contains(text)) kinds.getChildAt(i).performClick();
        }
    }

    /** The texts of the row of the messages list that holds the text. */
    private static String kind(ViewGroup kinds, String text) {
        texts(kinds);
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (texts(kinds.getChildAt(i)).contains(text)) return texts(kinds.getChildAt(i));
        }
        return "";
    }

    /**
     * Same search as clickKind, over any grid passed in.
     */
    private static void tapModule(ViewGroup grid, String name) {
        texts(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) grid.getChildAt(i).performClick();
        }
    }

    @Test
    public void aModuleOfTheWorkGridOpensItsScreen() {
        MainActivity main = open(LoginSupport.loginAsTeacher());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        tapModule(main.findViewById(R.id.main_work_recycleview), "园所通知");

        assertEquals(SmsNoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The payment module's screen is not started at once, so the test polls for the next
        // started intent, held in a one-element array.
        tapModule(main.findViewById(R.id.main_work_recycleview), "园所缴费");
        Intent[] next = new Intent[1];
        assertTrue(LoginSupport.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(EducationPaymentActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void theShortcutMenuOpensOnlyWhatTheRoleMayPublish() {
        MainActivity main = open(LoginSupport.login("13800000002", LoginSupport.PASSWORD));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.main_release_layout).performClick();
        // The publish button shows the ShortcutMenu singleton as a popup, and its content view is
        // taken from the latest popup window.
        assertTrue(ShortcutMenu.getInstance().isShowing());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        menu.findViewById(R.id.test3).performClick();
        // An entry this role may not publish only shows a toast. An allowed entry opens
        // ReleaseSmsActivity and closes the menu.
        assertEquals("无发布权限", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.test1).performClick();
        Intent release = shadowOf(main).getNextStartedActivity();
        assertEquals(ReleaseSmsActivity.class.getName(), release.getComponent().getClassName());
        assertTrue(!ShortcutMenu.getInstance().isShowing());
    }

    @Test
    public void aTeacherWithoutASchoolSeesTheJoinSchoolPages() {
        // This account belongs to no school. The publish button is gone, the pager shows the
        // join-school page, and its button opens AddSchoolActivity.
        MainActivity main = open(LoginSupport.login("13800000004", LoginSupport.PASSWORD));

        assertEquals(View.GONE, main.findViewById(R.id.main_release_layout).getVisibility());
        assertTrue(texts(main.findViewById(R.id.main_viewpager)).contains("加入学校"));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.fragment_no_school_ll_add_school).performClick();
        assertEquals(AddSchoolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTeacherWithAnEmptyRoleListStillOpensTheMainScreen() {
        Intent next = LoginSupport.loginAsTeacher();
        // The roles are emptied after the login but before the screen is built. The screen must
        // still open on the work tab.
        MainApplication.loginTeacher.setRoles(new ArrayList<>());
        MainActivity main = open(next);

        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    /** Back on the main screen after the role list went empty: the safety tab keeps its two pages. */
    @Test
    public void theSafetyTabKeepsItsPagesWhenTheRolesAreGoneOnReturn() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, LoginSupport.loginAsTeacher()).setup();
        // Here the roles are emptied after the screen is set up. Pausing and resuming then runs
        // its return path.
        MainApplication.loginTeacher.setRoles(new ArrayList<>());
        screen.pause().resume();
        ScreenText.tap(screen.get(), R.id.main_safety);
        ScreenText.root(screen.get());
        assertEquals(2, ((ViewPager) screen.get().findViewById(R.id.myViewPager)).getAdapter().getCount());
    }

    @Test
    public void theAdvertSplashCountsDownItsSkipAndReturnsToTheMainScreen() {
        MainActivity main = open(LoginSupport.login("13800000002", LoginSupport.PASSWORD));
        Intent splash = null;
        // Reads every started intent and keeps the last one that opens AdvertisementActivity.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (AdvertisementActivity.class.getName().equals(next.getComponent().getClassName())) splash = next;
        }
        AdvertisementActivity advert = Robolectric.buildActivity(AdvertisementActivity.class, splash).setup().get();
        // After 1.1 seconds the skip label is counting down and the splash is still running. Five
        // more seconds later it has finished with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(text(advert, R.id.turn_out_tv).startsWith("跳过("));
        assertTrue(!advert.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(advert.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(advert).getResultCode());

        AdvertisementActivity skipped = Robolectric.buildActivity(AdvertisementActivity.class, splash).setup().get();
        // A second splash, built from the same intent, finishes at once when its skip label is
        // tapped.
        skipped.findViewById(R.id.turn_out_tv).performClick();
        assertTrue(skipped.isFinishing());
    }

    /** Scrolls the screen as a finger does until view lies on it, and lays the screen out again. */
    private static View scrolledTo(Activity screen, View view) {
        // With immediate true, the scrolling parents jump, without animation, to the point where
        // the view's whole rectangle is visible.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ScreenText.root(screen);
        return view;
    }

    private static MainActivity open(Intent next) {
        // Fails at once if the intent does not lead to the main screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the splash advert comes by its own request and opens its screen whenever it comes: wait for it
        assertTrue(LoginSupport.idleUntil(() -> ReflectionHelpers.getField(main, "advertBean") != null));
        return main;
    }

    /** The page the pager shows now (the one laid out where it has scrolled to). */
    private static View shownPage(ViewPager pages) {
        // Lays the pager out first. The page whose left edge equals the pager's scroll position is
        // the one shown; if none matches, the pager itself is returned.
        texts(pages);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) return pages.getChildAt(i);
        }
        return pages;
    }

    private static String text(Activity screen, int id) {
        // Throws if the id is missing or its view is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts shown under a view, in order. */
    private static String texts(View view) {
        // Measured at exactly 480 wide and at most 4000 high, then laid out at the measured
        // height. This lets lists and pagers create their children before they are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // Every TextView, which includes buttons and edit texts, adds its text and a space. For
        // example, a row with 消息 and 4 gives "消息 4 ", which is why some assertions trim the
        // result.
        if (view instanceof TextView) all.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
        }
    }
}
