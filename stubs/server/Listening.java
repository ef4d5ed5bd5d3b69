package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the play-history side of the app's server. A user has one history
 * row per album ("playHistory"): the track last heard there and when; deleting album "-1" empties
 * the user's whole history.
 */
public final class Listening {
    private Listening() {
    }

    /** parenting/saveAlbumHistory.do: userId, albumId, audioId, audioName, audioTime, albumTitle, albumCover. */
    public static JsonObject saveHistory(Request req, Store store) {
        synchronized (store) {
            store.rows("playHistory").removeAll(ofAlbum(req, store, req.param("albumId")));
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> e : req.params.entrySet()) row.add(e.getKey(), e.getValue());
            row.addProperty("playTime", System.currentTimeMillis());
            store.insert("playHistory", "id", row);
        }
        return Route.envelope(10000, "成功");
    }

    /** parenting/delAlbumHistory.do: userId, albumId ("-1": all of the user's albums). */
    public static JsonObject deleteHistory(Request req, Store store) {
        synchronized (store) {
            List<JsonObject> rows = ofAlbum(req, store, "-1".equals(req.param("albumId")) ? null : req.param("albumId"));
            if (rows.isEmpty()) return Route.envelope(10001, "没有此记录");
            store.rows("playHistory").removeAll(rows);
        }
        return Route.envelope(10000, "成功");
    }

    /** The user's history rows of the album (all of them when albumId is null). */
    private static List<JsonObject> ofAlbum(Request req, Store store, String albumId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.find("playHistory", "userId", req.param("userId"))) {
            if (albumId == null || Store.matches(row.get("albumId"), albumId)) rows.add(row);
        }
        return rows;
    }
}
