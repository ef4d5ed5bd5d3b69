/*
 * Drives the card screens against the stub server as teacher 101. The settings screen lists the
 * teacher's cards and starts the edit screen with the card's number. The edit screen saves
 * whatever is typed in its field, and each test reads the stub's attenCards rows back, filtered to
 * teacher 101, to see what was stored. Scanning is driven by calling the capture fragment's
 * private callback directly, and the card photo is checked by comparing the picked file with the
 * page served at the uploaded URL.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.AttendanceEditActivity;
import com.telvorix.educationinformation.activity.park.AttendanceSettingActivity;
import com.telvorix.educationinformation.activity.park.ScavengAttendanceActivity;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Attendance cards: the teacher's cards, renumbering, a new card, unbinding, binding a scanned card, and the card photo. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCardTest {

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
    }

    @Test
    public void aListedCardIsRenumbered() {
        // Waiting for the seeded card A0001 makes sure the list has loaded before its row is
        // tapped.
        Activity settings = Robolectric.buildActivity(AttendanceSettingActivity.class).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(settings).contains("A0001")));
        ScreenText.tap(settings, R.id.atten_card_name_layout);
        // Robolectric only records the started intent, so it is replayed into a real edit activity
        // below.
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals("A0001", edit.getStringExtra("card_no"));

        Activity screen = Robolectric.buildActivity(AttendanceEditActivity.class, edit).setup().get();
        save(screen, "A0002");
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        // Teacher 101 has one seeded card, so index 0 is the renumbered one.
        assertEquals("A0002", cardsOf(101).get(0).get("v_card_no").getAsString());
    }

    @Test
    public void aNewCardIsBoundOnceOnly() {
        // A card_id of "0" with an empty number opens the edit screen for a new card; a successful
        // save takes the teacher's rows from 1 to 2.
        save(edit("0", ""), "B0001");
        assertTrue(AttendanceLogin.idleUntil(() -> cardsOf(101).size() == 2 && "编辑成功".equals(ShadowToast.getTextOfLatestToast())));

        // A fresh edit screen saving the same number is refused by toast and stays open rather
        // than finishing.
        Activity again = edit("0", "");
        save(again, "B0001");
        assertTrue(AttendanceLogin.idleUntil(() -> "该卡号已被绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());

        // The empty-number toast is read straight after the click with no idling, and the count
        // stays at 2, so neither refused save added a row.
        save(again, "");
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cardsOf(101).size());
    }

    @Test
    public void aCardIsUnbindedAfterConfirming() {
        // Card 1 with number A0001 is the seeded card. The title button opens a dialog whose first
        // button confirms the unbind.
        Activity screen = edit("1", "A0001");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(AttendanceLogin.idleUntil(() -> cardsOf(101).isEmpty()));
    }

    @Test
    public void aScannedCardIsBound() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(ScavengAttendanceActivity.class).setup().get();
        // The scanner fragment sits in the fl_my_container slot of the screen.
        CaptureFragment scanner = (CaptureFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // analyzeCallback is private, so it is read by reflection and handed a decoded text with a
        // null bitmap, which reaches the screen's binding code without a camera.
        Field callback = CaptureFragment.class.getDeclaredField("analyzeCallback");
        callback.setAccessible(true);
        ((CodeUtils.AnalyzeCallback) callback.get(scanner)).onAnalyzeSuccess(null, "C0009");
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        // Index 1 because the seeded A0001 row comes first in the stub's order.
        assertEquals("C0009", cardsOf(101).get(1).get("v_card_no").getAsString());
    }

    @Test
    public void aPickedCardPhotoIsKeptAsTheUploadedFile() throws IOException {
        Activity settings = Robolectric.buildActivity(AttendanceSettingActivity.class).setup().get();
        // External storage is marked mounted before the photo view is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings.findViewById(R.id.attendance_setting_head_image).performClick();
        PhotoPicker.answerWithPhoto(settings);
        // The upload is asynchronous, so the test waits for the stub to record a card photo row.
        assertTrue(AttendanceLogin.idleUntil(() -> !StubServerSupport.rows("attenCardPhotos").isEmpty()));
        // what the card list hands the screen back as its photo: the uploaded file's URL, which answers with the photo
        String path = StubServerSupport.rows("attenCardPhotos").get(0).get("v_card_photo_path").getAsString();
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), path);
        // The picked file in the cache directory, read as UTF-8, must equal the page served at the
        // stored URL, so the uploaded bytes round-trip unchanged.
        assertEquals(new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg").toPath()), StandardCharsets.UTF_8),
                StubServerSupport.page(path));
    }

    /**
     * Opens the edit screen directly with the two string extras the settings screen would pass.
     */
    private static Activity edit(String cardId, String cardNo) {
        return Robolectric.buildActivity(AttendanceEditActivity.class,
                new Intent().putExtra("card_id", cardId).putExtra("card_no", cardNo)).setup().get();
    }

    /**
     * Types the number into the field and taps save; it does not wait for the server.
     */
    private static void save(Activity screen, String cardNo) {
        ((EditText) screen.findViewById(R.id.nc_edt)).setText(cardNo);
        screen.findViewById(R.id.attend_edit_save_button).performClick();
    }

    /**
     * Keeps only the rows whose i_user_id equals the given teacher, in the stub's row order.
     */
    private static List<JsonObject> cardsOf(int teacher) {
        List<JsonObject> cards = StubServerSupport.rows("attenCards");
        cards.removeIf(card -> card.get("i_user_id").getAsInt() != teacher);
        return cards;
    }
}
