package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the red-flower tasks of the app's server: the tasks of "flowerTasks" (taskId 100 the daily
 * sign-in, 104 publishing a dynamic, 105 commenting one, 97 finishing the archive, 107 sharing a topic's production; taskFlowerNum flowers each time, totalCount times a day) and what a user earned by them, rows of
 * "flowerRecords" (usersid, type 1 earned, flowernum, taskname, taskId, addtime "yyyy-MM-dd HH:mm:ss").
 */
public final class CommunityFlowers {
    private CommunityFlowers() {
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** The user's records of a task on a day. */
    private static List<JsonObject> done(Store store, String user, String taskId, String day) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.find("flowerRecords", "usersid", user)) {
            if (Store.text(r.get("taskId")).equals(taskId) && Store.text(r.get("addtime")).startsWith(day)) rows.add(r);
        }
        return rows;
    }

    /** Days signed in a row, up to today (or yesterday when today is not signed yet). */
    private static int streak(Store store, String user) {
        Calendar c = Calendar.getInstance();
        if (done(store, user, "100", day(c)).isEmpty()) c.add(Calendar.DATE, -1);
        int days = 0;
        while (!done(store, user, "100", day(c)).isEmpty()) {
            days++;
            c.add(Calendar.DATE, -1);
        }
        return days;
    }

    private static long total(Store store, String user) {
        long sum = 0;
        for (JsonObject r : store.find("flowerRecords", "usersid", user)) sum += Community.num(r, "flowernum");
        return sum;
    }

    /** flower/getFlowerTaskIndex.do: userId: the tasks with today's state, today's earnings and what is left, the total. */
    public static JsonObject taskIndex(Request req, Store store) {
        String user = req.param("userId");
        String today = day(Calendar.getInstance());
        JsonArray tasks = new JsonArray();
        long got = 0;
        long left = 0;
        for (JsonObject t : store.all("flowerTasks")) {
            JsonObject task = t.deepCopy();
            String id = Store.text(t.get("taskId"));
            int times = done(store, user, id, today).size();
            long each = Community.num(t, "taskFlowerNum");
            long most = Community.num(t, "totalCount");
            task.addProperty("taskCount", "100".equals(id) ? streak(store, user) : times);
            task.addProperty("state", times >= most ? 1 : 0);
            got += times * each;
            left += Math.max(0, most - times) * each;
            tasks.add(task);
        }
        Map<String, Long> totals = new HashMap<>();
        for (JsonObject r : store.all("flowerRecords")) totals.put(Store.text(r.get("usersid")), total(store, Store.text(r.get("usersid"))));
        long mine = total(store, user);
        int below = 0;
        for (long other : totals.values()) if (other < mine) below++;
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", tasks);
        env.addProperty("totalFlowerNum", mine);
        env.addProperty("getNum", got);
        env.addProperty("overplus", left);
        env.addProperty("percentRank", (totals.isEmpty() ? 0 : below * 100 / totals.size()) + "%");
        env.add("weekTasks", new JsonArray());
        return env;
    }

    /**
     * flower/getFlowerTask.do: schoolId, userId: the work tab's flower box: today's tasks not yet done (taskCount
     * of totalCount), today's earnings and what is left, and this week's flowers earned with the user's place.
     */
    public static JsonObject workTasks(Request req, Store store) {
        JsonObject env = taskIndex(req, store);
        JsonArray open = new JsonArray();
        for (com.google.gson.JsonElement t : env.getAsJsonArray("rtnData")) {
            JsonObject task = t.getAsJsonObject();
            if (Community.num(task, "state") == 0) open.add(task);
        }
        env.add("rtnData", open);
        String week = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Community.startOf(Calendar.WEEK_OF_YEAR)));
        Map<String, Long> earned = new HashMap<>();
        for (JsonObject r : store.all("flowerRecords")) {
            if (Community.num(r, "type") != 1 || Store.text(r.get("addtime")).compareTo(week) < 0) continue;
            String who = Store.text(r.get("usersid"));
            earned.put(who, (earned.containsKey(who) ? earned.get(who) : 0L) + Community.num(r, "flowernum"));
        }
        long mine = earned.containsKey(req.param("userId")) ? earned.get(req.param("userId")) : 0L;
        int above = 0;
        for (long other : earned.values()) if (other > mine) above++;
        env.addProperty("weekFlowerNum", mine);
        env.addProperty("weekRank", above + 1);
        return env;
    }

    /** flower/signIn.do: loginId (the user's id): today's sign-in, once a day (10008 after); answers [flowers, days in a row]. */
    public static JsonObject signIn(Request req, Store store) {
        String user = req.param("loginId");
        Calendar now = Calendar.getInstance();
        if (!done(store, user, "100", day(now)).isEmpty()) return Route.envelope(10008, "今日已签到");
        JsonObject env = Route.envelope(10000, "签到成功");
        JsonArray data = new JsonArray();
        data.add(earn(store, user, "100"));
        data.add(streak(store, user));
        env.add("rtnData", data);
        return env;
    }

    /** flower/updateTheTask.do: userId (the users id), taskType: the user did that task once more (see earn; nothing for a task not in "flowerTasks"). */
    public static JsonObject taskDone(Request req, Store store) {
        earn(store, req.param("userId"), req.param("taskType"));
        return Route.envelope(10000, "成功");
    }

    /**
     * The user (users id) did the task once more: while today's count is below the task's totalCount, a
     * "flowerRecords" row of its flowers; answers the flowers earned (0 when the task is done for today).
     */
    static long earn(Store store, String user, String taskId) {
        JsonObject task = store.first("flowerTasks", "taskId", taskId);
        if (task == null || done(store, user, taskId, day(Calendar.getInstance())).size() >= Community.num(task, "totalCount")) return 0;
        JsonObject record = new JsonObject();
        record.addProperty("usersid", Long.parseLong(user));
        record.addProperty("type", 1);
        record.addProperty("flowernum", Community.num(task, "taskFlowerNum"));
        record.addProperty("taskname", Store.text(task.get("taskName")));
        record.addProperty("taskId", Long.parseLong(taskId));
        record.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        store.insert("flowerRecords", "id", record);
        return Community.num(task, "taskFlowerNum");
    }

    /** mobile/flowerRules.jhtml: the rules page, each task of "flowerTasks" with the flowers it gives and how often a day. */
    public static JsonObject rules(Request req, Store store) {
        StringBuilder rows = new StringBuilder("<table><tr><th>任务</th><th>说明</th><th>小红花</th><th>每日次数</th></tr>");
        for (JsonObject t : store.all("flowerTasks")) {
            rows.append("<tr><td>").append(Store.text(t.get("taskName"))).append("</td><td>").append(Store.text(t.get("taskDesc")))
                    .append("</td><td>每次").append(Community.num(t, "taskFlowerNum")).append("朵</td><td>").append(Community.num(t, "totalCount")).append("次</td></tr>");
        }
        return Route.page("小红花说明", rows.append("</table>").toString());
    }

    /** html/attestation/attestation.html: the find tab's 认证培训 page, as the app shares it. */
    public static JsonObject attestation(Request req, Store store) {
        return Route.page("认证培训", "<p>示例认证培训机构：专业打造有竞争力的学校师资团队</p>");
    }

    /** shop/grandTurntableDraw.do: token: the flowers advert of "flowerAdverts", [its picture, its page with the token]. */
    public static JsonObject advert(Request req, Store store) {
        JsonObject advert = store.all("flowerAdverts").get(0);
        JsonArray data = new JsonArray();
        data.add(Store.text(advert.get("imgpath")));
        data.add(Store.text(advert.get("url")) + "?token=" + req.param("token"));
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", data);
        return env;
    }

    /** shop/grandTurntable.jhtml: the advert's 大转盘 page, naming the user its token belongs to. */
    public static JsonObject grandPage(Request req, Store store) {
        JsonObject user = store.first("users", "token", Attendance.caller(req.param("token")).token);
        return Route.page("大转盘", user == null ? "<p>请先登录</p>" : "<p>" + Store.text(user.get("nickName")) + "，欢迎来到小红花大转盘</p>");
    }
}
