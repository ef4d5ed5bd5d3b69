package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyPublishActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** With a photo: it is uploaded to the storage (stand-in) first and the notice keeps its file's URL. */
    @Test
    public void aNoticeWithAPhotoIsPublishedToAllStaff() throws IOException {
        NotifyPublishActivity screen = open(NotifyPublishActivity.class, new Intent());
        screen.findViewById(R.id.sub_notify_publish_select).performClick();
        Intent scopeIntent = shadowOf(screen).getNextStartedActivity();

        NotifyScopeActivity scope = open(NotifyScopeActivity.class, scopeIntent);
        ListView depts = scope.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.choose_class_list);
        assertTrue(LoginSupport.idleUntil(() -> depts.getAdapter() != null && depts.getAdapter().getCount() == 3));
        scope.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.choose_class_select_all_rl).performClick();
        scope.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scope).getResultCode());

        shadowOf(screen).receiveResult(scopeIntent, Activity.RESULT_OK, shadowOf(scope).getResultIntent());
        assertEquals("全部教职工", ((TextView) screen.findViewById(R.id.sub_notify_publish_select_value)).getText().toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = screen.findViewById(R.id.sub_notify_publish_pv);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.sub_notify_publish_grid_item_add).performClick();
        PhotoPicker.answerWithPhoto(screen);
        ((EditText) screen.findViewById(R.id.sub_notify_publish_title)).setText("安全教育周");
        ((EditText) screen.findViewById(R.id.sub_notify_publish_desc)).setText("下周开展安全教育。");
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> notices = StubServerSupport.rows("notices");
        JsonObject saved = notices.get(notices.size() - 1);
        assertEquals("安全教育周", saved.get("title").getAsString());
        assertEquals(101, saved.get("senderid").getAsInt());
        assertEquals(4, saved.getAsJsonArray("receivers").size());
        String path = saved.getAsJsonArray("files").get(0).getAsJsonObject().get("filepath").getAsString();
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), path);
        assertTrue(!StubServerSupport.page(path).isEmpty());
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoticeWithoutTitleContentOrScopeIsRefused() {
        NotifyPublishActivity screen = open(NotifyPublishActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.sub_notify_publish_title)).setText("安全教育周");
        ((EditText) screen.findViewById(R.id.sub_notify_publish_desc)).setText("下周开展安全教育。");
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        assertEquals("标题或者内容或者发送范围不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StubServerSupport.rows("notices").size());
    }
}
