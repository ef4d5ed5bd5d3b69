/*
 * Robolectric tests for the community pages: red-flower rankings, who gave flowers to a dynamic,
 * my red flowers, liked-message lists, my dynamics and a person's home page. Each test resets
 * StubServerSupport and logs in as a teacher, then adds any rows it needs before building the
 * screen, so the screen loads them on its first request. Screens are driven through setup() and
 * checked with ScreenText.waitFor, whose true result every test asserts. ContentActivity is
 * pointed at a fragment by its key_title and key_fragment extras. Navigation is checked by reading
 * the next started activity from the Robolectric shadow, without launching it.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.activity.officework.message.MessageGoodActivity;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The red-flower leaderboard, who gave a dynamic flowers (also after a rotation), my red flowers, the messages of likes received, my dynamics and a person's home page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPagesTest {

    @Before
    public void setUp() {
        // start has to come before reset and before any insert in the tests, since they all act on
        // the same server.
        StubServerSupport.start();
        StubServerSupport.reset();
        // Login runs after reset, so each screen is built for the teacher session against freshly
        // reset rows.
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theLeaderboardRanksThisWeeksFlowers() {
        // addTime is the current epoch milliseconds, so this flower falls in the current week that
        // the leaderboard ranks.
        StubServerSupport.insert("flowers", "id", "{\"dynamicid\": 1, \"usersid\": 101, \"receiverid\": 102, \"schoolId\": 1, \"addTime\": "
                + System.currentTimeMillis() + "}");
        RedFlowerListActivity screen = Robolectric.buildActivity(RedFlowerListActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "李芳"));
        // Switching to the class tab expects both names on one row, joined by 、.
        ScreenText.find(ScreenText.root(screen), "班级排行").performClick();
        assertTrue(ScreenText.waitFor(screen, "王丽、李芳"));
        ScreenText.find(ScreenText.root(screen), "全市之星").performClick();
        assertTrue(ScreenText.waitFor(screen, "阳光幼儿园"));
        // Guards against a missing field being rendered as the literal text null on any tab.
        assertTrue(!ScreenText.shows(screen, "null"));
    }

    @Test
    public void aDynamicsFlowerGiversAreListed() {
        // User 103 is the giver of a flower on dynamic 1; the list below is expected to name that
        // user.
        StubServerSupport.insert("flowers", "id", "{\"dynamicid\": 1, \"usersid\": 103, \"receiverid\": 102, \"schoolId\": 1, \"addTime\": "
                + System.currentTimeMillis() + "}");
        // The bean handed to the fragment only needs the dynamic id, which matches the inserted
        // flower's dynamicid.
        ClassCircleContentBean dynamic = new ClassCircleContentBean();
        dynamic.setDynamicid(1);
        dynamic.setSenderId(102);
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, new Intent()
                .putExtra("key_title", "送小红花的人").putExtra("key_fragment", "REDFLOWERCONTRIBUTION_FRAGMENT")
                .putExtra("ClassCircleContentBean", dynamic)).setup().get();
        // The fragment finds its dynamic only through the ClassCircleContentBean extra passed
        // above.
        assertTrue(ScreenText.waitFor(screen, "赵敏"));
    }

    @Test
    public void aDynamicsFlowerGiversComeBackWhenTheScreenIsRecreated() {
        StubServerSupport.insert("flowers", "id", "{\"dynamicid\": 1, \"usersid\": 103, \"receiverid\": 102, \"schoolId\": 1, \"addTime\": "
                + System.currentTimeMillis() + "}");
        ClassCircleContentBean dynamic = new ClassCircleContentBean();
        dynamic.setDynamicid(1);
        // Unlike the test above, senderId is left unset, so the list must load from the dynamic id
        // alone.
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, new Intent()
                .putExtra("key_title", "送小红花的人").putExtra("key_fragment", "REDFLOWERCONTRIBUTION_FRAGMENT")
                .putExtra("ClassCircleContentBean", dynamic)).setup();
        // recreate destroys and rebuilds the activity with the same intent, so the fragment must
        // load its list again from the extras.
        controller.recreate();
        assertTrue(ScreenText.waitFor(controller.get(), "赵敏"));
    }

    @Test
    public void myRedFlowersListMyFlowerRecords() {
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, new Intent()
                .putExtra("key_title", "我的红花").putExtra("key_fragment", "MyRedFlower_FRAGMENT")).setup().get();
        assertTrue(ScreenText.waitFor(screen, "兑换礼品"));
    }

    @Test
    public void messagesShowWhoLikedWhat() {
        // The message screen is opened with its unread counts and a type of 1, which is expected
        // to show the likes list.
        MessageGoodActivity screen = Robolectric.buildActivity(MessageGoodActivity.class, new Intent()
                .putExtra("zwNum", 1).putExtra("plNum", 1).putExtra("sxhhNum", 1).putExtra("total", 3).putExtra("type", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "送了你一朵小红花"));
        assertTrue(ScreenText.shows(screen, "本周五下午开展消防演练"));
    }

    @Test
    public void myDynamicsListOnlyMine() {
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, new Intent()
                .putExtra("key_title", "我的动态").putExtra("key_fragment", "MYDYNAMIC_FRAGMENT")).setup().get();
        assertTrue(ScreenText.waitFor(screen, "本周五下午开展消防演练"));
        // A dynamic from another sender must be left out of my dynamics.
        assertTrue(!ScreenText.shows(screen, "今天带孩子们认识了秋天的树叶"));
    }

    /** On the phone's screen a person's home page shows its back button's picture, and it goes back. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPersonsHomePageGoesBack() {
        // The phone-sized qualifiers on this test give the home page's layout its phone resources,
        // so the back image must still get a drawable.
        HomePageActivity screen = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("name", "李芳").putExtra("userid", 102).putExtra("type", 1)).setup().get();
        ImageView back = screen.findViewById(R.id.home_pag_back_img);
        assertNotNull(back.getDrawable());
        ScreenText.tap(back);
        // Tapping back finishes the activity rather than starting another screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPersonsHomePageShowsTheirDynamics() {
        HomePageActivity screen = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("name", "李芳").putExtra("userid", 102).putExtra("type", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "今天带孩子们认识了秋天的树叶"));
    }

    /** A production she shared shows its title on her home page, and tapping the link opens it. */
    @Test
    public void aSharedProductionOnAPersonsHomePageOpens() {
        // A type 12 dynamic carries a reference to production 1 and its title; hidden 0 keeps it
        // in the feed.
        StubServerSupport.insert("dynamics", "dynamicid", "{\"schoolId\": 1, \"senderId\": 102, \"sender\": \"李芳\", \"type\": 12,"
                + " \"refId\": 1, \"refTitle\": \"秋叶拼贴画\", \"stime\": \"2026-12-12 10:00:00\", \"hidden\": 0}");
        HomePageActivity screen = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("name", "李芳").putExtra("userid", 102).putExtra("type", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "秋叶拼贴画"));
        // The tap goes to the title's parent view, the clickable row, not to the TextView itself.
        ScreenText.tap((View) ScreenText.find(ScreenText.root(screen), "秋叶拼贴画").getParent());
        // The production page is only requested through an intent, which the shadow records
        // without starting it.
        assertEquals(TopicProductionDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
