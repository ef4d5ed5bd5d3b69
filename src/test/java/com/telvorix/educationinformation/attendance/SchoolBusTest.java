/*
 * Drives the school bus screens under Robolectric against rows held by StubServerSupport: the bus
 * list starting a trip, a trip's detail screen listing its cards and ending the trip, the sign
 * screen listing students without a card and photographing one, and the position screen's bus
 * list. Each test logs in as a teacher, seeds rows with StubServerSupport.insert, builds an
 * activity, then checks the screen's texts and the stub tables once the screen's requests have
 * answered. The bus helper seeds bus 3 and returns the SchoolBusBean that the screens receive as
 * the SchoolBusBean extra. The detail field keeps a trip screen a test built so the After method
 * can destroy it.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.SchoolBusActivity;
import com.telvorix.educationinformation.activity.park.SchoolBusDetailActivity;
import com.telvorix.educationinformation.activity.park.SchoolBusPositionActivity;
import com.telvorix.educationinformation.activity.park.SchoolBusSignActivity;
import com.telvorix.educationinformation.bean.park.SchoolBusBean;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** The school bus: starting a trip, the trip's cards, the students still to sign on, ending the trip. */
@RunWith(RobolectricTestRunner.class)
public class SchoolBusTest {

    /**
     * Assigned only by tests that build a SchoolBusDetailActivity. JUnit creates a new instance
     * for each test, so this is null in every test that never assigns it, and close then skips
     * teardown.
     */
    private ActivityController<SchoolBusDetailActivity> detail;

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
    }

    /** The trip screen's refresh timer runs until the screen is destroyed. */
    @After
    public void close() {
        // Pause, stop and destroy follow the activity lifecycle order, which ends the trip screen
        // and its timer before the next test runs.
        if (detail != null) detail.pause().stop().destroy();
    }

    @Test
    public void aTripToSchoolIsStartedFromTheBuses() {
        // setup() takes the activity through create, start and resume, so the list request has
        // already gone out before the wait below.
        Activity screen = Robolectric.buildActivity(SchoolBusActivity.class).setup().get();
        // The wait passes once the bus row's line name is on screen, and 未发车 is then checked on
        // those same rows.
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("一号线")));
        assertTrue(AttendanceLogin.texts(screen).contains("未发车"));
        ListView buses = screen.findViewById(R.id.school_bus_list);
        // Clicking the first bus does not start the trip directly: it opens a popup of trip
        // scenes, which is read from the application shadow's latest popup window.
        buses.performItemClick(buses.getChildAt(0), 0, 0);
        ListView scenes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.change_popwindow_listview);
        // Picking the first scene starts the trip. The launch of the detail screen comes later, so
        // the test waits until a started activity is queued; getNextStartedActivity then takes the
        // intent that peek only looked at.
        scenes.performItemClick(scenes.getChildAt(0), 0, 0);
        AttendanceLogin.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchoolBusDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The bean handed to the detail screen must agree with the stub's first bus row: scene 1
        // on both, and the same historyId that the start wrote into the row.
        SchoolBusBean started = (SchoolBusBean) detail.getSerializableExtra("SchoolBusBean");
        assertEquals(1, started.getScene());
        JsonObject bus = StubServerSupport.rows("buses").get(0);
        assertEquals(1, bus.get("scene").getAsInt());
        assertEquals(bus.get("historyId").getAsInt(), (int) started.getHistoryId());
    }

    @Test
    public void aRunningTripShowsItsCardsAndEnds() {
        // Seeds trip 7 of bus 3 with one card by user 1001 at 07:40. bus(7) then adds the bus row
        // that points at trip 7.
        StubServerSupport.insert("busTrips", "historyId", "{\"historyId\":7,\"busId\":3,\"scene\":1}");
        StubServerSupport.insert("busCards", "id", "{\"historyId\":7,\"userId\":1001,\"state\":1,\"cardTime\":\"2026-09-01 07:40:00\"}");
        SchoolBusBean bus = bus(7);
        // The controller is kept in the field so that close destroys this screen and stops its
        // refresh timer.
        detail = Robolectric.buildActivity(SchoolBusDetailActivity.class, new Intent().putExtra("SchoolBusBean", bus)).setup();
        Activity screen = detail.get();
        // The card seeded for 1001 shows as 张小明, with its time cut to 07:40, next to the 补签到上车
        // button.
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("张小明")));
        assertTrue(AttendanceLogin.texts(screen).contains("07:40"));
        assertTrue(AttendanceLogin.texts(screen).contains("补签到上车"));

        // Ending the trip opens a dialog, and sub_more_dialog_btn_1 confirms it. After the screen
        // finishes, bus 3's stub row must be back at scene 0.
        screen.findViewById(R.id.school_bus_detail_over).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        // Rows of other buses are skipped, and only the row with busID 3 is checked.
        for (JsonObject row : StubServerSupport.rows("buses")) {
            if (row.get("busID").getAsInt() == 3) assertEquals(0, row.get("scene").getAsInt());
        }
    }

    @Test
    public void aJustStartedTripShowsItsSignInsWithoutTheEmptyState() {
        // No cards are seeded for trip 7, so the first answer gives the 暂无内容 empty state.
        detail = Robolectric.buildActivity(SchoolBusDetailActivity.class, new Intent().putExtra("SchoolBusBean", bus(7))).setup();
        Activity screen = detail.get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("暂无内容")));
        // Two retroactive cards, for users 1002 and 1003, are added after the first load. They can
        // show up only if the screen asks for the cards again.
        StubServerSupport.insert("busCards", "id", "{\"historyId\":7,\"userId\":1002,\"state\":1,\"retroactive\":1,\"cardTime\":\"2026-09-01 07:41:00\"}");
        StubServerSupport.insert("busCards", "id", "{\"historyId\":7,\"userId\":1003,\"state\":1,\"retroactive\":1,\"cardTime\":\"2026-09-01 07:42:00\"}");
        // the trip's 刷新 stays on the laid-out screen beside the empty state
        ScreenText.root(screen);
        // Once ScreenText.root has laid the screen out, the 刷新 view must still have a visible area
        // on screen while the empty state is shown.
        assertTrue(screen.findViewById(R.id.school_bus_detail_updata).getGlobalVisibleRect(new Rect()));
        // The sign button launches the sign screen. RESULT_OK with an empty intent is handed back,
        // and the wait below then needs both new names on screen and 暂无内容 gone.
        screen.findViewById(R.id.school_bus_detail_sign).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).containsAll(java.util.Arrays.asList("刘小红", "陈可可"))));
        assertTrue(!AttendanceLogin.texts(screen).contains("暂无内容"));
    }

    @Test
    public void signListsTheStudentsNotOnTheBusAndPhotographsThePickedOne() throws IOException {
        // User 1001 already has a card on trip 7, so of the bus's students 1001 to 1003, only the
        // two without a card should be listed.
        StubServerSupport.insert("busCards", "id", "{\"historyId\":7,\"userId\":1001,\"state\":1}");
        Activity screen = Robolectric.buildActivity(SchoolBusSignActivity.class, new Intent().putExtra("SchoolBusBean", bus(7))).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("刘小红")));
        List<String> texts = AttendanceLogin.texts(screen);
        assertTrue(texts.contains("陈可可"));
        assertTrue(!texts.contains("张小明"));

        // The submit button pressed with no student picked leaves the screen open and shows the
        // 请至少选择一个学生 toast.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("请至少选择一个学生", ShadowToast.getTextOfLatestToast());
        // External storage is marked mounted before the row is tapped, ahead of the camera launch
        // that the tap produces.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // find returns the TextView itself. The loop then climbs its parents until it reaches the
        // child_archives_item_ll row, which is the view that takes the click.
        View row = find(screen.getWindow().getDecorView(), "刘小红");
        while (row.getId() != R.id.child_archives_item_ll) row = (View) row.getParent();
        row.performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The tap must start an image capture intent. Its EXTRA_OUTPUT Uri names the file where
        // the picture is expected.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera's picture where the screen asked for it: the sign-in keeps it as the uploaded file's address
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes three bytes, beginning with the JPEG start marker FF D8, under external storage
        // at eduinformat/image/101, using the output Uri's last path segment as the file name.
        Files.write(new File(Environment.getExternalStorageDirectory(), "eduinformat/image/101/" + output.getLastPathSegment()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        // A null data intent is returned because the picture is already at the output address.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // Two rows means the seeded 1001 card plus the new one, so the new card is read at index
        // 1.
        assertTrue(AttendanceLogin.idleUntil(() -> StubServerSupport.rows("busCards").size() == 2));
        String photo = StubServerSupport.rows("busCards").get(1).get("photo").getAsString();
        // The new card's photo must equal the URL of the first upload, and fetching that URL
        // through the stub must give a non-empty page.
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), photo);
        assertTrue(!StubServerSupport.page(photo).isEmpty());
    }

    @Test
    public void positionListsTheRunningBuses() {
        // Called only for its insert of bus 3 on trip 7; the returned bean is not used.
        bus(7);
        Activity screen = Robolectric.buildActivity(SchoolBusPositionActivity.class).setup().get();
        // The bus list opens once the positions have come in.
        assertTrue(AttendanceLogin.idleUntil(() -> {
            // On each poll, while no popup exists yet, the title button is tapped. The poll that
            // taps still returns false, because list was read before the tap; a later poll sees
            // the popup.
            android.widget.PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (list == null) screen.findViewById(R.id.common_title_tv_btn).performClick();
            // The condition holds once the popup contains a row whose text is exactly the line
            // name and the licence joined by two spaces.
            return list != null && find(list.getContentView(), "三号线  粤A33333") != null;
        }));
    }

    /** Bus 3, on trip 7 to school with students 1001-1003. */
    private static SchoolBusBean bus(int trip) {
        // Inserts bus 3, keyed by busID, with one position, scene 1, the given historyId and
        // riders 1001 to 1003. For example, bus(7) stores historyId 7.
        StubServerSupport.insert("buses", "busID", "{\"busID\":3,\"schoolid\":1,\"lineName\":\"三号线\",\"machineCode\":\"BUS003\",\"busLicense\":\"粤A33333\",\"positions\":[{\"latitude\":\"22.54\",\"longitude\":\"114.05\"}],\"scene\":1,\"historyId\":"
                + trip + ",\"studentIds\":[1001,1002,1003]}");
        // The bean mirrors the row's id, line name, scene, trip and machine code.
        SchoolBusBean bus = new SchoolBusBean();
        bus.setBusID(3);
        bus.setLineName("三号线");
        bus.setScene(1);
        bus.setHistoryId(trip);
        bus.setMachineCode("BUS003");
        return bus;
    }

    /**
     * A depth-first search for the first TextView whose text equals the string exactly, visiting
     * children in index order. It returns null when no view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
