/*
 * Checks that a QR code holding a school code, picked from the album on the capture screen, either
 * opens the join-school screen or shows a refusal toast. Each test starts and resets the stub
 * server and logs in as a teacher. qrImage turns text into a PNG file and returns its Uri. pick
 * opens the screen, taps the title button, checks that a document picker was launched, and answers
 * it with that image. Each test then checks where the screen went.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.bean.SchoolBaseBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Joining a school by the QR code of its school code, picked from the album; an unknown code refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCaptureActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * Encodes the text with ZXing at 200×200, so the matrix matches the bitmap loops. Each set
     * module becomes a black pixel and every other pixel is white.
     */
    private static Uri qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the module edges reach the decoder unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A real file is written so that a file Uri can be returned as the picker's result.
        File file = File.createTempFile("school-qr", ".png");
        Files.write(file.toPath(), png.toByteArray());
        return Uri.fromFile(file);
    }

    private static MyCaptureActivity pick(String code) throws Exception {
        // Opens the screen through the helper shared with NoticeActivityTest, with an empty
        // intent.
        MyCaptureActivity screen = NoticeActivityTest.open(MyCaptureActivity.class, new Intent());
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        // Fails here if the title button launched anything other than a document picker, before a
        // result is faked for it.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.getAction());
        // Delivers RESULT_OK with the image Uri, as if the user had picked that picture in the
        // album.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(qrImage(code)));
        return screen;
    }

    @Test
    public void aSchoolCodeFromTheAlbumOpensTheSchoolToJoin() throws Exception {
        MyCaptureActivity screen = pick("YG0001");
        Intent next = LoginSupport.nextScreen(screen);
        assertEquals(AddSchoolActivityNext.class.getName(), next.getComponent().getClassName());
        // The school found for the code travels as the serializable "schoolBaseBean" extra.
        assertEquals("阳光幼儿园", ((SchoolBaseBean) next.getSerializableExtra("schoolBaseBean")).getSchoolname());
    }

    @Test
    public void anUnknownSchoolCodeIsRefused() throws Exception {
        MyCaptureActivity screen = pick("NO-SUCH-SCHOOL");
        // Idles until the expected toast text shows up. The assertion after it still fails with a
        // readable mismatch if the wait gave up.
        LoginSupport.idleUntil(() -> "园所码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("园所码不存在", ShadowToast.getTextOfLatestToast());
    }
}
