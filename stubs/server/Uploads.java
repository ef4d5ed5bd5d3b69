package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stands in for the Qiniu cloud storage's form upload (the service com.qiniu:qiniu-android-sdk's
 * UploadManager posts to; the app points it here with the system property app.upload, see
 * common.AppConfig.uploadConfig) and for the upload tokens the app's server hands out for it
 * and for the video (VOD) uploads.
 * A token is "accessKey:sign:policy" as the SDK parses it; an upload (multipart fields token, key,
 * file, x:... vars) with a token this server did not hand out is refused with HTTP 401; the file is
 * kept like any uploaded file (/files/N/NAME) and its key, when the app gives none, is "N/NAME", so
 * that the domain the token call answers plus "/" plus the key is the file's URL.
 */
public final class Uploads {
    private Uploads() {
    }

    /** notice/getUptoken.do: [upload token, file domain]. */
    public static JsonObject token(Request req, Store store) {
        String policy = "{\"scope\":\"eduinformation\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes());
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        store.insert("uploadTokens", null, row);
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Route.list(row.get("token"), new JsonPrimitive(StubServer.start() + "files")));
        return env;
    }

    /** sdynamic/getAliyunUptoken.do and refreshAliyunUptoken.do: [the video upload's STS credentials], as the VOD upload takes them. */
    public static JsonObject vodToken(Request req, Store store) {
        JsonObject row = new JsonObject();
        row.addProperty("accessKey", "STS.standin");
        row.addProperty("secretKey", UUID.randomUUID().toString());
        row.addProperty("uploadAuth", UUID.randomUUID().toString());
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Route.list(row));
        return env;
    }

    /** The URL of the file uploaded under this storage key; a key not uploaded here is answered as it is. */
    static String url(Store store, String key) {
        JsonObject upload = store.first("uploads", "key", key);
        return upload == null ? key : Store.text(upload.get("url"));
    }

    /**
     * The app sends the key an upload answered: wherever a request's params name a stored key, they hold the file's URL instead;
     * in a comma list (the certificates page's photos: the kept ones' URLs, the new ones' keys) each key is replaced.
     */
    static JsonElement urls(Store store, JsonElement e) {
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, urls(store, e.getAsJsonArray().get(i)));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(urls(store, f.getValue()));
        } else if (e.isJsonPrimitive()) {
            String urls = Arrays.stream(e.getAsString().split(",", -1)).map(key -> url(store, key)).collect(Collectors.joining(","));
            if (!urls.equals(e.getAsString())) return new JsonPrimitive(urls);
        }
        return e;
    }

    /** The form upload: answers {"key", "hash"} and keeps the row in "uploads" (key, hash, url, x:... vars). */
    public static JsonObject upload(Request req, Store store) throws Exception {
        if (req.param("token").isEmpty() || store.first("uploadTokens", "token", req.param("token")) == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("$status", 401);
            refused.addProperty("error", req.param("token").isEmpty() ? "token not specified" : "bad token");
            return refused;
        }
        String url = req.param("file");
        byte[] bytes;
        try (InputStream in = new URL(url).openStream()) {
            bytes = Request.readAll(in);
        }
        JsonObject row = new JsonObject();
        row.addProperty("key", req.param("key").isEmpty() ? url.substring(url.indexOf("/files/") + 7) : req.param("key"));
        row.addProperty("hash", Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes)));
        row.addProperty("url", url);
        for (Map.Entry<String, JsonElement> e : req.params.entrySet()) {
            if (e.getKey().startsWith("x:")) row.add(e.getKey(), e.getValue());
        }
        store.insert("uploads", null, row);
        JsonObject answer = new JsonObject();
        answer.add("key", row.get("key"));
        answer.add("hash", row.get("hash"));
        return answer;
    }
}
