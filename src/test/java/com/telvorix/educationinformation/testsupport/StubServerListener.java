package com.telvorix.educationinformation.testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before the first test of a test JVM, so that common.AppConfig, which reads
 * the system property app.server once, already finds the server's URL (the pom names this listener).
 * After each test it waits until the server has been idle for 200 ms (at most 3 s): an answer to a request
 * that the test left in flight then reaches the main looper before the next test clears it, not while
 * Robolectric sets up the next test.
 */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServerSupport.start();
    }

    @Override
    public void testFinished(Description description) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 200) {
            if (StubServerSupport.answering() > 0) quietSince = System.currentTimeMillis();
            Thread.sleep(20);
        }
    }
}
