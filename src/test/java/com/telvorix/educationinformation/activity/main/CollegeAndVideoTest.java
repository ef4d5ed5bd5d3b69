/*
 * Opens two screens with ListeningAlbumTest.open and checks what each loads from its Intent:
 * MainCollegeActivity puts the "URL" extra into its WebView, and VideoPlayingActivity hands its
 * data URI to its VideoView. In both tests the loaded value is awaited with LoginSupport.idleUntil
 * rather than read once, and clicking the screen's back view must finish the activity.
 */
package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.main.ListeningAlbumTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The college's web pages (MainCollegeActivity) and playing a video (VideoPlayingActivity). */
@RunWith(RobolectricTestRunner.class)
public class CollegeAndVideoTest {

    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theCollegeScreenOpensThePageItIsGivenAndItsBackArrowCloses() {
        String url = AppConfig.mobileBaseUrl + "share/tyxyweb/pages/index/index?isMyCollection=1";
        MainCollegeActivity screen = open(MainCollegeActivity.class, new Intent().putExtra("myArticl", true).putExtra("URL", url));
        WebView page = screen.findViewById(R.id.my_web);
        // The WebView's URL must equal the given address exactly, the isMyCollection=1 query
        // included.
        assertTrue(LoginSupport.idleUntil(() -> url.equals(page.getUrl())));
        screen.findViewById(R.id.common_title_left_img).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoPlaysFromTheAddressItIsGiven() {
        // start() returns the server's base address, used here as the prefix of the video file's
        // address.
        String video = StubServerSupport.start() + "files/video.mp4";
        VideoPlayingActivity screen = open(VideoPlayingActivity.class, new Intent().setData(Uri.parse(video)).putExtra("ModuleName", "班级视频"));
        VideoView view = screen.findViewById(R.id.common_video_view);
        // The VideoView shadow records the path the view was given, which must be the URI string
        // unchanged.
        assertTrue(LoginSupport.idleUntil(() -> video.equals(shadowOf(view).getVideoPath())));
        screen.findViewById(R.id.club_sub_common_photo_pageview_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
