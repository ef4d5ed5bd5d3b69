/*
 * Walks the teacher's information edit pages one at a time, plus the avatar change, against the
 * stub server's teaSchoolStatus, uploads and users rows. Each page is opened directly and waited
 * on until its seeded values show. It is then edited through form rows, pickers and results fed
 * back with receiveResult, and saved. The test then reads the next started screen or waits for
 * finishing, and checks the stored row through status(). Photo fields are checked twice: the
 * stored value must equal an upload's URL, and that URL must serve a non-empty page.
 */
package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.officework.LeaveActivityTest;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.attendance.StaffAttendanceTest;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** My information edited: the avatar, and the pages after the school page (personal data, education, certificates, health certificate). */
@RunWith(RobolectricTestRunner.class)
public class MyselfInfoPagesTest {

    /**
     * Main screen intent from the teacher login, kept for the avatar test, which enters through
     * the mine tab.
     */
    private Intent mainScreen;

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        mainScreen = LoginSupport.loginAsTeacher();
        // Storage is reported mounted for every test, since several of them go through photo
        // pickers or the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void personalPageSavesANewIdPhotoAddressAndPickedLists() throws IOException {
        MyselfInfoEdit2Activity screen = NoticeActivityTest.open(MyselfInfoEdit2Activity.class, new Intent());
        // The seeded address appearing is the sign the stored record has loaded, so nothing is
        // edited before that.
        assertTrue(ScreenText.waitFor(screen, "郑州市金水区花园路1号"));
        // The screen's private teachStatusInfo field is read to get the seeded ID photo, whose URL
        // must already serve content.
        TeachStatusInfoBean seeded = ReflectionHelpers.getField(screen, "teachStatusInfo");
        assertTrue(!StubServerSupport.page(seeded.getIdPhoto()).isEmpty());
        screen.findViewById(R.id.myself_edit2_head_image).performClick();
        PhotoPicker.answerWithPhoto(screen);
        // Both a stored upload row and a closed latest dialog are awaited, so the address tap
        // below only starts after the upload has finished.
        assertTrue(LoginSupport.idleUntil(() -> !StubServerSupport.rows("uploads").isEmpty() && !ShadowDialog.getLatestDialog().isShowing()));
        ScreenText.tap(screen, R.id.myself_edit2_address_layout);
        // The address editor is not run; its result comes straight back with the new address under
        // nc, the extra CommonEditActivity hands back.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("nc", "郑州市二七区大学路5号"));
        // Option 1 of the ID-type list must store 护照, and option 0 of the political list must
        // store 中共党员.
        pick(screen, R.id.myself_edit2_card_layout, 1);
        pick(screen, R.id.myself_edit2_political_layout, 0);
        screen.findViewById(R.id.myself_edit2_login_button).performClick();

        // Saving is proved first by the next screen being the education page, then by the fields
        // of the stored row.
        Intent next = LoginSupport.nextScreen(screen);
        assertEquals(MyselfInfoEdit3Activity.class.getName(), next.getComponent().getClassName());
        JsonObject saved = status();
        assertEquals("郑州市二七区大学路5号", saved.get("address").getAsString());
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), saved.get("idPhoto").getAsString());
        assertTrue(!StubServerSupport.page(saved.get("idPhoto").getAsString()).isEmpty());
        assertEquals("护照", saved.get("idtype").getAsString());
        assertEquals("中共党员", saved.get("politicalStatus").getAsString());
    }

    @Test
    public void personalPageRefusesAWrongIdCardNumber() {
        MyselfInfoEdit2Activity screen = NoticeActivityTest.open(MyselfInfoEdit2Activity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "11010519491231002X"));
        ScreenText.tap(screen, R.id.myself_edit2_card_id_layout);
        // The new number differs from the stored one only in its last character, so the refusal
        // turns on that character and not on length.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("nc", "110105194912310021"));
        screen.findViewById(R.id.myself_edit2_login_button).performClick();
        assertEquals("证件号码不正确！", ShadowToast.getTextOfLatestToast());
        // No next screen and an unchanged cardId show the wrong number was neither saved nor
        // passed on.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("11010519491231002X", status().get("cardId").getAsString());
    }

    @Test
    public void educationPageSavesTheMajorAndPickedListsAndLeadsToTheCertificates() {
        MyselfInfoEdit3Activity screen = NoticeActivityTest.open(MyselfInfoEdit3Activity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "郑州师范学院"));
        screen.findViewById(R.id.myself_edit3_login_button).performClick();
        // the major is still empty: nothing is saved
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        ScreenText.tap(screen, R.id.myself_edit3_major_layout);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("nc", "学前教育"));
        // Option 0 of the education list and option 2 of the level list must store 研究生 and 一级教师.
        pick(screen, R.id.myself_edit3_education_layout, 0);
        pick(screen, R.id.myself_edit3_level_layout, 2);
        screen.findViewById(R.id.myself_edit3_login_button).performClick();

        Intent next = LoginSupport.nextScreen(screen);
        assertEquals(MyselfInfoEdit4Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("学前教育", status().get("major").getAsString());
        // The saved row must also carry isPerfect 1 after this page is filled and saved.
        assertEquals(1, status().get("isPerfect").getAsInt());
        assertEquals("研究生", status().get("education").getAsString());
        assertEquals("一级教师", status().get("professionalLevel").getAsString());
    }

    @Test
    public void certificatePhotosAreUploadedAndSavedAsTheirURLs() throws IOException {
        // pageIntent supplies the record this page expects to receive.
        MyselfInfoEdit4Activity screen = NoticeActivityTest.open(MyselfInfoEdit4Activity.class, pageIntent());
        // The first image cell of the certificate list opens the picker; its answer is then given
        // directly through receiveResult.
        screen.findViewById(R.id.myself_edit4_recyclerview).findViewById(R.id.report_notice_image).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "certificate.jpg");
        // A three-byte file gives the upload some content, so the URL it produces serves a
        // non-empty page.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        // The same file is selected twice, which gives two separate uploads and two URLs.
        ArrayList<LocalMedia> two = new ArrayList<>(Arrays.asList(new LocalMedia(photo.getPath(), "image/jpeg"), new LocalMedia(photo.getPath(), "image/jpeg")));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, two));
        screen.findViewById(R.id.myself_edit4_login_button).performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // two photos go as one comma list, each kept as its uploaded file's URL
        String second = StubServerSupport.rows("uploads").get(1).get("url").getAsString();
        // With upload URLs u0 and u1, the stored value must be "u0,u1", joined in upload order
        // with no spaces.
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString() + "," + second, status().get("certifications").getAsString());
        assertTrue(!StubServerSupport.page(second).isEmpty());
    }

    @Test
    public void healthCertificateNeedsAPhotoAndIsSavedWithIt() throws IOException {
        MyselfInfoEdit5Activity screen = NoticeActivityTest.open(MyselfInfoEdit5Activity.class, pageIntent());
        // The seeded expiry date 2027-06-30 is awaited first; the first save must then fail with
        // 图片不能为空, since no picture has been chosen.
        assertTrue(ScreenText.waitFor(screen, "2027-06-30"));
        screen.findViewById(R.id.myself_edit4_login_button).performClick();
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.myself_edit4_recyclerview).findViewById(R.id.report_notice_image).performClick();
        PhotoPicker.answerWithPhoto(screen);
        screen.findViewById(R.id.myself_edit4_login_button).performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        JsonObject saved = status();
        // ishealthCode 1 goes with a certificate, and the date and photo URL are stored beside it;
        // the no-certificate test below expects 0.
        assertEquals(1, saved.get("ishealthCode").getAsInt());
        assertEquals("2027-06-30", saved.get("healthCodeTime").getAsString());
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), saved.get("healthCodePhoto").getAsString());
        assertTrue(!StubServerSupport.page(saved.get("healthCodePhoto").getAsString()).isEmpty());

        // reopened with the kept photo, only a new date is picked: it is saved beside that photo
        String photo = saved.get("healthCodePhoto").getAsString();
        MyselfInfoEdit5Activity again = NoticeActivityTest.open(MyselfInfoEdit5Activity.class, pageIntent());
        // Both the date and the photo's delete button must show before editing, so the kept photo
        // is on the screen when the new date is saved.
        assertTrue(LoginSupport.idleUntil(() -> ScreenText.shows(again, "2027-06-30") && again.findViewById(R.id.report_notice_image_del).isShown()));
        // The date row's picker is driven by the attendance test's helper, choosing 15 March 2028.
        StaffAttendanceTest.pick(again, R.id.myself_edit1_date_layout, LocalDate.of(2028, 3, 15));
        again.findViewById(R.id.myself_edit4_login_button).performClick();
        assertTrue(LoginSupport.idleUntil(again::isFinishing));

        MyselfInfoEdit5Activity reopened = NoticeActivityTest.open(MyselfInfoEdit5Activity.class, pageIntent());
        // A third open checks that the new date came back from the server and that the photo URL
        // is the same one stored after the first save.
        assertTrue(LoginSupport.idleUntil(() -> ScreenText.shows(reopened, "2028-03-15") && reopened.findViewById(R.id.report_notice_image_del).isShown()));
        assertEquals(photo, status().get("healthCodePhoto").getAsString());
    }

    /** On the phone's screen 资质信息 shows its two choices' words; one without a certificate picks 无健康证 and saves without a picture, then reopens on 无健康证 and saves again without a tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHealthCertificateChoicesShowTheirWords() {
        MyselfInfoEdit5Activity screen = NoticeActivityTest.open(MyselfInfoEdit5Activity.class, pageIntent());
        assertTrue(ScreenText.waitFor(screen, "2027-06-30"));
        assertTrue(ScreenText.shows(screen, "有健康证") && ScreenText.shows(screen, "无健康证"));
        ScreenText.tap(ScreenText.find(ScreenText.root(screen), "无健康证"));
        ScreenText.tap(ScreenText.find(ScreenText.root(screen), "确定"));

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals(0, status().get("ishealthCode").getAsInt());
        // With no certificate, the date and photo are stored as empty strings rather than left
        // out.
        assertEquals("", status().get("healthCodeTime").getAsString());
        assertEquals("", status().get("healthCodePhoto").getAsString());

        MyselfInfoEdit5Activity again = NoticeActivityTest.open(MyselfInfoEdit5Activity.class, pageIntent());
        // On reopening, the date row and the picture list must both be hidden.
        assertTrue(LoginSupport.idleUntil(() -> !again.findViewById(R.id.myself_edit1_date_layout).isShown()
                && !again.findViewById(R.id.myself_edit4_recyclerview).isShown()));
        TextView none = (TextView) ScreenText.find(ScreenText.root(again), "无健康证");
        // The 无健康证 choice's left drawable must be the green tick resource, so the stored 0 comes
        // back as the selected choice.
        assertEquals(R.drawable.add_tick_btn_green, shadowOf(none.getCompoundDrawables()[0]).getCreatedFromResId());
        ScreenText.tap(ScreenText.find(ScreenText.root(again), "确定"));
        assertTrue(LoginSupport.idleUntil(again::isFinishing));
    }

    @Test
    public void avatarTakenWithTheCameraIsUploaded() {
        // The camera permission is granted only in this test, the one that takes the camera as the
        // avatar source.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyselfInfoActivity screen = NoticeActivityTest.open(MyselfInfoActivity.class, fromMineTab(mainScreen, R.id.grzl_tv, MyselfInfoActivity.class));
        ScreenText.tap(screen, R.id.tx_rll);
        ListView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.change_popwindow_listview);
        // Item 0 of the source list must start an image-capture intent.
        sources.performItemClick(null, 0, 0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An image-capture result carries a small bitmap in the data extra, so an 8 by 8 ARGB
        // bitmap is handed back there.
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));

        assertTrue(LoginSupport.idleUntil(() -> "更换头像成功".equals(ShadowToast.getTextOfLatestToast())));
        for (JsonObject user : StubServerSupport.rows("users")) {
            // Only the usersid 1 row is checked: after the 更换头像成功 toast, its photopath must end in
            // _headImg.jpg.
            if (user.get("usersid").getAsInt() == 1) assertTrue(user.get("photopath").getAsString().endsWith("_headImg.jpg"));
        }
    }

    /** Taps a row of the form and picks the option at position in the list it opens. */
    private static void pick(Activity screen, int row, int position) {
        ScreenText.tap(screen, row);
        // The list opens in the latest popup, which is reached through the leave test's helpers.
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), position);
    }

    /** The page as the education page opens it, with the record it saved. */
    private static Intent pageIntent() {
        TeachStatusInfoBean bean = new TeachStatusInfoBean();
        // schoolStatusId 1 and taskType 97 are passed as given; no other field of the record is
        // set.
        bean.setSchoolStatusId(1);
        return new Intent().putExtra("teachStatusInfoBean", bean).putExtra("taskType", 97);
    }

    /** The screen the main screen's mine tab opens with that entry (it must be the expected one). */
    static Intent fromMineTab(Intent mainScreen, int entry, Class<?> expected) {
        // A fresh main screen is built from the login intent, then its mine tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainScreen).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        // Idling the main looper runs work posted by the tab switch before the started activities
        // are drained.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ScreenText.tap(main, entry);
        Intent next = shadowOf(main).getNextStartedActivity();
        // A mismatch fails here, before the caller opens the wrong screen.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static JsonObject status() {
        // The teacher's school-status row is looked up by teacherid 101. Null is returned when no
        // row matches, so a caller's get call then fails the test.
        for (JsonObject row : StubServerSupport.rows("teaSchoolStatus")) {
            if (row.get("teacherid").getAsInt() == 101) return row;
        }
        return null;
    }
}
