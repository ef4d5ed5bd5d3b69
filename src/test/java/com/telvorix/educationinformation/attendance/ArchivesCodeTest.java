/*
 * Checks the archives screen against the stub server, with a teacher logged in before each test.
 * Given a class id and name in its intent, the screen shows the school name, the class-code label
 * and the class name. It also records two QR images in the stub's archivesCodes rows, and each
 * image is fetched and decoded to check the page path it encodes. Started with no extras, it shows
 * only the school's part.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telvorix.educationinformation.activity.park.ArchivesAttendanceActivity;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Archive scanning: the code of the class and of the school that parents scan. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesCodeTest {

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
    }

    @Test
    public void classAndSchoolCodesAreShown() throws Exception {
        // Class 11 passed as eduunitid is the id that comes back as eduUnitId=11 in the decoded
        // class page below.
        Activity screen = Robolectric.buildActivity(ArchivesAttendanceActivity.class,
                new Intent().putExtra("eduunitid", 11).putExtra("eduunitname", "小一班")).setup().get();
        // The school name comes from the server, so the test waits for it before reading the
        // labels around it.
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("阳光幼儿园")));
        assertTrue(AttendanceLogin.texts(screen).contains("班级码"));
        assertTrue(AttendanceLogin.texts(screen).contains("小一班"));
        // Two QR codes: the class's page and the school's.
        assertTrue(AttendanceLogin.idleUntil(() -> StubServerSupport.rows("archivesCodes").size() == 2));
        List<String> pages = new ArrayList<>();
        // The rows are read only once exactly two exist, and their order is not assumed, which is
        // why the two pages are checked with contains.
        for (JsonObject code : StubServerSupport.rows("archivesCodes")) pages.add(decode(code.get("qrcodeImgUrl").getAsString()));
        assertTrue(pages.contains("pages/archives/index?schoolId=1&eduUnitId=11"));
        assertTrue(pages.contains("pages/archives/index?schoolId=1"));
    }

    /**
     * Fetches the image from its URL and copies its ARGB pixels row by row, with the stride equal
     * to the width. It then binarizes their luminance and returns the text of the first code the
     * reader finds; if none is found the reader throws and the test fails.
     */
    private static String decode(String url) throws Exception {
        BufferedImage image = ImageIO.read(new URL(url));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    @Test
    public void withoutAClassOnlyTheSchoolCodeIsShown() {
        // With no extras there is no class, so only the school's name is waited on.
        Activity screen = Robolectric.buildActivity(ArchivesAttendanceActivity.class).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("阳光幼儿园")));
        assertFalse(AttendanceLogin.texts(screen).contains("班级码"));
    }
}
