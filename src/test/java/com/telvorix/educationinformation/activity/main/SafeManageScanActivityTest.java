/*
 * Checks the safe-manage scan screen without a camera, by calling its scanListener directly with
 * decoded text. A successful scan of a check point's code must finish the screen with result_type
 * 1 and that point's id, region name and type name. A failed analysis must finish at once with
 * result_type 2. The server is started once per class and reset before each test, followed by a
 * teacher login.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scanning a check point's QR code (the camera is a device: its decoded text is handed to the screen's scan listener). */
@RunWith(RobolectricTestRunner.class)
public class SafeManageScanActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void scannedCodeAnswersItsCheckPoint() {
        SafeManageScanActivity scan = Robolectric.buildActivity(SafeManageScanActivity.class, new Intent()).setup().get();
        // The first argument is null. Only the decoded text is supplied.
        scan.scanListener.onAnalyzeSuccess(null, "school=1&code=SAFE-0002");
        // The success path is idled until the screen finishes. The failure case below needs no
        // idling and finishes inside the call itself.
        assertTrue(LoginSupport.idleUntil(scan::isFinishing));
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(1, result.getIntExtra("result_type", 0));
        // The check point id comes back as the string "2", not as an int extra.
        assertEquals("2", result.getStringExtra("i_dm_type_id"));
        assertEquals("教学楼", result.getStringExtra("v_danger_region_name"));
        assertEquals("楼梯扶手", result.getStringExtra("v_danger_type_name"));
    }

    @Test
    public void unreadableCodeAnswersAFailure() {
        SafeManageScanActivity scan = Robolectric.buildActivity(SafeManageScanActivity.class, new Intent()).setup().get();
        scan.scanListener.onAnalyzeFailed();
        // Checked straight away, with no idling, unlike the success case.
        assertTrue(scan.isFinishing());
        assertEquals(2, shadowOf(scan).getResultIntent().getIntExtra("result_type", 0));
    }
}
