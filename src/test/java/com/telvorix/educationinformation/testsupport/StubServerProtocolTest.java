package com.telvorix.educationinformation.testsupport;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvorix.educationinformation.util.RequestEncryptor;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The app's request encryption (RequestEncryptor: formData + salt) is decoded by the stand-in server, in form fields and in the query string. */
public class StubServerProtocolTest {
    private final OkHttpClient client = new OkHttpClient();
    private String url;

    @Before
    public void setUp() {
        url = StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void encryptedFormAndQueryAreDecoded() throws IOException {
        HashMap<String, Object> reset = new HashMap<>();
        reset.put("phone", "13800000002");
        reset.put("password", "xyz98765");
        HttpUrl.Builder query = HttpUrl.parse(url + "EducationInformation/interface/user/resetUserPassWord.do").newBuilder();
        for (Map.Entry<String, Object> e : RequestEncryptor.encryptParams(reset).entrySet()) query.addQueryParameter(e.getKey(), "" + e.getValue());
        assertEquals(10000, send(new Request.Builder().url(query.build())).get("rtnCode").getAsInt());

        HashMap<String, Object> login = new HashMap<>();
        login.put("phone", "13800000002");
        login.put("password", "xyz98765");
        login.put("imsi", "");
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : RequestEncryptor.encryptParams(login).entrySet()) form.add(e.getKey(), "" + e.getValue());
        JsonObject answer = send(new Request.Builder().url(url + "EducationInformation/interface/login/loginVerifying.do").post(form.build()));
        assertEquals(10000, answer.get("rtnCode").getAsInt());
        assertEquals(102, answer.getAsJsonObject("loginData").get("teacherid").getAsInt());
    }

    private JsonObject send(Request.Builder request) throws IOException {
        try (Response response = client.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
