/*
 * Covers the topic screens against the stub server with a teacher logged in. The tests include the
 * all-topics list opening a topic, a topic's productions, and liking and commenting on a
 * production. Others cover the share dialog, the prizes list and its explanation link, an ended
 * topic's winner banner, the generated topic page and share link, and the voters list shown
 * through ContentActivity. Most tests build a screen straight from an intent with the id extra it
 * reads, then wait for seeded text through ScreenText. One test inserts its own topic and two
 * productions after reset, so that case does not depend on the seeded topics.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;

import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Topics: the list of all topics, a topic's detail with its productions, a production's detail, likes and voters, sharing, the prizes. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void allTopicsOpenATopicThatListsItsProductions() {
        AllTopicInfoActivity all = Robolectric.buildActivity(AllTopicInfoActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(all, "#21天阅读打卡#"));
        assertTrue(ScreenText.shows(all, "#我和春天有个约会#"));
        // Reading the next started intent checks the navigation without running the target. The
        // target is then built from that intent to confirm it opens on the same topic.
        ScreenText.clickRow(all, "#21天阅读打卡#");
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), next.getComponent().getClassName());

        TopicDetailsActivity opened = Robolectric.buildActivity(TopicDetailsActivity.class, next).setup().get();
        assertTrue(ScreenText.waitFor(opened, "#21天阅读打卡#"));

        // A second detail screen is built directly from topicInfoId 1 to check that topic's
        // productions and participation count.
        TopicDetailsActivity screen = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topicInfoId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "小区里的玉兰开了"));
        assertTrue(ScreenText.shows(screen, "1人次参与"));
    }

    @Test
    public void aProductionIsLikedAndCommented() {
        TopicProductionDetailActivity screen = Robolectric.buildActivity(TopicProductionDetailActivity.class,
                new Intent().putExtra("productionId", 1).putExtra("topicId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "小区里的玉兰开了"));
        assertTrue(ScreenText.shows(screen, "李芳"));
        screen.findViewById(R.id.rl_product_vote).performClick();
        // The seeded production already has one voter, so a single vote takes the list to two.
        LoginSupport.idleUntil(() -> StubServerSupport.rows("productions").get(0).getAsJsonArray("voters").size() == 2);
        assertEquals(2, StubServerSupport.rows("productions").get(0).getAsJsonArray("voters").size());

        // The comment board must be opened before typing, and this is the first production comment
        // in the stub.
        screen.findViewById(R.id.commend_board).performClick();
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("玉兰真香");
        screen.findViewById(R.id.btn_send).performClick();
        LoginSupport.idleUntil(() -> StubServerSupport.rows("productionComments").size() == 1);
        assertEquals("玉兰真香", StubServerSupport.rows("productionComments").get(0).get("content").getAsString());
    }

    @Test
    public void aTopicIsSharedThroughTheShareDialog() {
        TopicDetailsActivity screen = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topicInfoId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "小区里的玉兰开了"));
        screen.findViewById(R.id.topic_details_share_img).performClick();
        // The share targets are in a dialog's GridView. The target's position is found by its
        // label, and the last match wins.
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.fm_main_school_module_gridview);
        int wechat = -1;
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            if (ScreenText.find(targets.getAdapter().getView(i, null, targets), "微信好友") != null) wechat = i;
        }
        targets.performItemClick(null, wechat, wechat);
        // The needed app is absent in the test environment, so the share ends with this failure
        // toast.
        assertEquals("分享失败，请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prizesListTheWinners() {
        TopicPrizesActivity screen = Robolectric.buildActivity(TopicPrizesActivity.class,
                new Intent().putExtra("topicId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "坚持了1天"));
        assertTrue(ScreenText.shows(screen, "李芳"));
    }

    @Test
    public void thePrizesExplanationOpensWithoutTheTopicsDetails() {
        TopicPrizesActivity screen = Robolectric.buildActivity(TopicPrizesActivity.class,
                new Intent().putExtra("topicId", 1)).setup().get();
        // The URL must contain "topicInfoId=1&", so the id is a whole parameter. A URL with
        // topicInfoId=10 would not match.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("URL").contains("topicInfoId=1&"));
    }

    @Test
    public void anEndedTopicWithOnePrizeCongratulatesOneWinner() {
        // Topic 3 is ended (isGq 1) and has one prize (giftNum 1). Its two productions have 2 and
        // 1 votes, so only the first author wins.
        StubServerSupport.insert("topics", "topicId", "{\"topicId\": 3, \"schoolId\": 1, \"title\": \"秋天的树叶\", \"cover\": \"\", \"type\": 1, \"isGq\": 1, \"giftNum\": 1}");
        for (String by : new String[]{"\"userId\": 2, \"userName\": \"李芳\", \"voteSum\": 2", "\"userId\": 3, \"userName\": \"赵敏\", \"voteSum\": 1"}) {
            StubServerSupport.insert("productions", "productionId", "{" + by + ", \"topicId\": 3, \"schoolId\": 1, \"dnamicInfo\": \"落叶\", \"addTime\": \"2026-12-09 08:00:00\", "
                    + "\"type\": 1, \"photoList\": [], \"videoList\": [], \"voteList\": [], \"voters\": []}");
        }
        TopicDetailsActivity screen = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topicInfoId", 3)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "恭喜“李芳”获奖"));
        // Exactly one child in the prizes layout: one winner for one prize, although two
        // productions exist.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.topic_details_prizes_text)).getChildCount());
    }

    @Test
    public void theTopicsPageAndShareLinkShowItsTextAndPrizes() {
        TopicDetailsActivity screen = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topicInfoId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "小区里的玉兰开了"));
        screen.findViewById(R.id.topic_details_data_layout).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        // Both the page URL and the share URL must render the same HTML from the stub: title,
        // description, prize rule, and a ranked list starting with the top voter.
        for (String url : new String[]{web.getStringExtra("URL"), web.getStringExtra("share_url")}) {
            String page = StubServerSupport.page(url);
            assertTrue(url, page.contains("<h1>#我和春天有个约会#</h1><p>拍下身边的春天</p><p>奖品：得票前3名获奖</p><ol><li>李芳 1票</li>"));
        }
        // Swapping in an unknown id 99 must yield the page saying no such topic exists.
        assertTrue(StubServerSupport.page(web.getStringExtra("URL").replace("topicInfoId=1", "topicInfoId=99")).contains("暂无该话题"));
    }

    @Test
    public void aProductionsVotersAreListed() {
        TopicInfoBean production = new TopicInfoBean();
        production.setProductionID(1);
        production.setTopicId(1);
        // ContentActivity gets a fragment key and the production bean. The voter's name appearing
        // shows that the production's voters were loaded.
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, new Intent()
                .putExtra("key_title", "点赞的人").putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT")
                .putExtra("TopicInfoBean", production)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "赵敏"));
    }
}
