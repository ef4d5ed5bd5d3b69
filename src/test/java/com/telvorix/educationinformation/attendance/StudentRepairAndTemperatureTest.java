/*
 * Covers two student record corrections against the stub's stuCards table. The first is a make-up
 * entry sign-in that needs the person who brought the student and a camera photo, which is
 * uploaded and stored on the card as a URL. The second is a temperature edit that checks the
 * value, confirms in a dialog and clears the abnormal flag. The repair test prepares mounted
 * storage, storage permissions and the target SDK before using the camera, takes the photo twice,
 * then submits and reads back the last stuCards row and the upload it points to.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.AttendanceStudentRepairActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceStudentTemperUpdateActivity;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A make-up school-entry sign-in with its photo, and a corrected temperature. */
@RunWith(RobolectricTestRunner.class)
public class StudentRepairAndTemperatureTest {

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
    }

    @Test
    public void repairSignsTheStudentInWithWhoBroughtThemAndTheirPhoto() throws IOException {
        // The repair is for student 1002 in class 11, and the person who brought them is typed in
        // on the next line.
        Activity screen = Robolectric.buildActivity(AttendanceStudentRepairActivity.class, new Intent()
                .putExtra("name", "刘小红").putExtra("selectStudentId", 1002).putExtra("selectClassId", 11)).setup().get();
        ((EditText) screen.findViewById(R.id.sub_attendance_student_repair_et)).setText("刘妈妈");
        // Storage is mounted and the storage permissions are granted before the add tap that
        // starts the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // for an app below API 30 the platform asks the media store (none here) for an address in place of the camera's file one
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        // The first capture returns RESULT_OK without writing any file. The test then taps the
        // photo panel to capture again and checks that second picture.
        ScreenText.tap(screen, R.id.sub_attendance_student_repair_add);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
        // the shot shows in the add button's place: a tap on it takes the photo again
        ScreenText.tap(screen, R.id.sub_attendance_student_repair_photo_panel);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1};
        // Writes three bytes, beginning with the JPEG start marker, to the file path of the
        // EXTRA_OUTPUT Uri.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // The screen finishes after the submission; the 补签成功 toast is read once it has.
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        assertEquals("补签成功", ShadowToast.getTextOfLatestToast());
        // The last stuCards row is the card this repair created.
        JsonObject card = last(StubServerSupport.rows("stuCards"));
        assertEquals(1002, card.get("studentid").getAsInt());
        assertEquals("刘妈妈", card.get("takesName").getAsString());
        // the photo the sign-in is listed with: the uploaded file's URL, which answers with the photo
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), card.get("takesPhoto").getAsString());
        // Fetching the stored URL through the stub must give back exactly the written bytes,
        // compared as a UTF-8 string.
        assertEquals(new String(photo, StandardCharsets.UTF_8), StubServerSupport.page(card.get("takesPhoto").getAsString()));
    }

    @Test
    public void repairNeedsWhoBroughtTheStudent() {
        Activity screen = Robolectric.buildActivity(AttendanceStudentRepairActivity.class, new Intent()
                .putExtra("selectStudentId", 1002)).setup().get();
        // Submitting without a name is refused with 接送人不可为空, even though a student id is set, and
        // the screen stays open.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("接送人不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void temperatureIsCorrectedWithinTheAllowedRange() {
        // Seeds card 9 for student 1002 in class 11, at 38.6 with excTemp 1.
        StubServerSupport.insert("stuCards", "id", "{\"id\": 9, \"studentid\": 1002, \"eduunitid\": 11, \"temperature\": \"38.6\", \"excTemp\": 1}");
        Activity screen = Robolectric.buildActivity(AttendanceStudentTemperUpdateActivity.class, new Intent()
                .putExtra("name", "刘小红").putExtra("id", 9).putExtra("selectStudentId", 1002).putExtra("selectClassId", 11)
                .putExtra("temperature", "38.6")).setup().get();
        EditText input = screen.findViewById(R.id.sub_attendance_student_temper_update_et);
        // 43 is refused with 请输入正确体温！, and no dialog is used in that case.
        input.setText("43");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("请输入正确体温！", ShadowToast.getTextOfLatestToast());

        input.setText("37.2");
        // 37.2 is accepted and opens a confirm dialog. Its sub_more_dialog_btn_1 button sends the
        // update, after which the screen finishes.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        // The final row must now hold 37.2.
        JsonObject card = last(StubServerSupport.rows("stuCards"));
        assertEquals("37.2", card.get("temperature").getAsString());
        // No longer a fever: no longer listed as 体温异常.
        assertEquals(0, card.get("excTemp").getAsInt());
    }

    /**
     * Returns the final element of the list; an empty list throws IndexOutOfBoundsException.
     */
    private static JsonObject last(java.util.List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }
}
