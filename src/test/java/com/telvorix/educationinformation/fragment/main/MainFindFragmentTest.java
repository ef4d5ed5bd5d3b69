/*
 * Checks the find tab's entries and the topic screens against the stub server with a teacher
 * logged in. Entries are tested by clicking and reading the next started activity's class name.
 * The paging test points the API at an unreachable address to make one load-more fail. It restores
 * the address in a finally block and then checks that the retry fetches the same page.
 */
package com.telvorix.educationinformation.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.HomeTopicActivity;
import com.telvorix.educationinformation.activity.find.SchoolDynamicActivity;
import com.telvorix.educationinformation.activity.main.CommunityTopicActivity;
import com.telvorix.educationinformation.activity.officework.ChildMallActivity;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The find tab's entries, the topic home and the topic page with the school's newest productions. */
@RunWith(RobolectricTestRunner.class)
public class MainFindFragmentTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only the
     * activity started by its own click.
     */
    private static String opened(AppCompatActivity host, MainFindFragment tab, int entry) {
        tab.getView().findViewById(entry).performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theFindTabOpensDynamicsTopicsAndTheMall() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainFindFragment tab = new MainFindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(SchoolDynamicActivity.class.getName(), opened(host, tab, R.id.fm_find_schooldynamic));
        assertEquals(HomeTopicActivity.class.getName(), opened(host, tab, R.id.fm_find_topic));
        assertEquals(ChildMallActivity.class.getName(), opened(host, tab, R.id.fm_find_shop));
    }

    @Test
    public void topicPagesShowTheSchoolsNewestProductions() {
        HomeTopicActivity home = Robolectric.buildActivity(HomeTopicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(home, "小区里的玉兰开了"));
        CommunityTopicActivity page = Robolectric.buildActivity(CommunityTopicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(page, "小区里的玉兰开了"));
        assertTrue(ScreenText.shows(page, "全部话题"));
    }

    /** Scrolls the list to its end and lets it settle there, as a user's fling does. */
    private static void reachEnd(HomeTopicActivity home, XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ScreenText.root(home);
        // Telling the list directly that scrolling went idle triggers its end-of-list handling the
        // way a finished fling does.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void aLoadMoreThatFailsLoadsTheSamePageOnTheNextTry() {
        // Twenty extra productions fill the first page, so anything on the second page appears
        // only after a load-more.
        for (int i = 1; i <= 20; i++) {
            StubServerSupport.insert("productions", "productionId", "{\"topicId\": 1, \"schoolId\": 1, \"userId\": 2, \"userName\": \"李芳\", \"dnamicInfo\": \"第" + i
                    + "个作品\", \"addTime\": \"2026-12-10 08:00:00\", \"type\": 1, \"photoList\": [], \"videoList\": [], \"voteList\": [], \"voters\": []}");
        }
        HomeTopicActivity home = Robolectric.buildActivity(HomeTopicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(home, "第20个作品"));
        XRecyclerView list = home.findViewById(R.id.pull_view_class_clrcle);
        int shown = list.getAdapter().getItemCount();
        String server = AppConfig.apiBaseUrl;
        // Port 1 on localhost refuses the connection; refreshRetrofit rebuilds the client so the
        // next request goes there and fails with "请求失败".
        AppConfig.apiBaseUrl = "http://127.0.0.1:1/";
        home.refreshRetrofit();
        try {
            reachEnd(home, list);
            assertTrue(LoginSupport.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            AppConfig.apiBaseUrl = server;
            home.refreshRetrofit();
        }
        reachEnd(home, list);
        // The retry adds exactly one row, which is the page the failed attempt had asked for.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter().getItemCount() == shown + 1));
    }
}
