/*
 * Runs the app's own request path against the stub server under Robolectric: RequestEncryptor
 * encrypts the parameters and RetrofitFactory's client sends them through MainApi. The tests check
 * that the server decodes these requests and keeps track of the login token. setUp restores the
 * seed data and clears MainApplication.loginTeacher, so each test starts logged out.
 */
package com.telvorix.educationinformation.testsupport;

import static org.junit.Assert.assertEquals;

import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.data.LoginTeacherAppData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.util.RequestEncryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;

/** The app's own request code (RequestEncryptor, RetrofitFactory's client with its token header, MainApi) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StubServerProtocolTest {
    private MainApi api;

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        MainApplication.loginTeacher = null;
        // The API is built after the login is cleared, from the default Retrofit the app uses.
        api = RetrofitFactory.createDefaultRetrofit().create(MainApi.class);
    }

    @Test
    public void encryptedQueryAndFormAreDecoded() throws IOException {
        // After the password of 13800000002 is reset to xyz98765, that password logs in as teacher
        // 102, while abc12345 is answered with 10101.
        assertEquals(10000, api.resetPassword(RequestEncryptor.encryptParams(params("phone", "13800000002", "password", "xyz98765"))).execute().body().getRtnCode());

        LoginTeacherAppData login = login("13800000002", "xyz98765");
        assertEquals(10000, login.getRtnCode());
        assertEquals(102, login.getLoginData().getTeacherid().intValue());
        assertEquals(10101, login("13800000002", "abc12345").getRtnCode());
    }

    @Test
    public void anOlderTokenIsLoggedOut() throws IOException {
        // The first login is stored as the app's login, and a request made with it succeeds. A
        // second login for the same phone is not stored, so later requests still carry the first
        // login and are answered with 10010.
        MainApplication.loginTeacher = login("13800000001", "abc12345").getLoginData();
        HashMap<String, Object> schools = params("loginId", "1");
        assertEquals(10000, api.selectLoginSchools(schools).execute().body().getRtnCode());

        login("13800000001", "abc12345");
        assertEquals(10010, api.selectLoginSchools(schools).execute().body().getRtnCode());
    }

    private LoginTeacherAppData login(String phone, String password) throws IOException {
        return api.verifyLogin(RequestEncryptor.encryptParams(params("phone", phone, "password", password, "imsi", ""))).execute().body();
    }

    /**
     * Pairs the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static HashMap<String, Object> params(String... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
