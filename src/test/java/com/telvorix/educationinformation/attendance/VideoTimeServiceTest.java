/*
 * Starts the play timer service with 5 seconds of play time and moves the main looper's clock
 * forward to check the static remainTime countdown, then checks that the service stops itself once
 * the time has run out.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telvorix.educationinformation.service.VideoTimeSerivce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The play timer: it counts down the given seconds and then stops itself. */
@RunWith(RobolectricTestRunner.class)
public class VideoTimeServiceTest {

    @Test
    public void countsDownAndStops() {
        VideoTimeSerivce service = Robolectric.buildService(VideoTimeSerivce.class, new Intent().putExtra("playTime", 5))
                .create().startCommand(0, 1).get();
        // After 2.1 seconds two ticks have passed, so 5 has dropped to 3; the extra 100 ms keeps
        // the second tick inside the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(3, VideoTimeSerivce.remainTime);
        // Four more seconds carry the countdown past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
