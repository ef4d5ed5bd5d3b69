/*
 * Runs the red-flower detail screen against the stub server for a logged-in teacher. Tests open
 * screens through NoticeActivityTest.open, wait for text with ScreenText, and tap task buttons
 * found by their row text. They then check the started intent, the shown total, and the stub
 * server's flowerRecords and flowerTasks rows. The rules page and the turntable page are fetched
 * from the stub server by address to check what they contain.
 */
package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.HomeTopicActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My red flowers: the total and today's tasks, signing in once a day, the flower records opened from the total, the rules page, the advert and its 大转盘. */
@RunWith(RobolectricTestRunner.class)
public class FlowersDetailActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void signingInEarnsFlowersOnceADay() {
        FlowersDetailActivity screen = NoticeActivityTest.open(FlowersDetailActivity.class, new Intent());
        // The sign button's text shows the day's sign-in is still open.
        assertTrue(ScreenText.waitFor(screen, "马上签到"));
        View root = screen.getWindow().getDecorView();
        // The seeded total is 1 before signing.
        assertEquals("1", NoticeActivityTest.text(root, R.id.flowers_detail_num_text));
        assertTrue(ScreenText.shows(screen, "发布动态"));
        assertTrue(ScreenText.shows(screen, "发动态"));
        assertTrue(ScreenText.shows(screen, "去互动"));

        screen.findViewById(R.id.flowers_detail_sign_text).performClick();
        assertTrue(ScreenText.waitFor(screen, "已签到"));
        // Signing takes the total from 1 to 3, and flowerRecords then holds 3 rows.
        assertEquals("3", NoticeActivityTest.text(root, R.id.flowers_detail_num_text));
        assertEquals(3, StubServerSupport.rows("flowerRecords").size());

        screen.findViewById(R.id.flowers_detail_sign_text).performClick();
        // A second tap on the same day stores no further record.
        assertEquals(3, StubServerSupport.rows("flowerRecords").size());

        // Tapping the total opens the record list.
        screen.findViewById(R.id.flowers_detail_num_text).performClick();
        assertEquals(FlowerListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theArchiveAndTopicTasksLeadToTheArchiveFormsAndTopics() {
        FlowersDetailActivity screen = NoticeActivityTest.open(FlowersDetailActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "完善档案"));
        View archive = taskButton(screen, "完善档案");
        assertEquals("去完善", ((TextView) archive).getText().toString());
        ScreenText.tap(archive);
        Intent forms = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyselfInfoEdit1Activity.class.getName(), forms.getComponent().getClassName());
        // Task type 97 marks the archive task and is carried into the archive forms.
        assertEquals(97, forms.getIntExtra("taskType", 0));
        // The row text must match exactly, including its three spaces and the progress 0/3.
        View topic = taskButton(screen, "分享话题作品   0/3");
        assertEquals("去互动", ((TextView) topic).getText().toString());
        ScreenText.tap(topic);
        assertEquals(HomeTopicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedArchiveCountsItsTaskAndAddsNoTask() {
        TeachStatusInfoBean archive = new TeachStatusInfoBean();
        archive.setSchoolStatusId(1);
        // Opens the last archive form as if reached from the task, with taskType 97 and a status
        // id, so that submitting it counts the task.
        MyselfInfoEdit4Activity last = NoticeActivityTest.open(MyselfInfoEdit4Activity.class,
                new Intent().putExtra("teachStatusInfoBean", archive).putExtra("taskType", 97));
        ScreenText.tap(last, R.id.myself_edit4_login_button);
        assertTrue(LoginSupport.idleUntil(last::isFinishing));

        FlowersDetailActivity screen = NoticeActivityTest.open(FlowersDetailActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "完善档案"));
        assertEquals("已领取", ((TextView) taskButton(screen, "完善档案")).getText().toString());
        // The finished archive raises the total from 1 to 11.
        assertEquals("11", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.flowers_detail_num_text));
        // The task table holds 5 rows, so finishing the archive counted the task without adding
        // one.
        assertEquals(5, StubServerSupport.rows("flowerTasks").size());
    }

    /** The go/claim button of the task row that shows text. */
    private static View taskButton(FlowersDetailActivity screen, String text) {
        return ScreenText.row(screen, text).findViewById(R.id.week_rank_list_state_text);
    }

    @Test
    public void theRulesPageListsTheStoredTasksWithTheirFlowers() {
        FlowersDetailActivity screen = NoticeActivityTest.open(FlowersDetailActivity.class, new Intent());
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // page fetches the rules page from the stub server so its table rows can be checked.
        String page = StubServerSupport.page(rules.getStringExtra("URL"));
        // The sign-in row gives 2 flowers a time, which matches the rise from 1 to 3 when signing.
        assertTrue(page.contains("<td>每日签到</td><td>每天签到领小红花</td><td>每次2朵</td><td>1次</td>"));
        assertTrue(page.contains("<td>评论动态</td><td>评论同事的动态</td><td>每次1朵</td><td>5次</td>"));
    }

    @Test
    public void theAdvertShowsTheServersPictureAndOpensTheGrandTurntableOfTheUser() {
        // Glide outlives a test: an earlier test's load of this picture, whose answer that test's end dropped, would stand in for this one's
        Glide.tearDown();
        FlowersDetailActivity screen = NoticeActivityTest.open(FlowersDetailActivity.class, new Intent());
        ImageView advert = screen.findViewById(R.id.flowers_detail_advert_image);
        assertTrue(LoginSupport.idleUntil(() -> {
            Drawable shown = advert.getDrawable();
            // The advert first shows default_image, so waiting for a drawable from any other
            // resource means the server's picture was set.
            return advert.getVisibility() == View.VISIBLE && shown != null && shadowOf(shown).getCreatedFromResId() != R.drawable.default_image;
        }));
        advert.performClick();
        Intent tap = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowersGrandActivity.class.getName(), tap.getComponent().getClassName());
        WebView web = NoticeActivityTest.open(FlowersGrandActivity.class, tap).findViewById(R.id.wv_vip);
        String url = web.getUrl();
        // The turntable address carries the user's token as a query value.
        assertTrue(url.startsWith(StubServerSupport.start() + "EducationInformation/shop/grandTurntable.jhtml?token="));
        // The page greets the logged-in teacher by name.
        assertTrue(StubServerSupport.page(url).contains("王丽，欢迎来到小红花大转盘"));
        // Builds a Base64 token that no logged-in user holds, encoded without line breaks so it
        // can sit in the address.
        String stranger = Base64.encodeToString("sys_token=none&sys_id=1_9_1_9".getBytes(), Base64.NO_WRAP);
        // indexOf plus 6, the length of token=, cuts the address just after token=. The made-up
        // token replaces the real one and anything after it, and the page must then ask the user
        // to log in.
        assertTrue(StubServerSupport.page(url.substring(0, url.indexOf("token=") + 6) + stranger).contains("请先登录"));
    }
}
