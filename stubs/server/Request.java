package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * One request to the stand-in of the app's server, as the app sends it: query string, form fields,
 * a JSON body (Volley's GsonRequest, Retrofit's @Body) or multipart parts (uploads) all become
 * params; the encrypted form of util.RequestEncryptor (formData + salt) is decoded into params; the
 * "token" header of HttpClientFactory.AuthHeaderInterceptor names the caller.
 */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, JsonElement> params = new LinkedHashMap<>();
    /** From the token header "sys_token=T&sys_id=SCHOOL_USER_1_TEACHER"; "" when absent. */
    public String token = "", schoolid = "", userid = "", teacherid = "";

    public Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** The text of a param, "" when absent. */
    public String param(String name) {
        return Store.text(params.get(name));
    }

    public void put(String name, String value) {
        params.put(name, new JsonPrimitive(value));
    }

    /** A param, or one of the caller's values for $token, $schoolid, $userid, $teacherid. */
    public String value(String name) {
        switch (name) {
            case "$token": return token;
            case "$schoolid": return schoolid;
            case "$userid": return userid;
            case "$teacherid": return teacherid;
            case "$now": return String.valueOf(System.currentTimeMillis());
            default: return param(name);
        }
    }

    static Request read(HttpExchange exchange, Files files) throws IOException {
        Request req = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        req.readForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (body.length > 0) {
            if (type.startsWith("multipart/")) {
                req.readMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), files);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                req.readForm(new String(body, StandardCharsets.UTF_8));
            } else {
                req.readJson(new String(body, StandardCharsets.UTF_8));
            }
        }
        req.readToken(exchange.getRequestHeaders().getFirst("token"));
        req.decrypt();
        return req;
    }

    void readForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            put(name, value);
        }
    }

    void readJson(String text) {
        try {
            JsonElement json = new JsonParser().parse(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue());
                }
            } else {
                params.put("body", json);
            }
        } catch (RuntimeException e) {
            put("body", text);
        }
    }

    /** Fields become params; each file is kept by the server and its param is the file's URL. */
    void readMultipart(byte[] body, String boundary, Files files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String mark = "--" + boundary;
        int at = all.indexOf(mark);
        while (at >= 0) {
            int start = at + mark.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + mark, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? part : part.substring(0, split);
            String content = split < 0 ? "" : part.substring(split + 4);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                String fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String url = files.save(fileName, bytes);
                String old = param(name);
                put(name, old.isEmpty() ? url : old + "," + url);
            } else {
                put(name, new String(bytes, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    void readToken(String header) {
        if (header == null) return;
        for (String pair : header.split("&")) {
            if (pair.startsWith("sys_token=")) token = pair.substring(10);
            if (pair.startsWith("sys_id=")) {
                String[] ids = pair.substring(7).split("_");
                schoolid = ids.length > 0 ? ids[0] : "";
                userid = ids.length > 1 ? ids[1] : "";
                teacherid = ids.length > 3 ? ids[3] : "";
            }
        }
    }

    /** The app's request encryption (util.RequestEncryptor/PbeCipher), a protocol: decoded here. */
    void decrypt() {
        if (!params.containsKey("formData") || !params.containsKey("salt")) return;
        try {
            Base64.Decoder base64 = Base64.getMimeDecoder();
            Cipher cipher = Cipher.getInstance("PBEWITHMD5andDES");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("PBEWITHMD5andDES").generateSecret(new PBEKeySpec("PBE_PASSWORD_PLACEHOLDER".toCharArray())),
                    new PBEParameterSpec(base64.decode(param("salt")), 100));
            String json = new String(cipher.doFinal(base64.decode(param("formData"))), StandardCharsets.UTF_8);
            params.remove("formData");
            params.remove("salt");
            JsonObject decoded = new JsonParser().parse(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : decoded.entrySet()) {
                params.put(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("formData cannot be decoded", e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
