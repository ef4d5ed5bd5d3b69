/*
 * Exercises the growth-album screens against data served by StubServerSupport.
 * AddGrowUpPhotoActivity takes a class post with two photos and files a chosen photo into chosen
 * students' albums; GrowthPhotoDetailActivity then shows each student's counts;
 * ModifyGrowUpPhotoActivity and EditGrowUpPhotoActivity edit and then remove a record of album
 * 501. Outcomes are checked both through stored rows and through the HTML that preview fetches for
 * an album, so the screens and the stored data are verified together.
 */
package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GrowUpPhotoTest {

    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aClassPostsPhotosGoIntoTheChosenStudentsAlbums() {
        // The post carries two photos, a.png and b.png, both of resType 1, and a total of 2 that
        // matches the list.
        ClassCircleContentBean post = new ClassCircleContentBean();
        post.setDynamicid(77);
        post.setContent("认识秋天的树叶");
        List<CPhotoBean> photos = new ArrayList<>();
        for (String path : new String[]{"a.png", "b.png"}) {
            CPhotoBean photo = new CPhotoBean();
            photo.setPath(path);
            photo.setResType(1);
            photos.add(photo);
        }
        post.setRes(photos);
        post.setResTotalNum(2);
        AddGrowUpPhotoActivity screen = open(AddGrowUpPhotoActivity.class,
                new Intent().putExtra("eduunitId", "11").putExtra("classCircle", post));
        GridView students = screen.findViewById(R.id.add_grow_up_photo_mgv_student_list);
        assertTrue(LoginSupport.idleUntil(() -> students.getAdapter() != null));
        assertEquals(3, students.getAdapter().getCount());
        View publish = screen.findViewById(R.id.common_title_right);

        // a photo alone does not allow publishing; a student too does
        GridView photoGrid = screen.findViewById(R.id.add_grow_up_photo_mgv_photoList);
        // Selects the photo at grid position 1; the preview checks below expect b.png and never
        // a.png, so that position holds the second photo.
        screen.onSelect((CPhotoBean) photoGrid.getAdapter().getItem(1));
        // A chosen photo alone leaves publishing disabled until at least one student is chosen.
        assertFalse(publish.isEnabled());
        // Clicks positions 0, 1 and 2, choosing all three students; the view is null and the id
        // equals the position.
        students.performItemClick(null, 0, 0);
        students.performItemClick(null, 1, 1);
        students.performItemClick(null, 2, 2);
        assertTrue(publish.isEnabled());

        publish.performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        // The screen finishes with result code 200, not RESULT_OK.
        assertEquals(200, shadowOf(screen).getResultCode());
        // the page shows in the three children's albums (陈小刚's first page)
        for (String album : new String[]{"501", "502", "503"}) {
            String page = preview(album);
            // The page is passed as the failure message, so a failing check prints the whole HTML.
            assertTrue(page, page.contains("<p>认识秋天的树叶</p><img src=\"b.png\">") && !page.contains("a.png"));
        }
        // the class album counts their pages and pictures
        GrowthPhotoDetailActivity classAlbum = open(GrowthPhotoDetailActivity.class,
                new Intent().putExtra("beginDate", "").putExtra("eduunitId", "11"));
        assertTrue(ScreenText.waitFor(classAlbum, "陈小刚"));
        // Each row is found by the student's name and must show that student's photo and page
        // counts after the new page was added.
        assertTrue(ScreenText.find(ScreenText.row(classAlbum, "刘小红"), "2照片视频 | 2页") != null);
        assertTrue(ScreenText.find(ScreenText.row(classAlbum, "陈小刚"), "1照片视频 | 1页") != null);
    }

    @Test
    public void aStudentsAlbumPageIsDeletedAndItsRecordEdited() {
        ModifyGrowUpPhotoActivity album = open(ModifyGrowUpPhotoActivity.class, new Intent().putExtra("albumId", "501"));
        RecyclerView groups = album.findViewById(R.id.modify_grow_up_photo_rv_list);
        assertTrue(LoginSupport.idleUntil(() -> groups.getAdapter() != null));
        assertEquals("2026.09.01-2027.01.31", ((TextView) album.findViewById(R.id.modify_grow_up_photo_tv_time)).getText().toString());
        // measure(0, 0) is an unspecified size; the explicit 480 by 3000 layout makes the
        // RecyclerView bind rows, without which findViewHolderForAdapterPosition returns null.
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 3000);
        View record = groups.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("秋游", ((TextView) record.findViewById(R.id.item_grow_up_photo_detail_tv_record_title)).getText().toString());

        // The extra picture is inserted before the modify click, so the editor loads it with the
        // record and its grid shows 3 items.
        StubServerSupport.insert("growContents", "id", "{\"albumId\": \"501\", \"sourceId\": 31, \"type\": 1, \"sort\": 3, \"value\": \"c.png\"}");
        record.findViewById(R.id.item_grow_up_photo_detail_tv_record_modify).performClick();
        Intent edit = LoginSupport.nextScreen(album);
        assertEquals(EditGrowUpPhotoActivity.class.getName(), edit.getComponent().getClassName());

        EditGrowUpPhotoActivity editor = open(EditGrowUpPhotoActivity.class, edit);
        assertEquals("今天去公园秋游。", ((TextView) editor.findViewById(R.id.edit_grow_up_photo_et_content)).getText().toString());
        GridView photoGrid = editor.findViewById(R.id.edit_grow_up_photo_mgv_photoList);
        assertEquals(3, photoGrid.getAdapter().getCount());
        // the first photo deselected and picked again goes last: the album shows c.png before it
        for (int i = 0; i < 2; i++) photoGrid.getAdapter().getView(0, null, photoGrid).findViewById(R.id.item_dynamic_photo_video_list_fl_select).performClick();
        editor.findViewById(R.id.common_title_right).performClick();
        assertTrue(LoginSupport.idleUntil(editor::isFinishing));
        String page = preview("501");
        // The expected text stops at the third image's opening quote, so that image's address is
        // left unchecked.
        assertTrue(page, page.contains("<p>今天去公园秋游。</p><img src=\"" + StubServerSupport.start() + "files/advert.png\"><img src=\"c.png\"><img src=\""));

        record.findViewById(R.id.item_grow_up_photo_detail_ll_deal).performClick();
        // The record counts as removed once the second entry of the first stored page's group has
        // status 0.
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("growAlbumPages").get(0)
                .getAsJsonArray("group").get(1).getAsJsonObject().get("status").getAsInt() == 0));
    }

    /** The preview of a student's album, as its screens open it. */
    private static String preview(String albumId) {
        // Builds the preview address from AppConfig.mobileBaseUrl and the album id, and returns
        // the text StubServerSupport.page fetches from it.
        return StubServerSupport.page(AppConfig.mobileBaseUrl + "share/tyyjz/pages/album/preview?albumId=" + albumId);
    }
}
