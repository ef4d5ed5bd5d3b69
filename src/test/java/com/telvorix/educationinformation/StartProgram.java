/*
 * Runs the app's start-up path as one Robolectric test with native graphics, so drawn screens hold
 * real pixels. It starts the stub server, launches WelcomeActivity, accepts an agreement dialog if
 * one is showing, and follows the activity that the welcome screen starts. It then prints every
 * visible text of the screen it reached and saves a PNG of it. When that screen is the phone login
 * screen, it also logs in as the seeded teacher and records the main screen the same way.
 */
package com.telvorix.educationinformation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.activity.main.PhoneLoginActivity;
import com.telvorix.educationinformation.activity.main.WelcomeActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program (README): the stand-in server, then the launcher WelcomeActivity; accepts the
 * agreement it asks for on the first start, follows it to the screen it opens, prints that
 * screen's texts and saves its screenshot to target/start-screen.png; from the login screen it logs in as
 * the seeded teacher and does the same for the main screen (target/main-screen.png). Run: mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StubServerSupport.start());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This is null when no dialog was shown; a dialog that was shown and has already closed is
        // skipped by the isShowing check.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            System.out.println("== " + screen.getClass().getSimpleName() + " asks:");
            printTexts(agreement.getWindow().getDecorView());
            agreement.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        }
        // This is null when the welcome screen started nothing, and in that case the welcome
        // screen itself is recorded.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            // Builds the activity named in the started intent and hands it that intent, so its
            // extras arrive as they would in a real launch.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        show(screen, "target/start-screen.png");
        if (screen instanceof PhoneLoginActivity) {
            System.out.println("== logging in as the seeded teacher " + LoginSupport.TEACHER_PHONE);
            Intent main = LoginSupport.loginAsTeacher();
            Activity mainScreen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
            // The condition never holds, so this call only lets queued work run for as long as
            // idleUntil waits before the screenshot; its result is ignored.
            LoginSupport.idleUntil(() -> false);
            show(mainScreen, "target/main-screen.png");
        }
    }

    private static void show(Activity screen, String path) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName() + " shows:");
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap is sized to the laid-out decor view; createBitmap throws if either side is
        // zero.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect; the file's directory
            // must already exist, or the stream throws.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree. Text is printed when present;
        // a view with empty text prints its hint in brackets instead.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
