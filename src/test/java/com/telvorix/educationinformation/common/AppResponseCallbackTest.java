/*
 * Checks how AppResponseCallback routes Retrofit results. A response body with an ordinary rtnCode
 * goes on to handleResponse unchanged, and a failure goes to handleFailure. Code 10010 instead
 * starts EmptyActivity from the application with type 2 and never reaches handleResponse. The
 * anonymous callback only records what it receives in two fields, which start null for each test
 * instance.
 */
package com.telvorix.educationinformation.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telvorix.educationinformation.bean.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AppResponseCallbackTest {

    /**
     * Last response handed to handleResponse; it stays null when the callback diverts the
     * response.
     */
    private Response<AppData> handled;
    private Throwable failed;

    private final AppResponseCallback<AppData> callback = new AppResponseCallback<AppData>() {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            handled = response;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            failed = t;
        }
    };

    /**
     * Builds a successful Retrofit response whose body has nothing set but rtnCode.
     */
    private static Response<AppData> answer(int rtnCode) {
        AppData data = new AppData();
        data.setRtnCode(rtnCode);
        return Response.success(data);
    }

    @Test
    public void answersReachTheScreenWithTheirCode() {
        // Confirms that the Robolectric application is the MainApplication singleton, so
        // activities started from it can be read off its shadow.
        assertSame(MainApplication.getInstance(), RuntimeEnvironment.getApplication());
        Response<AppData> ok = answer(10000);
        // The Call argument is null throughout, and the callback handles responses without it.
        callback.onResponse(null, ok);
        assertSame(ok, handled);

        // A code other than 10000, here 10002, still reaches handleResponse with its code kept.
        Response<AppData> empty = answer(10002);
        callback.onResponse(null, empty);
        assertEquals(10002, handled.body().getRtnCode());

        IOException down = new IOException("down");
        callback.onFailure(null, down);
        assertSame(down, failed);
    }

    @Test
    public void loginElsewhereForcesLogoutInsteadOfHandling() {
        Application app = RuntimeEnvironment.getApplication();
        callback.onResponse(null, answer(10010));

        // handled staying null shows that handleResponse was skipped for this code.
        assertNull(handled);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telvorix.educationinformation.activity.main.EmptyActivity", started.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing "type" extra fails the check.
        assertEquals(2, started.getIntExtra("type", 0));
    }
}
