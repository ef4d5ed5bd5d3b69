package com.telvorix.educationinformation.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The seeded teacher 王丽 (101, 园长) as the logged-in user, read from the stand-in server's data. */
final class AttendanceLogin {
    private AttendanceLogin() {
    }

    static void asTeacher() {
        StubServerSupport.start();
        StubServerSupport.reset();
        JsonObject teacher = null;
        for (JsonObject row : StubServerSupport.rows("teachers")) {
            if (row.get("teacherid").getAsInt() == 101) teacher = row;
        }
        JsonArray units = new JsonArray();
        for (JsonObject unit : StubServerSupport.rows("eduunits")) {
            if (unit.get("teacherids").toString().matches(".*\\b101\\b.*")) units.add(unit);
        }
        teacher.add("units", units);
        MainApplication.loginTeacher = new Gson().fromJson(teacher, LoginTeacherData.class);
        CommonUtils.putInt(RuntimeEnvironment.getApplication(), "CFG_LOGINROLEID", 1);
    }

    static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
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
