package com.telvorix.educationinformation.testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before the first test of a test JVM, so that common.AppConfig, which reads
 * the system property app.server once, already finds the server's URL (the pom names this listener).
 */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServerSupport.start();
    }
}
