/*
 * Covers the growth archive screens after a teacher login. GrowthArchiveActivity lists grades,
 * each row holding a RecyclerView of albums, and an album click starts GrowthPhotoDetailActivity
 * with beginDate and eduunitId. That class-album screen lists students, switches semester through
 * a popup list and sends a reminder stored in growPushes. The third test follows the "URL" extra
 * of each started web screen and fetches that page with StubServerSupport.page to check the album
 * HTML.
 */
package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GrowthAlbumTest {

    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void anArchiveBookOpensItsClassAlbum() {
        GrowthArchiveActivity screen = open(GrowthArchiveActivity.class, new Intent());
        ListView grades = screen.findViewById(R.id.growth_archive_nslv_list);
        assertTrue(LoginSupport.idleUntil(() -> grades.getAdapter() != null));
        // The row is built straight from the adapter, without the ListView laying it out, which is
        // enough to read its texts and nested list.
        View grade = grades.getAdapter().getView(0, null, grades);
        assertEquals("小班", ((TextView) grade.findViewById(R.id.item_growth_archive_list_tv_class_type)).getText().toString());
        RecyclerView albums = grade.findViewById(R.id.item_growth_archive_list_rv_photoList);
        // The nested RecyclerView is laid out by hand so that the view holder at position 0
        // exists.
        albums.measure(0, 0);
        albums.layout(0, 0, 480, 1000);
        View first = albums.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2026.09.01-至今", ((TextView) first.findViewById(R.id.item_growth_photo_list_tv_time)).getText().toString());

        first.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GrowthPhotoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The Intent carries the dashed date 2026-09-01, while the row shows it with dots.
        assertEquals("2026-09-01", next.getStringExtra("beginDate"));
        assertEquals("11", next.getStringExtra("eduunitId"));
    }

    @Test
    public void aClassAlbumShowsItsStudentsSwitchesSemesterAndReminds() {
        GrowthPhotoDetailActivity screen = open(GrowthPhotoDetailActivity.class,
                new Intent().putExtra("beginDate", "").putExtra("eduunitId", "11"));
        TextView date = screen.findViewById(R.id.growth_photo_detail_tv_date);
        RecyclerView students = screen.findViewById(R.id.growth_photo_detail_rv_student_list);
        assertTrue(LoginSupport.idleUntil(() -> students.getAdapter() != null));
        assertEquals("生成日期 : 2026-09-01-2027-01-31", date.getText().toString());
        assertEquals("本班宝宝 : 3个宝宝", ((TextView) screen.findViewById(R.id.growth_photo_detail_tv_studentNum)).getText().toString());
        assertEquals(3, students.getAdapter().getItemCount());

        screen.findViewById(R.id.growth_photo_detail_tv_change_semester).performClick();
        // The semester list opens in a popup, read as the latest one Robolectric recorded for the
        // application.
        assertTrue(LoginSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView semesters = popup.getContentView().findViewById(R.id.change_popwindow_listview);
        // Picking position 1 loads the semester starting 2026-02-01, which has one student instead
        // of three.
        semesters.performItemClick(null, 1, 1);
        assertTrue(LoginSupport.idleUntil(() -> date.getText().toString().contains("2026-02-01")));
        assertEquals(1, students.getAdapter().getItemCount());

        screen.findViewById(R.id.growth_photo_detail_tv_OneClickReminder).performClick();
        assertTrue(LoginSupport.idleUntil(() -> !StubServerSupport.rows("growPushes").isEmpty()));
        List<JsonObject> pushes = StubServerSupport.rows("growPushes");
        // The reminder is sent for the semester now on screen, 2026-02-01 and not 2026-09-01, so
        // the earlier switch carries into it.
        assertEquals("2026-02-01", pushes.get(0).get("beginDate").getAsString());
        assertEquals("11", pushes.get(0).get("eduunitId").getAsString());
    }

    @Test
    public void theAlbumPagesShowTheStoredAlbums() {
        GrowthArchiveActivity archive = open(GrowthArchiveActivity.class, new Intent());
        archive.findViewById(R.id.growth_archive_mrv_img).performClick();
        // The book image opens a web screen whose page must contain 第一次入园.
        assertTrue(StubServerSupport.page(LoginSupport.nextScreen(archive).getStringExtra("URL")).contains("第一次入园"));

        GrowthPhotoDetailActivity screen = open(GrowthPhotoDetailActivity.class,
                new Intent().putExtra("beginDate", "").putExtra("eduunitId", "11"));
        RecyclerView students = screen.findViewById(R.id.growth_photo_detail_rv_student_list);
        assertTrue(LoginSupport.idleUntil(() -> students.getAdapter() != null));
        screen.findViewById(R.id.growth_photo_detail_tv_configuration_growth).performClick();
        // The configuration page must show the class name, the semester range and the book title.
        String config = StubServerSupport.page(LoginSupport.nextScreen(screen).getStringExtra("URL"));
        assertTrue(config, config.contains("小一班") && config.contains("2026-09-01 至 2027-01-31") && config.contains("小一班成长档案册"));

        students.measure(0, 0);
        students.layout(0, 0, 480, 1000);
        // Student rows are laid out first so the modify link of row 0 can be clicked; it opens
        // that student's album page.
        students.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_growth_class_student_list_tv_modify).performClick();
        String album = StubServerSupport.page(LoginSupport.nextScreen(screen).getStringExtra("URL"));
        assertTrue(album, album.contains("张小明的成长档案册") && album.contains("<img src=\"" + StubServerSupport.start() + "files/advert.png\">"));
        // 刘小红's album, listed with 1页, shows its page
        students.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_growth_class_student_list_tv_modify).performClick();
        assertTrue(StubServerSupport.page(LoginSupport.nextScreen(screen).getStringExtra("URL")).contains("刘小红的成长档案册"));
    }
}
