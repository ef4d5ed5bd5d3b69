/*
 * Drives the student time-album screen against the stub server, with a teacher logged in before
 * every test. Each test opens TimeAlbumActivity with intent extras and waits for its ListView to
 * hold a TimeAlbumAdapter. It then checks the rows, the list header, the pull-to-refresh text, or
 * the photo viewer reached by tapping a grid cell. The ListView's own adapter can be a header
 * wrapper, so inner unwraps it before every check.
 */
package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.sub.TimeAlbumAdapter;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TimeAlbumTest {

    /**
     * Start, reset and login run in this order before every test, so the login goes to the stub
     * server after its reset.
     */
    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * Returns the adapter the screen set. When the list has header or footer views, getAdapter
     * gives a HeaderViewListAdapter and its wrapped adapter is returned; otherwise the adapter is
     * returned as is. With no adapter set yet it returns null, so the instanceof waits below keep
     * waiting.
     */
    private static ListAdapter inner(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void aStudentsTimeAlbumOpensAPhotoBig() {
        TimeAlbumActivity screen = open(TimeAlbumActivity.class, new Intent()
                .putExtra("studentName", "张小明").putExtra("eduunitid", 11).putExtra("faceId", 1001));
        assertEquals("张小明的时光相册", ((TextView) screen.findViewById(R.id.common_title_tvTitle)).getText().toString());
        ListView list = screen.findViewById(R.id.time_album_xlv_list);
        // idleUntil's result is asserted, so the test fails if the album adapter never arrives.
        assertTrue(LoginSupport.idleUntil(() -> inner(list) instanceof TimeAlbumAdapter));
        RecyclerView growth = screen.findViewById(R.id.layout_time_album_head_rv_list);
        // The growth albums sit in a RecyclerView inside the list header, and the wait requires
        // exactly one item for unit 11.
        assertTrue(LoginSupport.idleUntil(() -> growth.getAdapter() != null && growth.getAdapter().getItemCount() == 1));
        TimeAlbumAdapter albums = (TimeAlbumAdapter) inner(list);
        // Face 1001 has two date groups in the seeded data, and row 1 is the second of them.
        assertEquals(2, albums.getCount());
        // the dates come by their own request, in either order with the photos
        assertTrue(LoginSupport.idleUntil(() -> "09.15".equals(((TextView) albums.getView(1, null, list)
                .findViewById(R.id.item_time_ablum_list_tv_month)).getText().toString())));
        // A fresh row view is built with no convertView, so it shows the adapter's data after the
        // dates arrived.
        View september = albums.getView(1, null, list);

        GridView photos = september.findViewById(R.id.item_time_ablum_list_noscroll);
        // Clicking position 0 of the row's grid with a null view fires its item listener, which
        // must start the big-image screen.
        photos.performItemClick(null, 0, 0);
        Intent big = LoginSupport.nextScreen(screen);
        assertEquals(ShowTimeAlbumBigImgActivity.class.getName(), big.getComponent().getClassName());
        ShowTimeAlbumBigImgActivity viewer = open(ShowTimeAlbumBigImgActivity.class, big);
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.show_grow_up_big_img_tv_num)).getText().toString());
    }

    @Test
    public void anUnknownStudentsAlbumShowsTheFacesPhotos() {
        // With no studentName or eduunitid, the title falls back to the unknown-student wording.
        TimeAlbumActivity screen = open(TimeAlbumActivity.class, new Intent().putExtra("faceId", 9001));
        assertEquals("未知学生的时光相册", ((TextView) screen.findViewById(R.id.common_title_tvTitle)).getText().toString());
        ListView list = screen.findViewById(R.id.time_album_xlv_list);
        assertTrue(LoginSupport.idleUntil(() -> inner(list) instanceof TimeAlbumAdapter));
        assertEquals(1, inner(list).getCount());
        // A header count of 1 shows the growth-album header was not added for this face.
        assertEquals(1, list.getHeaderViewsCount()); // the pull-to-refresh header only, no growth albums
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRefreshHeaderShowsOnlyWhenPulled() {
        TimeAlbumActivity screen = open(TimeAlbumActivity.class, new Intent()
                .putExtra("studentName", "张小明").putExtra("eduunitid", 11).putExtra("faceId", 1001));
        ListView list = screen.findViewById(R.id.time_album_xlv_list);
        assertTrue(LoginSupport.idleUntil(() -> inner(list) instanceof TimeAlbumAdapter));
        // Before any touch the refresh hint must not be on screen.
        assertFalse(ScreenText.shows(screen, "下拉刷新"));
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and a move to y 100 make a 90 px downward drag, which pulls the header
        // into view so its text shows. The qualifier fixes the screen at 360 by 640 dp, xhdpi,
        // giving the list a known size.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        assertTrue(ScreenText.shows(screen, "下拉刷新"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aVideoOfTheAlbumPlays() {
        // Adds a date group and a content group for student 1001 whose single item has type 2 and
        // a clip.mp4 path. start() is called for the base address it returns, so the path points
        // at the stub server.
        StubServerSupport.insert("timeAlbumDates", "groupDate", "{\"stuEduId\": 1001, \"type\": 1, \"groupDate\": 20261120, \"groupDateMD\": \"11.20\", \"num\": 1}");
        StubServerSupport.insert("timeAlbumContents", "groupDate", "{\"studentId\": 1001, \"groupDate\": 20261120, \"groupDateMD\": \"11.20\", \"num\": 1,"
                + " \"cPvcollectBean\": [{\"type\": 2, \"path\": \"" + StubServerSupport.start() + "files/clip.mp4\"}]}");
        TimeAlbumActivity screen = open(TimeAlbumActivity.class, new Intent()
                .putExtra("studentName", "张小明").putExtra("eduunitid", 11).putExtra("faceId", 1001));
        ListView list = screen.findViewById(R.id.time_album_xlv_list);
        assertTrue(LoginSupport.idleUntil(() -> inner(list) instanceof TimeAlbumAdapter));
        ((GridView) inner(list).getView(0, null, list).findViewById(R.id.item_time_ablum_list_noscroll)).performItemClick(null, 0, 0);
        ShowTimeAlbumBigImgActivity viewer = open(ShowTimeAlbumBigImgActivity.class, LoginSupport.nextScreen(screen));
        // Looks up the pager's child whose view id is 0 to reach the shown page.
        View page = ((ViewPager) viewer.findViewById(R.id.show_grow_up_big_img_cvp)).findViewById(0);
        ScreenText.tap(page.findViewById(R.id.item_photo_big_img_iv_play));
        LoginSupport.idleUntil(() -> true);
        // Drawing the viewer after the play tap makes its views render, so an error while drawing
        // fails the test.
        ScreenText.draw(viewer);
        // The back control inside the page must finish the viewer.
        ScreenText.tap(page.findViewById(R.id.club_sub_common_photo_pageview_back));
        assertTrue(viewer.isFinishing());
    }
}
