package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the community side of the app's server: school dynamics (class circle) with their
 * comments and red flowers, the school cover, and the sensitive words that refuse a text (10006).
 * Dynamics are rows of "dynamics" (ClassCircleContentBean, plus schoolId, eduUnitIdStr — the
 * receiving class ids — and hidden); comments rows of "dynamicComments"
 * (ClassCircleCommentContentBean); flowers rows of "flowers" (dynamicid, usersid the giver's
 * teacher id, receiverid, schoolId, addTime in ms); keywords rows of "keywords" (schoolId,
 * keyword). A teacher may give 10 flowers a day.
 */
public final class Community {
    static final int FLOWERS_A_DAY = 10;

    private Community() {
    }

    /**
     * sdynamic/index.do: schoolId, userid or usersid (the teacher), eduunitid (absent: the whole
     * school; 0: the colleague circle, dynamics sent to no class; else that class), page, size.
     * The page of dynamics in rtnData, with the header of the screen: the school cover, the
     * teacher's flowers of the week and place, the month's first three and the school's topics.
     * size 0 asks for the header alone.
     */
    public static JsonObject schoolDynamics(Request req, Store store) {
        String schoolId = req.param("schoolId");
        String viewer = first(req.param("userid"), req.param("usersid"));
        String unit = req.param("eduunitid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : store.find("dynamics", "schoolId", schoolId)) {
            if (num(d, "hidden") == 1) continue;
            String units = Store.text(d.get("eduUnitIdStr"));
            if (unit.isEmpty() || (unit.equals("0") ? units.isEmpty() : Store.matches(new JsonPrimitive(unit), units))) {
                rows.add(d);
            }
        }
        int size = intOf(req.param("size"), 20);
        JsonObject env = page(rows, req, store, viewer, size);
        if (size == 0) env.addProperty("rtnCode", 10000);
        JsonObject cover = store.first("schoolCovers", "schoolid", schoolId);
        env.addProperty("logo", cover == null ? "" : Store.text(cover.get("logo")));
        List<JsonObject> week = rank(store, schoolId, startOf(Calendar.WEEK_OF_YEAR));
        JsonObject mine = null;
        for (JsonObject r : week) {
            if (Store.text(r.get("usersid")).equals(viewer)) mine = r;
        }
        if (mine == null) {
            mine = person(store, viewer);
            mine.addProperty("flowernum", 0);
            mine.addProperty("sort", week.size() + 1);
        }
        env.add("curMyRank", mine);
        List<JsonObject> month = rank(store, schoolId, startOf(Calendar.MONTH));
        env.add("curMonthRank", Store.array(month.subList(0, Math.min(3, month.size()))));
        env.add("topics", Store.array(store.find("topics", "schoolId", schoolId)));
        return env;
    }

    /** sdynamic/selectMyDynamicInfo.do: schoolId, senderId (the teacher), page, size: the teacher's own dynamics. */
    public static JsonObject myDynamics(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : store.find("dynamics", "senderId", req.param("senderId"))) {
            if (num(d, "hidden") != 1) rows.add(d);
        }
        return page(rows, req, store, req.param("userid"), intOf(req.param("size"), 20));
    }

    /** sdynamic/selectOthersDynamicInfo.do: userid (the teacher whose page it is), myId (the viewer), page, size. */
    public static JsonObject othersDynamics(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : store.find("dynamics", "senderId", req.param("userid"))) {
            if (num(d, "hidden") != 1) rows.add(d);
        }
        return page(rows, req, store, req.param("myId"), intOf(req.param("size"), 20));
    }

    /** sdynamic/getDynamicDetail.do: dynamicId, userid. */
    public static JsonObject dynamicDetail(Request req, Store store) {
        JsonObject d = store.first("dynamics", "dynamicid", req.param("dynamicId"));
        if (d == null) return Route.envelope(10002, "该条数据不存在");
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Store.array(Collections.singletonList(seenBy(d, store, req.param("userid")))));
        return env;
    }

    /**
     * sdynamic/public.do (RelaseDynamicBean): content, eduUnitIdStr, receiverType, schoolId, userId
     * (the teacher), name, photos, videos. rtnData: the new dynamic's id and the flowers it earned (task 104).
     */
    public static JsonObject publishDynamic(Request req, Store store) {
        String content = req.param("content");
        if (sensitive(store, req.param("schoolId"), content)) return Route.envelope(10006, "包含敏感词");
        JsonObject teacher = store.first("teachers", "teacherid", req.param("userId"));
        JsonObject d = new JsonObject();
        d.addProperty("schoolId", intOf(req.param("schoolId"), 0));
        d.addProperty("senderId", intOf(req.param("userId"), 0));
        d.addProperty("senderUserType", 1);
        d.addProperty("sender", first(req.param("name"), teacher == null ? "" : Store.text(teacher.get("name"))));
        d.addProperty("senderPhoto", teacher == null ? "" : Store.text(teacher.get("photopath")));
        d.addProperty("content", content);
        d.addProperty("stime", now());
        d.addProperty("eduUnitIdStr", req.param("eduUnitIdStr"));
        d.addProperty("receiverType", intOf(req.param("receiverType"), 0));
        String units = req.param("eduUnitIdStr");
        if (!units.isEmpty() && !units.contains(",")) {
            d.addProperty("eduUnitId", intOf(units, 0));
            JsonObject unit = store.first("eduunits", "eduunitid", units);
            if (unit != null) d.add("eduUnitName", unit.get("eduunitname"));
        }
        JsonArray res = new JsonArray();
        // 11: a dynamic of text, photos or a video (what kind the resources' resType says)
        int type = 11;
        for (String kind : new String[]{"photos", "videos"}) {
            JsonElement list = req.params.get(kind);
            if (list == null || !list.isJsonArray()) continue;
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonObject r = new JsonObject();
                r.add("path", m.get("name"));
                r.add("thumbpath", m.has("thumbpath") ? m.get("thumbpath") : m.get("name"));
                r.addProperty("resType", kind.equals("photos") ? 1 : 2);
                res.add(r);
            }
        }
        // the app reads res[0] whenever res is present, so a text-only dynamic has none
        if (res.size() > 0) d.add("res", res);
        d.addProperty("resTotalNum", res.size());
        d.addProperty("type", type);
        d.addProperty("commentNum", 0);
        d.addProperty("sendFlowerUserNum", 0);
        d.add("sendFlowerUser", new JsonArray());
        d.addProperty("hidden", 0);
        store.insert("dynamics", "dynamicid", d);
        JsonObject env = Route.envelope(10000, "发表成功");
        JsonArray data = new JsonArray();
        data.add(d.get("dynamicid"));
        data.add(teacher == null ? 0 : CommunityFlowers.earn(store, Store.text(teacher.get("usersid")), "104"));
        env.add("rtnData", data);
        return env;
    }

    /**
     * sdynamic/insertFlowerdynamic.do (SendRedFlowerBean): dynamicid, usersid (the giver's teacher
     * id), receiverid, schoolId. rtnData: flowers given by this call (0: given before), and how many
     * the giver has left today (-1: none were left).
     */
    public static JsonObject sendFlower(Request req, Store store) {
        String giver = req.param("usersid");
        JsonObject d = store.first("dynamics", "dynamicid", req.param("dynamicid"));
        if (d == null) return Route.envelope(10002, "该条数据不存在");
        long today = startOf(Calendar.DATE);
        int given = 0;
        boolean before = false;
        for (JsonObject f : store.find("flowers", "usersid", giver)) {
            if (num(f, "addTime") >= today) given++;
            if (Store.text(f.get("dynamicid")).equals(Store.text(d.get("dynamicid")))) before = true;
        }
        JsonObject env = Route.envelope(10000, "成功");
        JsonArray data = new JsonArray();
        if (before || given >= FLOWERS_A_DAY) {
            data.add(0);
            data.add(before ? FLOWERS_A_DAY - given : -1);
        } else {
            JsonObject f = new JsonObject();
            f.add("dynamicid", d.get("dynamicid"));
            f.addProperty("usersid", intOf(giver, 0));
            f.add("receiverid", d.get("senderId"));
            f.add("schoolId", d.get("schoolId"));
            f.addProperty("addTime", System.currentTimeMillis());
            store.insert("flowers", "id", f);
            MainAccount.message(store, 1, Store.text(d.get("senderId")), giver, "送了你一朵小红花", d, 1);
            JsonObject giverRow = person(store, giver);
            JsonObject head = new JsonObject();
            head.add("value", giverRow.get("usersid"));
            head.add("text", giverRow.get("photopath"));
            JsonArray heads = new JsonArray();
            heads.add(head);
            if (d.has("sendFlowerUser") && d.get("sendFlowerUser").isJsonArray()) heads.addAll(d.getAsJsonArray("sendFlowerUser"));
            d.add("sendFlowerUser", heads);
            d.addProperty("sendFlowerUserNum", num(d, "sendFlowerUserNum") + 1);
            data.add(1);
            data.add(FLOWERS_A_DAY - given - 1);
        }
        env.add("rtnData", data);
        return env;
    }

    /**
     * sdynamic/selectCommons.do: dynamicid, userId, page, size (from page 0). Each comment says
     * whether userId liked it (enjoyed).
     */
    public static JsonObject comments(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.find("dynamicComments", "dynamicid", req.param("dynamicid"))) {
            JsonObject copy = c.deepCopy();
            copy.addProperty("enjoyed", Store.matches(c.get("enjoyers"), req.param("userId")) ? 1 : 0);
            rows.add(copy);
        }
        int size = intOf(req.param("size"), 20);
        int from = Math.min(intOf(req.param("page"), 0) * size, rows.size());
        List<JsonObject> page = rows.subList(from, Math.min(from + size, rows.size()));
        JsonObject env = Route.envelope(page.isEmpty() ? 10002 : 10000, page.isEmpty() ? "暂无数据" : "成功");
        env.addProperty("total", rows.size());
        env.add("rtnData", Store.array(page));
        return env;
    }

    /**
     * sdynamic/replyComment.do (SendCommentForDynamicBean): dynamicid, content, level (1 a comment,
     * 2 a reply), upcommentid, publisherid (the teacher), schoolId. rtnData: the flowers earned (task 105).
     */
    public static JsonObject replyComment(Request req, Store store) {
        JsonObject d = store.first("dynamics", "dynamicid", req.param("dynamicid"));
        if (d == null) return Route.envelope(10002, "该条数据不存在");
        String content = req.param("content");
        if (sensitive(store, Store.text(d.get("schoolId")), content)) return Route.envelope(10006, "包含敏感词");
        JsonObject sender = person(store, req.param("publisherid"));
        JsonObject c = new JsonObject();
        c.add("dynamicid", d.get("dynamicid"));
        c.add("senderId", sender.get("usersid"));
        c.add("sender", sender.get("name"));
        c.add("senderPhoto", sender.get("photopath"));
        c.addProperty("content", content);
        c.addProperty("stime", now());
        c.addProperty("level", intOf(req.param("level"), 1));
        c.addProperty("enjoyedNum", 0);
        c.add("enjoyers", new JsonArray());
        JsonObject up = store.first("dynamicComments", "commentid", req.param("upcommentid"));
        if (up != null) {
            c.add("upCommentId", up.get("commentid"));
            c.add("replyer", up.get("sender"));
            c.add("replyerId", up.get("senderId"));
            c.add("replyerContent", up.get("content"));
        }
        store.insert("dynamicComments", "commentid", c);
        d.addProperty("commentNum", num(d, "commentNum") + 1);
        MainAccount.message(store, 18, Store.text((up == null ? d : up).get("senderId")), req.param("publisherid"), content, d, 1);
        JsonObject env = Route.envelope(10000, "成功");
        JsonArray data = new JsonArray();
        JsonObject teacher = store.first("teachers", "teacherid", req.param("publisherid"));
        data.add(teacher == null ? 0 : CommunityFlowers.earn(store, Store.text(teacher.get("usersid")), "105"));
        env.add("rtnData", data);
        return env;
    }

    /** sdynamic/commentEnjoy.do: pvid (the comment), usersid (the teacher). */
    public static JsonObject enjoyComment(Request req, Store store) {
        JsonObject c = store.first("dynamicComments", "commentid", req.param("pvid"));
        if (c == null) return Route.envelope(10002, "该评论已删除");
        JsonArray enjoyers = c.has("enjoyers") && c.get("enjoyers").isJsonArray() ? c.getAsJsonArray("enjoyers") : new JsonArray();
        if (!Store.matches(enjoyers, req.param("usersid"))) {
            enjoyers.add(intOf(req.param("usersid"), 0));
            c.add("enjoyers", enjoyers);
            c.addProperty("enjoyedNum", num(c, "enjoyedNum") + 1);
            MainAccount.message(store, 14, Store.text(c.get("senderId")), req.param("usersid"), "赞了你的评论",
                    store.first("dynamics", "dynamicid", Store.text(c.get("dynamicid"))), 1);
        }
        return Route.envelope(10000, "成功");
    }

    /** sdynamic/deleteComment.do: dynamicId, commentId, usersid (only the sender deletes). */
    public static JsonObject deleteComment(Request req, Store store) {
        JsonObject c = store.first("dynamicComments", "commentid", req.param("commentId"));
        if (c == null || !Store.text(c.get("senderId")).equals(req.param("usersid"))) return Route.envelope(10001, "操作失败");
        synchronized (store) {
            store.rows("dynamicComments").remove(c);
        }
        JsonObject d = store.first("dynamics", "dynamicid", Store.text(c.get("dynamicid")));
        if (d != null) d.addProperty("commentNum", Math.max(0, num(d, "commentNum") - 1));
        return Route.envelope(10000, "成功");
    }

    /** sdynamic/selectLookRange.do: dynamicid: the classes it was sent to (value, text); value 0 is the teachers. */
    public static JsonObject lookRange(Request req, Store store) {
        JsonObject d = store.first("dynamics", "dynamicid", req.param("dynamicid"));
        if (d == null) return Route.envelope(10002, "该条数据不存在");
        JsonArray range = new JsonArray();
        for (String id : Store.text(d.get("eduUnitIdStr")).split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject unit = store.first("eduunits", "eduunitid", id.trim());
            JsonObject item = new JsonObject();
            item.addProperty("value", intOf(id.trim(), 0));
            item.addProperty("text", unit == null ? "" : Store.text(unit.get("eduunitname")));
            range.add(item);
        }
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", range);
        return env;
    }

    /** sdynamic/editSchoolCover.do: schoolId, cover (the uploaded file's address, "" for none). */
    public static JsonObject editSchoolCover(Request req, Store store) {
        JsonObject cover = store.first("schoolCovers", "schoolid", req.param("schoolId"));
        if (cover == null) {
            cover = new JsonObject();
            cover.addProperty("schoolid", intOf(req.param("schoolId"), 0));
            store.insert("schoolCovers", null, cover);
        }
        cover.addProperty("logo", req.param("cover"));
        return Route.envelope(10000, "成功");
    }

    // ---------------------------------------------------------------- helpers

    /** A page of rows, newest first, each as the viewer sees it (send: the viewer gave it a flower). */
    static JsonObject page(List<JsonObject> rows, Request req, Store store, String viewer, int size) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, "dynamicid"), num(a, "dynamicid"));
            }
        });
        int from = Math.min(intOf(req.param("page"), 0) * size, sorted.size());
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject d : sorted.subList(from, Math.min(from + size, sorted.size()))) page.add(seenBy(d, store, viewer));
        JsonObject env = Route.envelope(page.isEmpty() ? 10002 : 10000, page.isEmpty() ? "暂无数据" : "成功");
        env.addProperty("total", sorted.size());
        env.add("rtnData", Store.array(page));
        return env;
    }

    static JsonObject seenBy(JsonObject d, Store store, String viewer) {
        JsonObject copy = d.deepCopy();
        boolean sent = false;
        for (JsonObject f : store.find("flowers", "dynamicid", Store.text(d.get("dynamicid")))) {
            if (Store.text(f.get("usersid")).equals(viewer)) sent = true;
        }
        copy.addProperty("send", sent ? 1 : 0);
        return copy;
    }

    /** The school's teachers by flowers received since the given time, most first (CurMonthRankBean). */
    static List<JsonObject> rank(Store store, String schoolId, long since) {
        final Map<String, Integer> counts = new HashMap<>();
        for (JsonObject f : store.find("flowers", "schoolId", schoolId)) {
            if (num(f, "addTime") < since) continue;
            String who = Store.text(f.get("receiverid"));
            counts.put(who, counts.containsKey(who) ? counts.get(who) + 1 : 1);
        }
        List<String> order = new ArrayList<>(counts.keySet());
        Collections.sort(order, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        List<JsonObject> ranks = new ArrayList<>();
        for (String who : order) {
            JsonObject r = person(store, who);
            r.addProperty("flowernum", counts.get(who));
            r.addProperty("sort", ranks.size() + 1);
            ranks.add(r);
        }
        return ranks;
    }

    /** usersid (the teacher id), name and photopath of a teacher. */
    static JsonObject person(Store store, String teacherid) {
        JsonObject t = store.first("teachers", "teacherid", teacherid);
        JsonObject p = new JsonObject();
        p.addProperty("usersid", intOf(teacherid, 0));
        p.addProperty("name", t == null ? "" : Store.text(t.get("name")));
        p.addProperty("photopath", t == null ? "" : Store.text(t.get("photopath")));
        return p;
    }

    static boolean sensitive(Store store, String schoolId, String text) {
        for (JsonObject k : store.find("keywords", "schoolId", schoolId + ",0")) {
            String word = Store.text(k.get("keywordsname"));
            if (!word.isEmpty() && text.contains(word)) return true;
        }
        return false;
    }

    static long startOf(int field) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.WEEK_OF_YEAR) c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        if (field == Calendar.MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static long num(JsonObject row, String field) {
        try {
            return (long) Double.parseDouble(Store.text(row.get(field)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int intOf(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String first(String a, String b) {
        return a == null || a.isEmpty() ? b : a;
    }
}
