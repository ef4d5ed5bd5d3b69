package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * Stands in for the live side of the app's server. A published live (PublicLiveBean)
 * becomes a row of "lives" (LiveDetailsBean's fields), a preview (status 0) with the ids of its
 * targets in "objids" (what a receiver's department is matched against) and one row of
 * "liveSendObjs" per target, named from the school's classes (type 1) and departments (type 4,
 * shown as type 0, staff). The detail answers the seconds left before the start. A live's push and
 * play addresses (pushUrl, url) are its stream's on this server; its cover and an uploaded recording
 * are stored as their files' URLs.
 */
public final class Live {
    private Live() {
    }

    /** live/publicSchoolLive.do: the PublicLiveBean as JSON. */
    public static JsonObject publish(Request req, Store store) {
        JsonObject live = new JsonObject();
        live.addProperty("liveid", store.nextId("lives", "liveid"));
        for (String field : new String[]{"livename", "begintime", "thumbnail", "platform", "roleId"}) {
            if (req.params.containsKey(field)) live.add(field, req.params.get(field));
        }
        live.add("userid", req.params.get("userid"));
        live.add("schoolId", req.params.get("schoolId"));
        live.add("senderName", req.params.get("name"));
        live.add("senderPhotoPath", req.params.get("photoPath"));
        live.addProperty("status", 0);
        live.addProperty("views", 0);
        live.addProperty("allViews", "0");
        live.addProperty("streamname", "live" + Store.text(live.get("liveid")));
        addresses(live);
        JsonArray objids = new JsonArray();
        JsonElement targets = req.params.get("liveTargetObjs");
        if (targets != null && targets.isJsonArray()) {
            for (JsonElement t : targets.getAsJsonArray()) {
                String objid = Store.text(t.getAsJsonObject().get("objid"));
                String type = Store.text(t.getAsJsonObject().get("type"));
                objids.add(objid);
                JsonObject obj = new JsonObject();
                obj.add("liveId", live.get("liveid"));
                obj.addProperty("objId", objid);
                if ("1".equals(type)) {
                    JsonObject unit = store.first("eduunits", "eduunitid", objid);
                    obj.addProperty("type", 1);
                    obj.add("objName", unit == null ? null : unit.get("eduunitname"));
                } else {
                    JsonObject dept = store.first("depts", "itemId", objid);
                    obj.addProperty("type", 0);
                    obj.add("objName", dept == null ? null : dept.get("name"));
                }
                store.insert("liveSendObjs", null, obj);
            }
        }
        live.add("objids", objids);
        store.insert("lives", "liveid", live);
        return Route.envelope(10000, "成功");
    }

    /** A live's stream on this server: the anchor pushes to pushUrl, viewers play url. */
    private static void addresses(JsonObject live) {
        String stream = StubServer.start() + "live/" + Store.text(live.get("streamname"));
        live.addProperty("pushUrl", stream.replaceFirst("^http", "rtmp"));
        live.addProperty("url", stream + ".m3u8");
    }

    /** live/beginLive.do: liveId; the live is on (status 1) at its stream's addresses. */
    public static JsonObject begin(Request req, Store store) {
        JsonObject live = store.first("lives", "liveid", req.param("liveId"));
        if (live == null) return Route.envelope(10001, "未找到");
        synchronized (store) {
            live.addProperty("status", 1);
            addresses(live);
        }
        return Route.envelope(10000, "成功");
    }

    /** live/updateLiveTaskUrl.do: liveId, livePlayUrl (the uploaded recording's key); the live plays back that file. */
    public static JsonObject recording(Request req, Store store) {
        JsonObject live = store.first("lives", "liveid", req.param("liveId"));
        if (live == null) return Route.envelope(10001, "未找到");
        synchronized (store) {
            live.addProperty("url", req.param("livePlayUrl"));
            live.addProperty("status", 2);
        }
        return Route.envelope(10000, "成功");
    }

    /** live/selectSchoolLiveDetail.do: liveid; the row with beginSecond, the seconds until begintime. */
    public static JsonObject detail(Request req, Store store) {
        JsonObject row = store.first("lives", "liveid", req.param("liveid"));
        if (row == null) return Route.envelope(10002, "没有数据");
        JsonObject live = row.deepCopy();
        try {
            long begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.text(row.get("begintime"))).getTime();
            live.addProperty("beginSecond", Math.max(0, (begin - System.currentTimeMillis()) / 1000));
        } catch (Exception e) {
            live.addProperty("beginSecond", 0);
        }
        JsonObject env = Route.envelope(10000, "成功");
        JsonArray rows = new JsonArray();
        rows.add(live);
        env.add("rtnData", rows);
        return env;
    }

    /** live/getUploadToken.do: a token for the recorded video's upload to the storage service. */
    public static JsonObject uploadToken(Request req, Store store) {
        JsonObject row = new JsonObject();
        row.addProperty("liveId", req.param("liveId"));
        row.addProperty("token", Uploads.token(req, store).getAsJsonArray("rtnData").get(0).getAsString());
        store.insert("liveUploadTokens", null, row);
        JsonObject env = Route.envelope(10000, "成功");
        JsonArray token = new JsonArray();
        token.add(row.get("token"));
        env.add("rtnData", token);
        return env;
    }
}
