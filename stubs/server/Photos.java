package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the growth-album side of the app's server. A student's album is a row
 * of "growAlbumPages" (LookGrowUpPhotoBean: detail, group[]); a group's status (1 shown, 0 deleted)
 * is changed in place; a page saved (saveGrowUp) goes into each chosen student's album. A preview
 * is kept in "growPreviews" and answered with its id. An unmarked face (group eduunitid 0 of
 * "aiSamplingHeads") marked as a student moves into that student's class group under the student's
 * name. The album's preview and setup pages are made from these rows.
 */
public final class Photos {
    private Photos() {
    }

    /** growUpManager/editGrowContentStatus.do: albumId, sourceId (the group's index), status. */
    public static JsonObject groupStatus(Request req, Store store) {
        for (JsonObject album : store.find("growAlbumPages", "albumId", req.param("albumId"))) {
            for (JsonElement group : album.getAsJsonArray("group")) {
                JsonObject row = group.getAsJsonObject();
                if (Store.matches(row.get("groupIndex"), req.param("sourceId"))) {
                    row.add("status", Store.value(req.param("status")));
                    return Route.envelope(10000, "成功");
                }
            }
        }
        return Route.envelope(10001, "没有此记录");
    }

    /**
     * growUpManager/saveGrowUp.do: studentIds (a comma list), sourceId (the dynamic), dynamicContent (the page's text),
     * growUpAlbumContentList (its pictures, with their sort): each student's album ("studentGrowAlbums" growUpAlbumId)
     * takes them as its page for sourceId, in "growAlbumPages" (a new page after the others if none; its title kept)
     * and in "growContents", in place of what that page held.
     */
    public static JsonObject saveGrowUp(Request req, Store store) {
        JsonArray items = new JsonParser().parse(req.param("growUpAlbumContentList")).getAsJsonArray();
        String sourceId = req.param("sourceId");
        String today = java.time.LocalDate.now().toString();
        synchronized (store) {
            for (String studentId : req.param("studentIds").split(",")) {
                JsonObject book = store.first("studentGrowAlbums", "studentId", studentId.trim());
                if (book == null) continue;
                String albumId = Store.text(book.get("growUpAlbumId"));
                JsonObject album = store.first("growAlbumPages", "albumId", albumId);
                if (album == null) continue;
                JsonObject page = null;
                int last = 0;
                for (JsonElement group : album.getAsJsonArray("group")) {
                    if (Store.matches(group.getAsJsonObject().get("sourceId"), sourceId)) page = group.getAsJsonObject();
                    last = Math.max(last, group.getAsJsonObject().get("groupIndex").getAsInt());
                }
                if (page == null) {
                    page = new JsonObject();
                    page.addProperty("groupIndex", last + 1);
                    page.addProperty("groupName", "");
                    page.add("sourceId", Store.value(sourceId));
                    page.addProperty("status", 1);
                    page.addProperty("isEdit", 1);
                    page.add("contents", new JsonArray());
                    album.getAsJsonArray("group").add(page);
                }
                JsonArray contents = new JsonArray();
                for (JsonElement item : page.getAsJsonArray("contents")) {
                    if (item.getAsJsonObject().get("sort").getAsInt() == -2) contents.add(item);
                }
                for (JsonObject row : store.find("growContents", "albumId", albumId)) {
                    if (Store.matches(row.get("sourceId"), sourceId)) store.rows("growContents").remove(row);
                }
                JsonObject text = new JsonObject();
                text.addProperty("type", 0);
                text.addProperty("sort", -1);
                text.addProperty("value", req.param("dynamicContent"));
                List<JsonObject> saved = new ArrayList<>();
                saved.add(text);
                for (JsonElement item : items) saved.add(item.getAsJsonObject());
                for (JsonObject item : saved) {
                    JsonObject shown = new JsonObject();
                    shown.add("sort", item.get("sort"));
                    shown.add("value", item.get("value"));
                    contents.add(shown);
                    JsonObject row = new JsonObject();
                    row.addProperty("albumId", albumId);
                    row.add("sourceId", Store.value(sourceId));
                    row.add("type", item.get("type"));
                    row.add("sort", item.get("sort"));
                    row.add("value", item.get("value"));
                    row.addProperty("remark", item.has("remark") ? Store.text(item.get("remark")) : "");
                    row.addProperty("time", item.has("time") ? Store.text(item.get("time")) : today);
                    store.rows("growContents").add(row);
                }
                page.add("contents", contents);
            }
        }
        return Route.envelope(10000, "成功");
    }

    /** growUpManager/seachGrowUpAlbumByEdu.do, each class album: a child's pageNum and picNum are the shown pages of their album ("growAlbumPages") and those pages' pictures. */
    public static JsonObject classAlbumCounts(JsonObject row) {
        JsonObject answered = row.deepCopy();
        for (JsonElement child : answered.getAsJsonArray("list")) {
            int pages = 0;
            int pictures = 0;
            for (JsonObject album : StubServer.store().find("growAlbumPages", "albumId", Store.text(child.getAsJsonObject().get("id")))) {
                for (JsonElement group : album.getAsJsonArray("group")) {
                    if (!Store.matches(group.getAsJsonObject().get("status"), "1")) continue;
                    pages++;
                    for (JsonElement item : group.getAsJsonObject().getAsJsonArray("contents")) {
                        if (item.getAsJsonObject().get("sort").getAsInt() > 0) pictures++;
                    }
                }
            }
            child.getAsJsonObject().addProperty("pageNum", pages);
            child.getAsJsonObject().addProperty("picNum", pictures);
        }
        return answered;
    }

    /** growUpManager/saveViewGrowUp.do: the page as it would be saved; answers the preview's id. */
    public static JsonObject preview(Request req, Store store) {
        JsonObject row = new JsonObject();
        for (String field : req.params.keySet()) row.add(field, req.params.get(field));
        store.insert("growPreviews", "id", row);
        JsonObject env = Route.envelope(10000, "成功");
        JsonArray ids = new JsonArray();
        ids.add(Store.text(row.get("id")));
        env.add("rtnData", ids);
        return env;
    }

    /**
     * share/tyyjz/pages/album/preview: albumId (a student's album of "growAlbumPages", its cover from
     * "studentGrowAlbums"), previewId (a page saveViewGrowUp.do kept in "growPreviews") or examples (the
     * sample album, albumId "examples"): the shown pages' titles, texts and pictures.
     */
    public static JsonObject albumPreview(Request req, Store store) {
        String id = req.params.containsKey("examples") ? "examples" : req.param("albumId");
        JsonObject album = store.first("growAlbumPages", "albumId", id);
        JsonObject preview = store.first("growPreviews", "id", req.param("previewId"));
        StringBuilder page = new StringBuilder();
        if (preview != null) {
            page.append("<p>").append(Store.text(preview.get("dynamicContent"))).append("</p>");
            contents(page, new JsonParser().parse(Store.text(preview.get("growUpAlbumContentList"))).getAsJsonArray());
        } else if (album != null) {
            JsonObject detail = album.getAsJsonObject("detail");
            page.append("<h2>").append(Store.text(detail.get("title"))).append("</h2><p>").append(Store.text(detail.get("rangTime"))).append("</p>");
            JsonObject book = store.first("studentGrowAlbums", "growUpAlbumId", id);
            if (book != null) page.append("<img src=\"").append(Store.text(book.get("cover"))).append("\">");
            for (JsonElement group : album.getAsJsonArray("group")) {
                if (Store.matches(group.getAsJsonObject().get("status"), "1")) contents(page, group.getAsJsonObject().getAsJsonArray("contents"));
            }
        } else {
            page.append("<p>暂无相册</p>");
        }
        return Route.page("成长相册", page.toString());
    }

    /** A page's contents by sort: -2 its title, -1 its text, 1.. its pictures. */
    private static void contents(StringBuilder page, JsonArray contents) {
        List<JsonElement> items = new ArrayList<>();
        contents.forEach(items::add);
        items.sort((a, b) -> a.getAsJsonObject().get("sort").getAsInt() - b.getAsJsonObject().get("sort").getAsInt());
        for (JsonElement item : items) {
            String value = Store.text(item.getAsJsonObject().get("value"));
            int sort = item.getAsJsonObject().get("sort").getAsInt();
            page.append(sort == -2 ? "<h3>" + value + "</h3>" : sort == -1 ? "<p>" + value + "</p>" : "<img src=\"" + value + "\">");
        }
    }

    /** share/tyyls/pages/growAlbum/config/index: eduunitid, begindate; the class's album of that period ("growClassAlbums") to set up. */
    public static JsonObject albumConfig(Request req, Store store) {
        JsonObject unit = store.first("eduunits", "eduunitid", req.param("eduunitid"));
        for (JsonObject album : store.find("growClassAlbums", "eduunitId", req.param("eduunitid"))) {
            if (unit == null || !Store.matches(album.get("beginDate"), req.param("begindate"))) continue;
            return Route.page("成长相册设置", "<table><tr><th>班级</th><td>" + Store.text(unit.get("eduunitname"))
                    + "</td></tr><tr><th>时间</th><td>" + Store.text(album.get("beginDate")) + " 至 " + Store.text(album.get("endDate"))
                    + "</td></tr><tr><th>相册名称</th><td>" + Store.text(album.get("title")) + "</td></tr></table>");
        }
        return Route.page("成长相册设置", "<p>暂无相册</p>");
    }

    /** growAlbum/signFaceHeader.do: sourceEduId, sourceFaceId (the sampled face), targetEduId, targetFaceId (the student). */
    public static JsonObject signFace(Request req, Store store) {
        JsonObject student = null;
        for (JsonObject head : store.find("aiStudentHeads", "eduunitid", req.param("targetEduId"))) {
            for (JsonElement face : head.getAsJsonArray("faces")) {
                if (Store.matches(face.getAsJsonObject().get("faceId"), req.param("targetFaceId"))) student = face.getAsJsonObject();
            }
        }
        JsonObject target = null;
        JsonObject source = null;
        JsonElement sampled = null;
        for (JsonObject group : store.rows("aiSamplingHeads")) {
            if (!Store.matches(group.get("teacherId"), req.param("teacherId"))) continue;
            if (Store.matches(group.get("eduunitid"), req.param("targetEduId"))) target = group;
            if (Store.matches(group.get("eduunitid"), req.param("sourceEduId"))) {
                for (JsonElement face : group.getAsJsonArray("faces")) {
                    if (Store.matches(face.getAsJsonObject().get("faceId"), req.param("sourceFaceId"))) {
                        source = group;
                        sampled = face;
                    }
                }
            }
        }
        if (student == null || target == null || sampled == null) return Route.envelope(10001, "没有此记录");
        source.getAsJsonArray("faces").remove(sampled);
        source.addProperty("stuNum", source.getAsJsonArray("faces").size());
        JsonObject face = sampled.getAsJsonObject();
        face.add("faceName", student.get("name"));
        target.getAsJsonArray("faces").add(face);
        target.addProperty("stuNum", target.getAsJsonArray("faces").size());
        return Route.envelope(10000, "成功");
    }

    /** safetyMode/saveSafetyImgs.do: SaveSafetyBean (schoolId, state, imgList): the school's report images are the list sent, in its order. */
    public static JsonObject saveSafetyImages(Request req, Store store) {
        synchronized (store) {
            store.rows("safetyImages").removeAll(store.find("safetyImages", "schoolId", req.param("schoolId")));
            for (JsonElement image : req.params.get("imgList").getAsJsonArray()) {
                JsonObject row = new JsonObject();
                row.add("schoolId", req.params.get("schoolId"));
                row.add("state", req.params.get("state"));
                row.add("photopath", image);
                store.insert("safetyImages", "safetyImgsId", row);
            }
        }
        return Route.envelope(10000, "成功");
    }

    /** face/oauth/2.0/token: client credentials; answers a new access token. */
    public static JsonObject faceToken(Request req, Store store) {
        JsonObject token = new JsonObject();
        token.addProperty("client_id", req.param("client_id"));
        store.insert("faceTokens", "id", token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", "face-" + Store.text(token.get("id")));
        return answer;
    }

    /** face/rest/2.0/face/v3/detect: finds no face on the photo. */
    public static JsonObject faceDetect(Request req, Store store) {
        JsonObject result = new JsonObject();
        result.add("face_list", new JsonArray());
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.add("result", result);
        return answer;
    }
}
