package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stands in for the safety and food-safety side of the app's server: the hazard flow (report, handle,
 * leave unhandled), the daily checks of the check points and their supervision, and the statistics,
 * worked out from the rows stored in dangerTasks, dangerNodes, dangerPoints and troubleChecks; the safety
 * tab's to-dos and figures; the safety knowledge page.
 * A hazard task's "kind" is danger or food; its state is open until its reporter accepts its handling or
 * its handler leaves it. Its actionList says what it waits for: handling (暂不处理, 处理) by handlerId, or,
 * once handled, acceptance (验收, 再次上报) by its reporter, who is then its handlerId.
 */
public final class Safety {
    private Safety() {
    }

    private static final String[] ACTIONS = {"暂不处理", "处理", "验收", "再次上报"};

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** The time that many units (Calendar field) ago, in the pattern. */
    private static String ago(int field, int amount, String pattern) {
        Calendar time = Calendar.getInstance();
        time.add(field, -amount);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time.getTime());
    }

    private static JsonObject answer(List<JsonObject> rows) {
        JsonObject env = Route.envelope(rows.isEmpty() ? 10002 : 10000, rows.isEmpty() ? "暂无数据" : "成功");
        env.add("rtnData", Store.array(rows));
        return env;
    }

    private static String teacherName(Store store, String teacherId) {
        JsonObject teacher = store.first("teachers", "teacherid", teacherId);
        return teacher == null ? "" : Store.text(teacher.get("name"));
    }

    /** The text entered in the first field of the given type ("" when none). */
    private static String content(JsonElement form, String type) {
        if (form == null || !form.isJsonArray()) return "";
        for (JsonElement field : form.getAsJsonArray()) {
            JsonObject f = field.getAsJsonObject();
            if (type.equals(Store.text(f.get("i_formitem_type")))) return Store.text(f.get("v_content"));
        }
        return "";
    }

    private static JsonArray photos(JsonElement form) {
        JsonArray files = new JsonArray();
        if (form == null || !form.isJsonArray()) return files;
        for (JsonElement field : form.getAsJsonArray()) {
            JsonElement list = field.getAsJsonObject().get("files");
            if (list != null && list.isJsonArray()) files.addAll(list.getAsJsonArray());
        }
        return files;
    }

    private static JsonObject history(Store store, JsonObject task, String name, String userId, JsonElement form) {
        JsonObject node = new JsonObject();
        node.add("appFormList", form == null ? new JsonArray() : form);
        store.insert("dangerNodes", "i_ndns_id", node);
        JsonObject step = new JsonObject();
        step.addProperty("i_ndns_id", Store.text(node.get("i_ndns_id")));
        step.addProperty("v_describe", name);
        step.addProperty("v_update_user_name", teacherName(store, userId));
        step.addProperty("v_node_create_time", now("yyyy-MM-dd HH:mm"));
        task.getAsJsonArray("nodeHistoryList").add(step);
        task.addProperty("i_ndns_id", node.get("i_ndns_id").getAsLong());
        return node;
    }

    private static JsonArray actions(int... ids) {
        JsonArray list = new JsonArray();
        for (int id : ids) {
            JsonObject action = new JsonObject();
            action.addProperty("i_action_id", id);
            action.addProperty("v_action_name", ACTIONS[id - 1]);
            list.add(action);
        }
        return list;
    }

    /** Whether the hazard waits for that action now (its actionList offers it). */
    private static boolean offers(JsonObject task, String actionId) {
        JsonArray list = task.getAsJsonArray("actionList");
        for (int i = 0; list != null && i < list.size(); i++) {
            if (Store.matches(list.get(i).getAsJsonObject().get("i_action_id"), actionId)) return true;
        }
        return false;
    }

    /**
     * Fills a hazard from its report form and hands it to its handler: its v_dm_type field names the
     * check point by its default value, or by its content where the food form puts the point's id (none
     * named: the point it had); its contact field the handler as "prefix:id" in v_condidate_user (none:
     * the point's handler).
     */
    private static void report(Request req, Store store, JsonObject task, JsonElement form) {
        String typeText = content(form, "TYPE_6_YH");
        JsonObject point = null;
        for (JsonElement field : form.getAsJsonArray()) {
            JsonObject f = field.getAsJsonObject();
            if ("v_dm_type".equals(Store.text(f.get("v_formitem_id")))) {
                String id = Store.text(f.get("v_default_value")).isEmpty() ? Store.text(f.get("v_content")) : Store.text(f.get("v_default_value"));
                point = store.first("dangerPoints", "typeId", id);
            }
        }
        if (point == null) point = store.first("dangerPoints", "typeId", Store.text(task.get("typeId")));
        String handler = req.param("v_condidate_user");
        handler = handler.contains(":") ? handler.substring(handler.lastIndexOf(':') + 1) : "";
        if (handler.isEmpty() && point != null) handler = Store.text(point.get("i_user_id"));
        task.addProperty("state", "open");
        task.addProperty("handlerId", handler);
        task.addProperty("typeId", point == null ? "" : Store.text(point.get("typeId")));
        String typeName = point == null ? typeText : Store.text(point.get("typePath")) + Store.text(point.get("typeName"));
        task.addProperty("typeName", typeName);
        task.addProperty("v_dm_type_name", typeName);
        task.addProperty("desc", content(form, "TYPE_2_TEXT_MULTI"));
        task.addProperty("v_dm_describe", content(form, "TYPE_2_TEXT_MULTI"));
        task.add("reportPhotoList", photos(form));
        task.addProperty("taskAcceptTime", now("yyyy-MM-dd HH:mm"));
        task.add("actionList", actions(1, 2));
    }

    /**
     * compTaskForApp: a form without an instance id reports a new hazard; with one, it hands in the
     * action (i_action_id) the hazard waits for, else it is refused: 处理 (the handling: the hazard then
     * waits for its reporter), 验收 (closes it) or 再次上报 (the report again: back to a handler).
     * Answers the instance id.
     */
    public static JsonObject complete(Request req, Store store) {
        JsonElement form = req.params.get("appFormList");
        String userId = req.param("i_user_id");
        String definsId = req.param("i_defins_id");
        String action = req.param("i_action_id");
        JsonObject task;
        synchronized (store) {
            if (definsId.isEmpty()) {
                task = new JsonObject();
                task.addProperty("kind", "food".equals(req.param("act_def_key")) ? "food" : "danger");
                task.addProperty("reporterId", userId);
                task.addProperty("reportTime", now("yyyy-MM-dd HH:mm"));
                task.addProperty("i_def_id", 1);
                task.add("nodeHistoryList", new JsonArray());
                report(req, store, task, form);
                store.insert("dangerTasks", "i_defins_id", task);
                definsId = Store.text(task.get("i_defins_id"));
                task.addProperty("act_proIns_id", definsId);
                task.addProperty("dangerId", task.get("i_defins_id").getAsLong());
                history(store, task, "上报", userId, form);
            } else {
                task = store.first("dangerTasks", "i_defins_id", definsId);
                if (task == null) return Route.envelope(10001, "未找到");
                if ("1".equals(action) || !offers(task, action)) return Route.envelope(10001, "该操作已失效");
                history(store, task, ACTIONS[Integer.parseInt(action) - 1], userId, form);
                if ("2".equals(action)) {
                    task.addProperty("v_result", content(form, "TYPE_2_TEXT_MULTI"));
                    task.addProperty("handledBy", userId);
                    task.add("resultPhotoList", photos(form));
                    task.add("handlerId", task.get("reporterId"));
                    task.add("actionList", actions(3, 4));
                } else if ("3".equals(action)) {
                    close(task);
                } else {
                    report(req, store, task, form);
                }
            }
        }
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Route.list(Store.value(definsId)));
        return env;
    }

    private static void close(JsonObject task) {
        task.addProperty("state", "done");
        task.addProperty("taskFinishTime", now("yyyy-MM-dd HH:mm"));
        task.add("actionList", new JsonArray());
    }

    /** finishTask: the handler leaves the hazard unhandled, with the reason in v_content. */
    public static JsonObject finish(Request req, Store store) {
        synchronized (store) {
            JsonObject task = store.first("dangerTasks", "i_defins_id", req.param("i_defins_id"));
            if (task == null || !offers(task, "1")) return Route.envelope(10001, "未找到");
            history(store, task, "暂不处理", req.param("i_user_id"), null);
            task.addProperty("v_result", req.param("v_content"));
            task.addProperty("handledBy", req.param("i_user_id"));
            close(task);
        }
        return Route.envelope(10000, "成功");
    }

    private static JsonObject form(Request req, Store store, String key) {
        JsonObject stored = store.first("dangerForms", "key", key);
        if (stored == null) return Route.envelope(10001, "未找到");
        JsonObject form = stored.deepCopy();
        for (String id : new String[]{"i_defins_id", "i_def_id", "i_ndns_id", "act_proIns_id", "i_action_id"}) {
            if (!req.param(id).isEmpty()) form.add(id, req.params.get(id));
        }
        return answer(Collections.singletonList(form));
    }

    /**
     * execFlowForApp: the form of the action chosen on a hazard: 处理, 验收, or 再次上报 (the report form
     * of its kind, filled from the hazard: its point, description, report photos, and the teacher who
     * handled it as the handler, "prefix:id" in v_condidate_user).
     */
    public static JsonObject actionForm(Request req, Store store) {
        String action = req.param("i_action_id");
        JsonObject task = store.first("dangerTasks", "i_defins_id", req.param("i_defins_id"));
        String again = task != null && "food".equals(Store.text(task.get("kind"))) ? "food" : "dmlc";
        JsonObject env = form(req, store, "3".equals(action) ? "dmys" : "4".equals(action) ? again : "dmcl");
        if (!"4".equals(action) || task == null) return env;
        JsonObject form = env.getAsJsonArray("rtnData").get(0).getAsJsonObject();
        String handler = Store.text(task.get("handledBy"));
        form.addProperty("v_condidate_user", ":" + handler);
        for (JsonElement field : form.getAsJsonArray("appFormList")) {
            JsonObject f = field.getAsJsonObject();
            String type = Store.text(f.get("i_formitem_type"));
            if ("TYPE_6_YH".equals(type)) {
                f.add("v_default_value", task.get("typeId"));
                f.add("v_content", task.get("typeName"));
            } else if ("TYPE_2_TEXT_MULTI".equals(type)) {
                f.add("v_content", task.get("desc"));
            } else if ("TYPE_4_IMAGE".equals(type)) {
                f.add("files", task.get("reportPhotoList"));
            } else if ("TYPE_5_CONTACT".equals(type)) {
                f.addProperty("v_content", teacherName(store, handler));
            }
        }
        return env;
    }

    /** startFlowAgainForApp: the report form again, for the hazard named by i_defins_id. */
    public static JsonObject againForm(Request req, Store store) {
        return form(req, store, "dmlc");
    }

    /**
     * The open or closed hazards of a kind, newest first, paged by pageNo (from 0) and pageSize;
     * "type" and "statisticsOneId" name a type ("0" or empty: all), "statisticsTime" a month
     * ("yyyy-MM") or day the hazard was reported in.
     */
    private static JsonObject tasks(Request req, Store store, String kind, String state) {
        List<JsonObject> rows = new ArrayList<>();
        String time = req.param("statisticsTime");
        for (JsonObject task : store.find("dangerTasks", "kind", kind)) {
            if (!state.equals(Store.text(task.get("state")))) continue;
            boolean typed = true;
            for (String name : new String[]{"type", "statisticsOneId"}) {
                String type = req.param(name);
                if (!type.isEmpty() && !"0".equals(type) && !Store.matches(task.get("typeId"), type)) typed = false;
            }
            if (!typed || !time.isEmpty() && !"null".equals(time) && !Store.text(task.get("reportTime")).startsWith(time)) continue;
            rows.add(0, task);
        }
        int size = req.param("pageSize").isEmpty() ? 20 : Integer.parseInt(req.param("pageSize"));
        int from = Math.min(rows.size(), (req.param("pageNo").isEmpty() ? 0 : Integer.parseInt(req.param("pageNo"))) * size);
        JsonObject env = answer(rows.subList(from, Math.min(rows.size(), from + size)));
        env.addProperty("total", rows.size());
        return env;
    }

    public static JsonObject unfinished(Request req, Store store) {
        return tasks(req, store, "danger", "open");
    }

    public static JsonObject finished(Request req, Store store) {
        return tasks(req, store, "danger", "done");
    }

    public static JsonObject foodUnfinished(Request req, Store store) {
        return tasks(req, store, "food", "open");
    }

    public static JsonObject foodFinished(Request req, Store store) {
        return tasks(req, store, "food", "done");
    }

    // ---- statistics ----

    private static JsonObject statistics(Request req, Store store, String kind, boolean byMonth) {
        String time = req.param("reportTime");
        String prefix = byMonth ? req.param("yearTime") : time;
        if (prefix.length() > 4 && byMonth) prefix = prefix.substring(0, 4);
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        int sum = 0;
        for (JsonObject task : store.find("dangerTasks", "kind", kind)) {
            if (!Store.text(task.get("reportTime")).startsWith(prefix)) continue;
            String key = byMonth ? Store.text(task.get("reportTime")).substring(0, 7) : Store.text(task.get("typeName"));
            JsonObject row = groups.get(key);
            if (row == null) {
                row = new JsonObject();
                if (byMonth) {
                    row.addProperty("month", key);
                    row.addProperty("typeName", Integer.parseInt(key.substring(5)) + "月");
                } else {
                    row.addProperty("typeName", key);
                    JsonElement typeId = task.get("typeId");
                    if (!Store.text(typeId).isEmpty()) row.add("typeId", typeId);
                }
                row.addProperty("count", 0);
                groups.put(key, row);
            }
            row.addProperty("count", row.get("count").getAsInt() + 1);
            sum++;
        }
        for (JsonObject row : groups.values()) {
            row.addProperty("ratio", String.format(Locale.US, "%.1f", row.get("count").getAsInt() * 100f / sum));
        }
        JsonObject all = new JsonObject();
        all.addProperty("sum", sum);
        all.add("statisticsData", Store.array(new ArrayList<>(groups.values())));
        return answer(sum == 0 ? new ArrayList<JsonObject>() : Collections.singletonList(all));
    }

    public static JsonObject statistics(Request req, Store store) {
        return statistics(req, store, "danger", false);
    }

    public static JsonObject foodStatistics(Request req, Store store) {
        return statistics(req, store, "food", false);
    }

    public static JsonObject foodYearStatistics(Request req, Store store) {
        return statistics(req, store, "food", true);
    }

    /** safeRecordWeekList: how many checks were recorded in each week (days 1-7, 8-14, ...) of the month. */
    public static JsonObject weekRecords(Request req, Store store) {
        String month = req.param("reportTime");
        int[] weeks = new int[4];
        for (JsonObject check : store.all("troubleChecks")) {
            String date = Store.text(check.get("date"));
            if (!date.startsWith(month) || date.length() < 10) continue;
            weeks[Math.min(3, (Integer.parseInt(date.substring(8, 10)) - 1) / 7)]++;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int count : weeks) {
            JsonObject row = new JsonObject();
            row.addProperty("pccount", count);
            rows.add(row);
        }
        return answer(rows);
    }

    // ---- daily checks ----

    /** The check a user recorded on a point on a day, or null. */
    private static JsonObject check(Store store, String userId, JsonObject point, String date) {
        for (JsonObject check : store.find("troubleChecks", "userId", userId)) {
            if (Store.matches(check.get("i_dm_type_id"), Store.text(point.get("typeId"))) && date.equals(Store.text(check.get("date")))) {
                return check;
            }
        }
        return null;
    }

    private static JsonObject danger(JsonObject point, JsonObject check) {
        JsonObject row = new JsonObject();
        row.add("i_dm_type_id", point.get("typeId"));
        row.add("v_danger_type_name", point.get("v_danger_type_name"));
        row.add("v_danger_region_name", point.get("v_danger_region_name"));
        row.add("v_danger_default_operate_real_name", point.get("v_user_name"));
        row.addProperty("v_danger_default_condidate_user", "负责人:" + Store.text(point.get("i_user_id")));
        row.addProperty("v_state", check == null ? "0" : Store.text(check.get("v_state")));
        row.addProperty("i_defins_id", check == null ? "" : Store.text(check.get("i_defins_id")));
        return row;
    }

    /**
     * One user's day: the totals of his check points and, by flag, the unchecked (1), the checked (2)
     * or all points (anything else) with their state.
     */
    private static JsonObject day(Store store, String userId, String date, String kind, String flag) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        int total = 0, unchecked = 0, hazards = 0;
        String first = "";
        for (JsonObject point : store.find("dangerPoints", "userId", userId)) {
            if (!kind.equals(Store.text(point.get("kind")))) continue;
            JsonObject check = check(store, userId, point, date);
            total++;
            if (check == null) unchecked++;
            if (check != null && "2".equals(Store.text(check.get("v_state")))) hazards++;
            if (check != null && (first.isEmpty() || Store.text(check.get("time")).compareTo(first) < 0)) first = Store.text(check.get("time"));
            if ("1".equals(flag) && check != null || "2".equals(flag) && check == null) continue;
            list.add(danger(point, check));
        }
        data.addProperty("i_user_id", userId);
        data.addProperty("v_real_name", teacherName(store, userId));
        data.addProperty("v_date", date);
        data.addProperty("v_trouble_shoot_total_num", String.valueOf(total));
        data.addProperty("v_un_trouble_shoot_num", String.valueOf(unchecked));
        data.addProperty("v_finish_trouble_shoot_num", String.valueOf(total - unchecked));
        data.addProperty("v_danger_num", String.valueOf(hazards));
        data.addProperty("v_min_shoot_trouble_time", first);
        data.addProperty("i_result_state", unchecked == 0 ? "1" : "0");
        data.add("dangerList", list);
        data.addProperty("total", total);
        return data;
    }

    private static JsonObject troubleInfo(Request req, Store store, String kind) {
        JsonObject data = day(store, req.param("userId"), now("yyyy-MM-dd"), kind, req.param("troubleFlag"));
        if (!req.param("pageNo").isEmpty() && !"0".equals(req.param("pageNo"))) data.add("dangerList", new JsonArray());
        return answer(data.get("total").getAsInt() == 0 ? new ArrayList<JsonObject>() : Collections.singletonList(data));
    }

    public static JsonObject troubleInfo(Request req, Store store) {
        return troubleInfo(req, store, "danger");
    }

    public static JsonObject foodTroubleInfo(Request req, Store store) {
        return troubleInfo(req, store, "food");
    }

    /** addMyShootTroubleState: records today's check of a point, 1 no hazard, 2 hazard reported as definsId. */
    private static JsonObject addState(Request req, Store store, String kind) {
        String userId = req.param("userId");
        String state = req.param("stateID");
        if (!"1".equals(state) && !"2".equals(state)) return Route.envelope(10001, "状态不对");
        synchronized (store) {
            JsonObject point = store.first("dangerPoints", "typeId", req.param("i_dm_type_id"));
            if (point == null) return Route.envelope(10001, "未找到");
            JsonObject check = check(store, userId, point, now("yyyy-MM-dd"));
            if (check == null) {
                check = new JsonObject();
                store.insert("troubleChecks", "id", check);
            }
            check.addProperty("kind", kind);
            check.addProperty("userId", userId);
            check.add("i_dm_type_id", point.get("typeId"));
            check.addProperty("v_state", state);
            check.addProperty("i_defins_id", req.param("definsId"));
            check.addProperty("date", now("yyyy-MM-dd"));
            check.addProperty("time", now("HH:mm"));
        }
        return Route.envelope(10000, "成功");
    }

    public static JsonObject addState(Request req, Store store) {
        return addState(req, store, "danger");
    }

    public static JsonObject addFoodState(Request req, Store store) {
        return addState(req, store, "food");
    }

    /** A user's checks of one day (date, or v_date; today when absent), page 0 only. */
    private static JsonObject history(Request req, Store store, String kind) {
        String date = req.param("date").isEmpty() ? req.param("v_date") : req.param("date");
        if (date.isEmpty() || "null".equals(date)) date = now("yyyy-MM-dd");
        JsonObject data = day(store, req.param("userId"), date, kind, "");
        if (!req.param("pageNo").isEmpty() && !"0".equals(req.param("pageNo"))) data.add("dangerList", new JsonArray());
        return answer(data.get("total").getAsInt() == 0 ? new ArrayList<JsonObject>() : Collections.singletonList(data));
    }

    public static JsonObject history(Request req, Store store) {
        return history(req, store, "danger");
    }

    public static JsonObject foodHistory(Request req, Store store) {
        return history(req, store, "food");
    }

    /** selectMySuperviseList: the day (v_date) of every checker of the supervisor's school. */
    private static JsonObject supervise(Request req, Store store, String kind) {
        String date = req.param("v_date").isEmpty() ? now("yyyy-MM-dd") : req.param("v_date");
        JsonObject master = store.first("teachers", "teacherid", req.param("userId"));
        List<String> users = new ArrayList<>();
        for (JsonObject point : store.find("dangerPoints", "kind", kind)) {
            String user = Store.text(point.get("userId"));
            if (master != null && Store.matches(point.get("schoolId"), Store.text(master.get("schoolid"))) && !users.contains(user)) users.add(user);
        }
        List<JsonObject> rows = new ArrayList<>();
        if (req.param("pageNo").isEmpty() || "0".equals(req.param("pageNo"))) {
            for (String user : users) rows.add(day(store, user, date, kind, ""));
        }
        return answer(rows);
    }

    public static JsonObject supervise(Request req, Store store) {
        return supervise(req, store, "danger");
    }

    public static JsonObject foodSupervise(Request req, Store store) {
        return supervise(req, store, "food");
    }

    // ---- the safety tab

    /** getTodoList.do: teacherId; an open hazard the teacher is to handle, or to accept (one he reported, handled), is a to-do. */
    public static JsonObject todos(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : store.find("dangerTasks", "handlerId", req.param("teacherId"))) {
            if (!"open".equals(Store.text(task.get("state"))) || !"danger".equals(Store.text(task.get("kind")))) continue;
            boolean accept = offers(task, "3");
            JsonObject todo = new JsonObject();
            todo.addProperty("moduleType", 1);
            todo.addProperty("itemType", 3);
            todo.addProperty("itemName", accept ? "隐患验收" : "隐患处理");
            todo.addProperty("content", Store.text(task.get("desc")) + (accept ? "，待您验收" : "，待您处理"));
            todo.addProperty("doNum", 1);
            todo.addProperty("doDate", Store.text(task.get("reportTime")).split(" ")[0]);
            rows.add(todo);
        }
        return answer(rows);
    }

    private static boolean ofSchool(Store store, JsonElement teacherId, String school) {
        JsonObject teacher = store.first("teachers", "teacherid", Store.text(teacherId));
        return teacher != null && Store.matches(teacher.get("schoolid"), school);
    }

    /** The school's hazard checks, hazards reported, of these the closed and the open ones, in a month or on a day (date prefix). */
    private static int[] figures(Store store, String school, String prefix) {
        int[] counts = new int[4];
        for (JsonObject check : store.find("troubleChecks", "kind", "danger")) {
            if (Store.text(check.get("date")).startsWith(prefix) && ofSchool(store, check.get("userId"), school)) counts[0]++;
        }
        for (JsonObject task : store.find("dangerTasks", "kind", "danger")) {
            if (!Store.text(task.get("reportTime")).startsWith(prefix) || !ofSchool(store, task.get("reporterId"), school)) continue;
            counts[1]++;
            counts["open".equals(Store.text(task.get("state"))) ? 3 : 2]++;
        }
        return counts;
    }

    /** How many of the people (students or teachers, by their id field) have a punch in cards on the day. */
    private static int came(Store store, List<JsonObject> people, String cards, String id, String date) {
        int came = 0;
        for (JsonObject person : people) {
            if (!Attendance.rows(store, cards, id, Store.text(person.get(id)), "date", date).isEmpty()) came++;
        }
        return came;
    }

    private static float rate(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 1000f / whole) / 10f;
    }

    /**
     * getSafetyDatas.do: schoolId; the safety tab's board: this month's checks and hazards (reported,
     * closed, open), each with its difference to the month before; today's students and staff who came
     * and did not, and the rate, each with its difference to yesterday; the days of this month the teacher
     * (teacherId) clocked in, and his last five days; for the last seven days the checks, the hazards and the students' rate.
     */
    public static JsonObject bigData(Request req, Store store) {
        String school = req.param("schoolId");
        String month = ago(Calendar.MONTH, 0, "yyyy-MM");
        int[] figures = figures(store, school, month), before = figures(store, school, ago(Calendar.MONTH, 1, "yyyy-MM"));
        JsonObject report = new JsonObject();
        report.addProperty("reportDate", ago(Calendar.MONTH, 0, "yyyy年MM月"));
        String[] names = {"InvestigateNum", "RiskNum", "HandleNum", "SurplusNum"};
        for (int i = 0; i < names.length; i++) {
            report.addProperty(Character.toLowerCase(names[i].charAt(0)) + names[i].substring(1), figures[i]);
            report.addProperty("pre" + names[i], figures[i] - before[i]);
        }
        JsonObject atten = new JsonObject();
        for (String[] kind : new String[][]{{"stu", "students", "stuCards", "studentid"}, {"teach", "teachers", "teaCards", "teacherid"}}) {
            List<JsonObject> people = store.find(kind[1], "schoolid", school);
            int today = came(store, people, kind[2], kind[3], ago(Calendar.DATE, 0, "yyyy-MM-dd"));
            int yesterday = came(store, people, kind[2], kind[3], ago(Calendar.DATE, 1, "yyyy-MM-dd"));
            atten.addProperty(kind[0] + "AttNum", today);
            atten.addProperty(kind[0] + "PreAttNum", today - yesterday);
            atten.addProperty(kind[0] + "NoAttNum", people.size() - today);
            atten.addProperty(kind[0] + "PreNoAttNum", yesterday - today);
            atten.addProperty(kind[0] + "Rate", rate(today, people.size()));
            atten.addProperty(kind[0] + "PreRate", rate(today - yesterday, people.size()));
        }
        String teacherId = req.param("teacherId");
        Set<String> days = new TreeSet<>();
        for (JsonObject card : store.find("teaCards", "teacherid", teacherId)) {
            if (Store.text(card.get("date")).startsWith(month)) days.add(Store.text(card.get("date")));
        }
        JsonArray attentList = new JsonArray();
        for (int i = 4; i >= 0; i--) {
            String day = ago(Calendar.DATE, i, "yyyy-MM-dd");
            int state = Attendance.state(store, "teaCards", "teacherid", "1", teacherId, day);
            JsonObject cell = new JsonObject();
            cell.addProperty("day", Integer.parseInt(day.substring(8)));
            cell.addProperty("dayType", i == 0 ? 2 : state == 2 ? 1 : 3);
            cell.addProperty("attDateStr", ago(Calendar.DATE, i, "EEE"));
            // 教职工考勤's statuses: came (on time, or late by the day's first card), on leave, absent; today without a card awaits one.
            boolean late = state == 2 && "2".equals(Store.text(Attendance.rows(store, "teaCards", "teacherid", teacherId, "date", day).get(0).get("state")));
            cell.addProperty("attStatus", state == 2 ? (late ? "6" : "1") : state == 5 ? "5" : state == 1 ? "10" : i == 0 ? "-1" : null);
            attentList.add(cell);
        }
        List<JsonObject> students = store.find("students", "schoolid", school);
        JsonArray x = new JsonArray(), checks = new JsonArray(), hazards = new JsonArray(), rates = new JsonArray(), y = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            String day = ago(Calendar.DATE, i, "yyyy-MM-dd");
            int[] counts = figures(store, school, day);
            x.add(day.substring(5));
            checks.add(counts[0]);
            hazards.add(counts[1]);
            rates.add(rate(came(store, students, "stuCards", "studentid", day), students.size()));
        }
        y.add(checks);
        y.add(hazards);
        JsonObject data = new JsonObject();
        data.addProperty("attentStr", "本月已累计考勤" + days.size() + "天");
        data.add("schoolAttenData", atten);
        data.add("safetyMonthReport", report);
        data.add("attentList", attentList);
        data.add("safetyXdata", x);
        data.add("safetyYdata", y);
        data.add("attentXdata", x);
        data.add("attentBardata", rates);
        return answer(Collections.singletonList(data));
    }

    /** The safety banner's page (advert.html?id=N): the advert's title and text (safetyAdverts). */
    public static JsonObject advert(Request req, Store store) {
        JsonObject advert = store.first("safetyAdverts", "id", req.param("id"));
        if (advert == null) return Route.page("安全宣传", "<p>暂无内容</p>");
        return Route.page(Store.text(advert.get("title")), "<p>" + Store.text(advert.get("content")) + "</p>");
    }

    /** The safety knowledge page (安全排查 → 安全知识). */
    public static JsonObject knowledge(Request req, Store store) {
        return Route.page("安全知识", "<p>消防通道保持畅通，不堆放杂物。</p><p>楼梯扶手、大型玩具每日排查，发现隐患及时上报。</p>");
    }
}
