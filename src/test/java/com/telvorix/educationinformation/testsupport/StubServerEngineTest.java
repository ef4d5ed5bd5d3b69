/*
 * Exercises the stub server's generic engine over plain HTTP, without Robolectric or app code:
 * filtered, sorted and paged lists, saving a multipart upload and reading it back, updating and
 * deleting by id, and 404 for an unknown path. setUp starts the server and restores its seed rows.
 * Every JSON request goes through send, which adds the token header and parses the body as one
 * JSON object.
 */
package com.telvorix.educationinformation.testsupport;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The stand-in server's engine: filters and pages lists, keeps what is written, 404 for unknown paths (routes: src/test/resources/server). */
public class StubServerEngineTest {
    private final OkHttpClient client = new OkHttpClient();
    private String url;

    @Before
    public void setUp() {
        url = StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void listsFilteredSortedAndPaged() throws IOException {
        // At pageSize 2, the three kind a rows split 2 + 1, so page 2 holds only id 1 while total
        // still counts 3; rows come in descending id order, as the keyword query's 5, 3, 1 shows.
        JsonObject page2 = get("test/items.do?kind=a&pageNo=2&pageSize=2");
        assertEquals(10000, page2.get("rtnCode").getAsInt());
        assertEquals(3, page2.get("total").getAsInt());
        assertEquals("[1]", ids(page2.getAsJsonArray("rtnData")));
        assertEquals("[5, 3, 1]", ids(get("test/items.do?keyword=苹果").getAsJsonArray("rtnData")));
        // Filters combine: keyword with kind a, one row per page, leaves id 3 on page 1.
        assertEquals("[3]", ids(get("test/items.do?keyword=苹果&kind=a&pageNo=1&pageSize=1").getAsJsonArray("rtnData")));
        // Page 3 of size 2 starts past the third row, and the server's rtnCode becomes 10002.
        assertEquals(10002, get("test/items.do?kind=a&pageNo=3&pageSize=2").get("rtnCode").getAsInt());
    }

    @Test
    public void whatIsSavedIsListedBackUpdatedAndDeleted() throws IOException {
        MultipartBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("kind", "c").addFormDataPart("name", "桃子")
                .addFormDataPart("photo", "p.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build();
        // The form's text parts become fields, and its file part is stored and answered as a URL
        // in the photo field.
        assertEquals(10000, send(new Request.Builder().url(url + "test/addItem.do").post(upload)).get("rtnCode").getAsInt());
        JsonObject saved = get("test/items.do?kind=c").getAsJsonArray("rtnData").get(0).getAsJsonObject();
        // Five seed rows make the new id 6; owner is filled in by the server, since the form sent
        // none.
        assertEquals(6, saved.get("id").getAsInt());
        assertEquals("7", saved.get("owner").getAsString());
        try (Response photo = client.newCall(new Request.Builder().url(saved.get("photo").getAsString()).build()).execute()) {
            assertEquals("[1, 2, 3]", java.util.Arrays.toString(photo.body().bytes()));
        }

        post("test/updateItem.do", new FormBody.Builder().add("id", "6").add("name", "水蜜桃"));
        assertEquals("水蜜桃", get("test/items.do?kind=c").getAsJsonArray("rtnData").get(0).getAsJsonObject().get("name").getAsString());

        // ids takes a comma list: removing 6 and 2 leaves 4 of the 6 rows, and kind c, now with no
        // rows, gets the same 10002 as a page past the end.
        post("test/deleteItem.do", new FormBody.Builder().add("ids", "6,2"));
        assertEquals(10002, get("test/items.do?kind=c").get("rtnCode").getAsInt());
        assertEquals(4, StubServerSupport.rows("testItems").size());
    }

    @Test
    public void unknownPathIsNotFound() throws IOException {
        // The status is read through the client directly rather than through send, which would try
        // to parse the body as JSON.
        try (Response response = client.newCall(new Request.Builder().url(url + "test/nothing.do").build()).execute()) {
            assertEquals(404, response.code());
        }
    }

    private JsonObject get(String path) throws IOException {
        return send(new Request.Builder().url(url + path));
    }

    private JsonObject post(String path, FormBody.Builder form) throws IOException {
        return send(new Request.Builder().url(url + path).post(form.build()));
    }

    /**
     * Every call carries the token header, and try-with-resources closes the response after its
     * body is read.
     */
    private JsonObject send(Request.Builder request) throws IOException {
        request.header("token", "sys_token=&sys_id=1_7_1_0");
        try (Response response = client.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Formats each row's id the way List.toString does, e.g. ids 5, 3, 1 give [5, 3, 1], so one
     * assertEquals checks both order and content.
     */
    private static String ids(JsonArray rows) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < rows.size(); i++) text.append(i > 0 ? ", " : "").append(rows.get(i).getAsJsonObject().get("id").getAsInt());
        return text.append("]").toString();
    }
}
