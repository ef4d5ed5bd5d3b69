package com.telvorix.educationinformation.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.main.PhoneLoginActivity;
import com.telvorix.educationinformation.util.CommonUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Logs in through the app's own login screen (PhoneLoginActivity), typing phone and password and
 * tapping 登录 as a user would, against the stand-in server. Afterwards the app holds the login
 * (MainApplication.loginTeacher, the role's modules, the classes) as after a real login. Tests in one
 * JVM share the server: call StubServerSupport.reset() first where a test needs the seed data as shipped.
 */
public final class LoginSupport {
    /** The seeded teacher: 王丽, head and teacher of 阳光幼儿园 (stubs/server/seed/server.json). */
    public static final String TEACHER_PHONE = "13800000001";
    public static final String PASSWORD = "abc12345";

    private LoginSupport() {
    }

    /** Logs in as the seeded teacher; answers the screen the login opened (the main screen). */
    public static Intent loginAsTeacher() {
        return login(TEACHER_PHONE, PASSWORD);
    }

    /**
     * Logs in with the given phone and password; answers the screen the login opened, or null when it refused.
     * An account with several roles is asked to choose one: the first (the seeded teacher's 园长) is taken.
     */
    public static Intent login(String phone, String password) {
        StubServerSupport.start();
        freshStart();
        PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_edtUsername)).setText(phone);
        ((EditText) screen.findViewById(R.id.login_edtPassword)).setText(password);
        View enter = screen.findViewById(R.id.login_btnEnter);
        enter.performClick();
        // the login is over when its screen closes or lets 登录 be tapped again
        idleUntil(() -> screen.isFinishing() || enter.isEnabled());
        Intent next = lastStarted(screen);
        if (next != null && ContentActivity.class.getName().equals(next.getComponent().getClassName())) {
            return chooseRole(Robolectric.buildActivity(ContentActivity.class, next).setup().get(), null);
        }
        return next;
    }

    /** The screen last opened (past the permission request, and past what screens left open opened on late answers, e.g. a main screen's advert). */
    private static Intent lastStarted(Activity screen) {
        Intent last = null;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) last = next;
        }
        return last;
    }

    /** Taps the role of that name (null: the first) on the role screen; answers the screen it opens. */
    public static Intent chooseRole(ContentActivity screen, String roleName) {
        idleUntil(() -> rows(screen).getChildCount() > 1);
        RecyclerView list = rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.fm_sub_contact_level_one_list_item_name);
            if (name != null && (roleName == null || roleName.equals(name.getText().toString()))) {
                list.getChildAt(i).performClick();
                idleUntil(screen::isFinishing);
                return lastStarted(screen);
            }
        }
        return null;
    }

    private static RecyclerView rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.pull_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Clears what the app keeps in statics from screen to screen of one test run, as a fresh start
     * of the app does: the guard against a second tap within a second (CommonUtils.isFastClick).
     */
    public static void freshStart() {
        try {
            Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (network answers come back on it) until the screen opens another one; null after 10 s. */
    public static Intent nextScreen(Activity screen) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until done says so or 10 s pass; answers done's last word. */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
