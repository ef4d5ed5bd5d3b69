package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the growth-album side of the app's server (photos part). A student's album is a row
 * of "growAlbumPages" (LookGrowUpPhotoBean: detail, group[]); a group's status (1 shown, 0 deleted)
 * is changed in place. A preview is kept in "growPreviews" and answered with its id.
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
}
