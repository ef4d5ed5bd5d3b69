package com.telvorix.educationinformation.attendance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The seeded teacher 王丽 (101, 园长) logged in, and what the attendance tests read from the screens. */
final class AttendanceLogin {
    private AttendanceLogin() {
    }

    /** Fresh seed data, then the seeded teacher logs in through the app's login screen. */
    static void asTeacher() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    static boolean idleUntil(BooleanSupplier done) {
        return LoginSupport.idleUntil(done);
    }

    /** The texts of the screen's visible views, in layout order. */
    static List<String> texts(Activity screen) {
        List<String> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
