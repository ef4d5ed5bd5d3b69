package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The purifier endpoints' computed answers (routes/purifier-monitor.txt), worked out from what is
 * stored: purifier devices (airDevices), scenes (airScenes, with their classes as eduUnitIds and
 * their weekdays as 1..7), the scenes' actions (airSceneTasks) and the action kinds (airTaskKinds).
 */
public final class PurifierMonitor {
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private PurifierMonitor() {
    }

    private static JsonObject answer(JsonArray rtnData) {
        JsonObject env = rtnData.size() == 0 ? Route.envelope(10002, "暂无数据") : Route.envelope(10000, "成功");
        env.add("rtnData", rtnData);
        return env;
    }

    /** The ids (as text) of the given classes that have a purifier. */
    public static JsonObject deviceClasses(Request req, Store store) {
        JsonArray ids = new JsonArray();
        for (String id : req.param("eduUnitIds").split(",")) {
            if (!id.trim().isEmpty() && !store.find("airDevices", "classid", id.trim()).isEmpty()) ids.add(id.trim());
        }
        return answer(ids);
    }

    /** The scenes of a school (schoolId), or the one scene asked for (sceneid), with classes, weekdays and actions. */
    public static JsonObject scenes(Request req, Store store) {
        List<JsonObject> rows = req.param("sceneid").isEmpty()
                ? store.find("airScenes", "schoolid", req.param("schoolId"))
                : store.find("airScenes", "sceneid", req.param("sceneid"));
        JsonArray scenes = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject scene = row.deepCopy();
            JsonArray range = new JsonArray();
            for (String id : Store.text(row.get("eduUnitIds")).split(",")) {
                JsonObject unit = id.isEmpty() ? null : store.first("eduunits", "eduunitid", id);
                if (unit == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("value", id);
                item.addProperty("text", Store.text(unit.get("eduunitname")));
                range.add(item);
            }
            scene.add("eduUnitRange", range);
            List<String> days = new ArrayList<>();
            for (String day : Store.text(row.get("weekdays")).split(",")) {
                if (day.matches("[1-7]")) days.add(WEEK_NAMES[Integer.parseInt(day) - 1]);
            }
            scene.addProperty("dateRange", String.join(",", days));
            List<JsonObject> tasks = store.find("airSceneTasks", "sceneid", Store.text(row.get("sceneid")));
            tasks.sort(Comparator.comparing(t -> Store.text(t.get("exectime"))));
            scene.add("tasks", Store.array(tasks));
            scenes.add(scene);
        }
        return answer(scenes);
    }

    /** Stores a new scene (not switched on); answers its id. */
    public static JsonObject addScene(Request req, Store store) {
        JsonObject scene = new JsonObject();
        for (String field : Arrays.asList("scenename", "schoolid", "weekdays", "addby", "eduUnitIds")) {
            scene.add(field, req.params.get(field));
        }
        scene.addProperty("state", 0);
        store.insert("airScenes", "sceneid", scene);
        JsonArray id = new JsonArray();
        id.add(scene.get("sceneid"));
        return answer(id);
    }

    public static JsonObject editScene(Request req, Store store) {
        JsonObject scene = store.first("airScenes", "sceneid", req.param("sceneid"));
        if (scene == null) return Route.envelope(10001, "未找到");
        for (String field : Arrays.asList("scenename", "weekdays", "eduUnitIds")) {
            scene.add(field, req.params.get(field));
        }
        return Route.envelope(10000, "成功");
    }

    /** Switching a scene on switches the school's other scenes off; switching it off touches only it. */
    public static JsonObject sceneStatus(Request req, Store store) {
        JsonObject scene = store.first("airScenes", "sceneid", req.param("sceneid"));
        if (scene == null) return Route.envelope(10001, "未找到");
        boolean on = "1".equals(req.param("status"));
        if (on) {
            for (JsonObject other : store.find("airScenes", "schoolid", Store.text(scene.get("schoolid")))) {
                other.addProperty("state", 0);
            }
        }
        scene.addProperty("state", on ? 1 : 0);
        return Route.envelope(10000, "成功");
    }

    /**
     * Adds an action to a scene, or changes the one named by id. A scene not stored yet (sceneid 0)
     * comes with its own fields and is stored first.
     */
    public static JsonObject saveTask(Request req, Store store) {
        String sceneid = req.param("sceneid");
        if (("0".equals(sceneid) || sceneid.isEmpty()) && !req.param("scenename").isEmpty()) {
            sceneid = Store.text(addScene(req, store).getAsJsonArray("rtnData").get(0));
        }
        if (store.first("airScenes", "sceneid", sceneid) == null) return Route.envelope(10001, "未找到");
        JsonObject task = req.param("id").isEmpty() ? null : store.first("airSceneTasks", "id", req.param("id"));
        if (task == null && !req.param("id").isEmpty()) return Route.envelope(10001, "未找到");
        if (task == null) task = store.insert("airSceneTasks", "id", new JsonObject());
        JsonObject kind = store.first("airTaskKinds", "value", req.param("taskid"));
        task.add("sceneid", Store.value(sceneid));
        task.add("taskid", req.params.get("taskid"));
        task.addProperty("taskName", kind == null ? "" : Store.text(kind.get("text")));
        task.add("exectime", req.params.get("exectime"));
        return Route.envelope(10000, "成功");
    }
}
