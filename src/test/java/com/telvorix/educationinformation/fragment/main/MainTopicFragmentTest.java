/*
 * Hosts MainTopicFragment in an activity that implements the fragment callback, against the stub
 * server with a teacher logged in. One test waits for a seeded production to appear. The other
 * adds a newer production that has no likes. It then checks the order of the two productions'
 * texts within the hot column and within the newest column, switching the pager to the second
 * column in between.
 */
package com.telvorix.educationinformation.fragment.main;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The parenting tab's topic page: the school's open topics and the hot and newest productions, each column in its order. */
@RunWith(RobolectricTestRunner.class)
public class MainTopicFragmentTest {

    /** Hosts a tab as the main screen does (a FragmentCallBack). */
    public static class Host extends AppCompatActivity implements BaseFragment.FragmentCallBack {
        /**
         * Callbacks from the tab are accepted and ignored.
         */
        @Override
        public void onCallback(Object... params) {
        }
    }

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theTopicTabShowsTopicsAndProductions() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The tab is built with its host and layout and is committed with commitNow, so its view
        // exists right away.
        MainTopicFragment tab = new MainTopicFragment(host, R.layout.fm_main_topic);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertTrue(ScreenText.waitFor(host, "小区里的玉兰开了"));
    }

    @Test
    public void theHotColumnPutsTheMostLikedFirstAndTheNewestColumnTheLatest() {
        // The added production has voteSum 0, so the hot column lists it after the seeded one and
        // the newest column lists it first.
        StubServerSupport.insert("productions", "productionId", "{\"topicId\": 1, \"topicTitle\": \"我和春天有个约会\", "
                + "\"dnamicInfo\": \"操场边的桃花也开了\", \"userId\": 3, \"userName\": \"赵敏\", \"schoolId\": 1, "
                + "\"addTime\": \"2026-12-10 08:00:00\", \"type\": 1, \"voteSum\": 0, \"photoList\": [], \"videoList\": [], \"voters\": []}");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainTopicFragment tab = new MainTopicFragment(host, R.layout.fm_main_topic);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertTrue(ScreenText.waitFor(host, "操场边的桃花也开了"));
        assertTrue(LoginSupport.idleUntil(() -> shownBefore(host, tab, HotTopicHomeListFragment.class, "小区里的玉兰开了", "操场边的桃花也开了")));

        ((ViewPager) host.findViewById(R.id.fm_main_topic_vp_column)).setCurrentItem(1, false);
        assertTrue(LoginSupport.idleUntil(() -> shownBefore(host, tab, NewestTopicHomeListFragment.class, "操场边的桃花也开了", "小区里的玉兰开了")));
    }

    /** Whether the column's list shows first before second. */
    private static boolean shownBefore(Host host, MainTopicFragment tab, Class<?> column, String first, String second) {
        ScreenText.root(host);
        // Only the first child fragment of the requested column class that has a view is checked;
        // the method returns from inside the loop.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (!column.isInstance(f) || f.getView() == null) continue;
            List<String> texts = new ArrayList<>();
            collect(f.getView(), texts);
            int a = -1, b = -1;
            // The loop walks backwards, so a and b end up at the lowest index whose text contains
            // each string. For example, texts ["…玉兰…", "x", "…桃花…"] give a=0 and b=2, which counts
            // as shown before.
            for (int i = texts.size() - 1; i >= 0; i--) {
                if (texts.get(i).contains(first)) a = i;
                if (texts.get(i).contains(second)) b = i;
            }
            // Both texts must be found, and the second must come strictly after the first.
            return a >= 0 && b > a;
        }
        return false;
    }

    /**
     * Collects every TextView's text in depth-first child order, which is the order shownBefore
     * compares.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
