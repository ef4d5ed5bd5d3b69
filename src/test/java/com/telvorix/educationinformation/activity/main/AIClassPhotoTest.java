/*
 * Drives the AI class album screen and the screens it leads to, against the stub server with a
 * teacher logged in. Each test opens the album through the shared open helper and waits for the
 * class list adapter. Rows are then inflated on demand and their face grids clicked, to check
 * which screen starts and what the stub server records. The sync test seeds a real JPEG into the
 * media store, walks through sync, pick and publish, and checks the upload and dynamic rows.
 * Another feeds a refused storage permission and network changes and checks that no face token is
 * requested.
 */
package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AIClassPhotoTest {

    /**
     * Both are set in openAlbum before every test; classes is the list of class rows whose adapter
     * the tests read.
     */
    private AIClassPhotoActivity screen;
    private ListView classes;

    @Before
    public void openAlbum() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        screen = open(AIClassPhotoActivity.class, new Intent());
        classes = screen.findViewById(R.id.aiclass_photo_flv_list);
        // The adapter appears only once the class data has loaded, so this wait keeps every test
        // from reading a null adapter.
        assertTrue(LoginSupport.idleUntil(() -> classes.getAdapter() != null));
    }

    /**
     * Inflates the given class row afresh and returns its grid of student faces, whose item clicks
     * the tests fire directly.
     */
    private GridView faces(int row) {
        View view = classes.getAdapter().getView(row, null, classes);
        return view.findViewById(R.id.item_ai_class_list_nsgv_studentList);
    }

    /** On the phone's screen the loading spinner goes once the class rows come. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSpinnerGoesWhenTheRowsCome() {
        ScreenText.root(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.layouDataToast).getVisibility());
    }

    @Test
    public void aStudentsFaceOpensTheTimeAlbum() {
        assertEquals("小一班", ((TextView) classes.getAdapter().getView(0, null, classes).findViewById(R.id.item_ai_class_list_tv_className)).getText().toString());
        // Position 1 is the second face of the first class; the started intent must carry face id
        // 1002 and the name 刘小红 for it.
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
        // Clicking the title button switches the album into marking mode, which the title change
        // below confirms.
        mark.performClick();
        assertEquals("选择学生", ((TextView) screen.findViewById(R.id.common_title_tvTitle)).getText().toString());
        // In marking mode a face click opens the student picker as a popup window, which is then
        // fetched as the latest popup of the application.
        faces(1).performItemClick(null, 0, 0);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView students = popup.getContentView().findViewById(R.id.pop_remark_student_layout_nslv_class_list);
        // The picker's student list loads asynchronously, so the test waits for its adapter before
        // inflating the first row.
        assertTrue(LoginSupport.idleUntil(() -> students.getAdapter() != null));
        TextView sure = popup.getContentView().findViewById(R.id.pop_remark_student_layout_tv_sure);
        View row = students.getAdapter().getView(0, null, students);
        ((GridView) row.findViewById(R.id.item_remark_class_list_nsgv_studentList)).performItemClick(null, 2, 2);
        // Choosing the third student of the picker's first row must enable the confirm button
        // before it can be clicked.
        assertTrue(sure.isEnabled());
        sure.performClick();

        // Polls the stub server until the first sampling head row holds three faces, meaning the
        // new mark was appended; reading it only after that avoids racing the request.
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("aiSamplingHeads").get(0).getAsJsonArray("faces").size() == 3));
        JsonArray marked = StubServerSupport.rows("aiSamplingHeads").get(0).getAsJsonArray("faces");
        // The appended face sits at index 2 and must carry id 9001 with the chosen student's name.
        assertEquals(9001, marked.get(2).getAsJsonObject().get("faceId").getAsInt());
        assertEquals("陈小刚", marked.get(2).getAsJsonObject().get("faceName").getAsString());
    }

    @Test
    public void syncedPhotosArePublishedWithTheirAddressesAndNotOfferedAgain() throws Exception {
        // The phone's image: a row of its media store, then the file where that row says it is.
        ContentValues image = new ContentValues();
        // A row with only a display name lets the media store assign the file path; the DATA
        // column is read back and a real 8 by 8 JPEG is written there, so the picker finds a
        // readable image.
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "sync.jpg");
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor row = phone.query(phone.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File photo = new File(row.getString(0));
        row.close();
        photo.getParentFile().mkdirs();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // Granted up front so the photo picker is not held back by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // tap clicks a button and returns the intent it started, which open then builds into that
        // screen.
        SyncPhotosActivity sync = open(SyncPhotosActivity.class, tap(screen, R.id.aiclass_photo_tv_synchro));
        Intent pick = tap(sync, R.id.sync_photos_tv_add_photo);
        AddSystemPhotoActivity add = open(AddSystemPhotoActivity.class, pick);
        ((GridView) add.findViewById(R.id.add_system_photo_gv_list)).performItemClick(null, 0, 0);
        add.findViewById(R.id.common_title_right_btn).performClick();
        // Robolectric does not route a finished activity's result back, so the picker's result
        // code is handed to the sync screen by hand, under the same intent it was started with.
        shadowOf(sync).receiveResult(pick, shadowOf(add).getResultCode(), null);
        // Counted before publishing, so the wait below can tell that a new dynamic arrived.
        int published = StubServerSupport.rows("dynamics").size();
        sync.findViewById(R.id.common_title_right_btn).performClick();

        // The album's sync button comes back once the upload has published and recorded them.
        View syncButton = screen.findViewById(R.id.aiclass_photo_tv_synchro);
        // Both conditions are needed: a new dynamic row shows the publish reached the server, and
        // the re-enabled button shows the album has finished the sync.
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("dynamics").size() > published && syncButton.isEnabled()));
        JsonObject picture = last("dynamics").getAsJsonArray("res").get(0).getAsJsonObject();
        // The published picture's path must equal the URL the stub gave the last upload, and
        // fetching that URL from the stub must return content.
        assertEquals(last("uploads").get("url"), picture.get("path"));
        assertTrue(!StubServerSupport.page(picture.get("path").getAsString()).isEmpty());
        // A second pass through the same screens: with the photo already synced, the picker's grid
        // gets no adapter at all, so nothing is offered again.
        sync = open(SyncPhotosActivity.class, tap(screen, R.id.aiclass_photo_tv_synchro));
        add = open(AddSystemPhotoActivity.class, tap(sync, R.id.sync_photos_tv_add_photo));
        assertNull(((GridView) add.findViewById(R.id.add_system_photo_gv_list)).getAdapter());
    }

    @Test
    public void aNetworkChangeAfterTheStorageIsRefusedAsksNoToken() {
        screen.findViewById(R.id.aiclass_photo_tv_synchro).performClick();
        // The sync button first asks for confirmation; accepting it starts the sync screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok).performClick();
        SyncPhotosActivity sync = open(SyncPhotosActivity.class, LoginSupport.nextScreen(screen));
        // Request code 1 with a denial is fed straight into the callback, as if the user had
        // refused storage.
        sync.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在手机设置页面打开存储权限", ShadowToast.getTextOfLatestToast());
        ConnectivityManager network = (ConnectivityManager) sync.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is dropped and then restored, each change followed by a connectivity
        // broadcast, so the screen's network handling runs after the refusal.
        shadowOf(network).setActiveNetworkInfo(null);
        sync.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sync.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // No photos were read, so no detection chain starts and no token is asked for.
        assertFalse(LoginSupport.idleUntil(() -> !StubServerSupport.rows("faceTokens").isEmpty()));
    }

    /**
     * Clicks a button on the given activity and returns the next intent that activity started.
     */
    private static Intent tap(android.app.Activity from, int button) {
        from.findViewById(button).performClick();
        return LoginSupport.nextScreen(from);
    }

    /**
     * Returns the newest row of a stub collection; it throws if the collection is empty.
     */
    private static JsonObject last(String collection) {
        List<JsonObject> rows = StubServerSupport.rows(collection);
        return rows.get(rows.size() - 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFacesNameShowsWholeInItsCell() {
        // The tap goes to the view that holds the class name rather than to the text itself; the
        // face name is then searched for in the refreshed view tree.
        ScreenText.tap((View) ScreenText.find(ScreenText.root(screen), "小一班").getParent());
        TextView name = (TextView) ScreenText.find(ScreenText.root(screen), "刘小红");
        View cell = (View) name.getParent();
        // The name's view must be at least as tall as its laid-out text, so no line is cut, and
        // its bottom must stay inside the cell, above the cell's bottom padding.
        assertTrue(name.getHeight() >= name.getLayout().getHeight() && name.getBottom() <= cell.getHeight() - cell.getPaddingBottom());
    }
}
