package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AIClassPhotoTest {

    private AIClassPhotoActivity screen;
    private ListView classes;

    @Before
    public void openAlbum() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        screen = open(AIClassPhotoActivity.class, new Intent());
        classes = screen.findViewById(R.id.aiclass_photo_flv_list);
        assertTrue(LoginSupport.idleUntil(() -> classes.getAdapter() != null));
    }

    private GridView faces(int row) {
        View view = classes.getAdapter().getView(row, null, classes);
        return view.findViewById(R.id.item_ai_class_list_nsgv_studentList);
    }

    @Test
    public void aStudentsFaceOpensTheTimeAlbum() {
        assertEquals("小一班", ((TextView) classes.getAdapter().getView(0, null, classes).findViewById(R.id.item_ai_class_list_tv_className)).getText().toString());
        faces(0).performItemClick(null, 1, 1);
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimeAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1002, album.getIntExtra("faceId", 0));
        assertEquals("刘小红", album.getStringExtra("studentName"));
    }

    @Test
    public void anUnmarkedFaceIsMarkedAsAStudent() {
        TextView mark = screen.findViewById(R.id.common_title_right_btn);
        assertEquals("标记姓名", mark.getText().toString());
        mark.performClick();
        assertEquals("选择学生", ((TextView) screen.findViewById(R.id.common_title_tvTitle)).getText().toString());
        faces(1).performItemClick(null, 0, 0);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView students = popup.getContentView().findViewById(R.id.pop_remark_student_layout_nslv_class_list);
        assertTrue(LoginSupport.idleUntil(() -> students.getAdapter() != null));
        TextView sure = popup.getContentView().findViewById(R.id.pop_remark_student_layout_tv_sure);
        View row = students.getAdapter().getView(0, null, students);
        ((GridView) row.findViewById(R.id.item_remark_class_list_nsgv_studentList)).performItemClick(null, 2, 2);
        assertTrue(sure.isEnabled());
        sure.performClick();

        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("aiSamplingHeads").get(0).getAsJsonArray("faces").size() == 3));
        JsonArray marked = StubServerSupport.rows("aiSamplingHeads").get(0).getAsJsonArray("faces");
        assertEquals(9001, marked.get(2).getAsJsonObject().get("faceId").getAsInt());
        assertEquals("陈小刚", marked.get(2).getAsJsonObject().get("faceName").getAsString());
    }
}
