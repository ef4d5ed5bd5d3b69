package com.telvorix.educationinformation.testsupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in server (stubs/server) for a test and points the app at it (system property
 * app.server, read by common.AppConfig). The server is loaded by the system class loader, so plain
 * JUnit tests and Robolectric tests (which load classes anew) share one server in one JVM.
 * Call {@link #start()} before the app's classes are used, e.g. in a @Before or @BeforeClass.
 */
public final class StubServerSupport {
    private StubServerSupport() {
    }

    /** Starts the server once (port: system property app.server.port, default 18080); answers its base URL. */
    public static String start() {
        String url = (String) call("start", new Class<?>[0]);
        if (System.getProperty("app.server") == null) System.setProperty("app.server", url);
        if (System.getProperty("app.upload") == null) System.setProperty("app.upload", url + "qiniu/upload");
        return url;
    }

    /** Puts the server's data back to its seed files. */
    public static void reset() {
        call("reset", new Class<?>[0]);
    }

    /** The rows the server holds in a collection, e.g. to read back what a screen saved. */
    public static List<JsonObject> rows(String collection) {
        JsonArray array = new JsonParser().parse((String) call("rows", new Class<?>[]{String.class}, collection)).getAsJsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) rows.add(array.get(i).getAsJsonObject());
        return rows;
    }

    /** Adds a row (JSON text) to a collection; without a value in the key field it gets the next number. */
    public static void insert(String collection, String key, String json) {
        call("insert", new Class<?>[]{String.class, String.class, String.class}, collection, key, json);
    }

    /** The page the server answers at a URL, as a web view loads it (spaces sent as %20); "" when it answers none. */
    public static String page(String url) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            if (http.getResponseCode() != 200) return "";
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: " + url, e);
        }
    }

    /** How many requests the server is answering now. */
    public static int answering() {
        return (Integer) call("answering", new Class<?>[0]);
    }

    /** Runs a step while the server holds back each answer that reads its data; they follow once the step is done. */
    public static void holdingAnswers(Runnable step) {
        synchronized (call("store", new Class<?>[0])) {
            step.run();
        }
    }

    private static Object call(String method, Class<?>[] types, Object... args) {
        try {
            Class<?> server = Class.forName("server.StubServer", true, ClassLoader.getSystemClassLoader());
            return server.getMethod(method, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server: " + method, e);
        }
    }
}
