package server;

import com.google.gson.JsonObject;

/**
 * Stands in for the app server's account cancellation: with the SMS code sent
 * to the account's phone, the user (loginId) and the schools he works at are removed; and the main
 * screen's message abstract (the unread counts behind its red dots, worked out from the stored messages, which
 * keep who read them); the mine tab's counters.
 */
public final class MainAccount {
    private MainAccount() {
    }

    /** user/cancelUser.do: phone, code, loginId. */
    public static JsonObject cancelUser(Request req, Store store) {
        JsonObject sms = store.first("smsCodes", "phone", req.param("phone"));
        if (sms == null || !Store.text(sms.get("code")).equals(req.param("code"))) return Route.envelope(10101, "验证码错误");
        synchronized (store) {
            store.rows("users").removeAll(store.find("users", "usersid", req.param("loginId")));
            store.rows("teachers").removeAll(store.find("teachers", "usersid", req.param("loginId")));
        }
        return Route.envelope(10000, "注销成功");
    }

    /** agreement/tyy-cancellationAgreement: account (the phone); the cancellation agreement naming the account and the schools it leaves. */
    public static JsonObject cancelAgreement(Request req, Store store) {
        JsonObject user = store.first("users", "phone", req.param("account"));
        if (user == null) return Route.page("账号注销协议", "<p>暂无该账号</p>");
        StringBuilder schools = new StringBuilder();
        for (JsonObject teacher : store.find("teachers", "usersid", Store.text(user.get("usersid")))) schools.append(Store.text(teacher.get("schoolname"))).append(' ');
        return Route.page("账号注销协议", "<p>您申请注销账号 " + Store.text(user.get("phone")) + "（" + Store.text(user.get("nickName")) + "）。</p><p>注销后，该账号及其在"
                + schools + "的任职信息将被删除，且无法恢复。</p>");
    }

    /**
     * message/getMessageAbstract.do: teacherId; the teacher's kinds of messages, newest first, each with its latest
     * time and text and its unread count (num); total = the unread of all kinds.
     */
    public static JsonObject messageAbstract(Request req, Store store) {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        int total = 0;
        for (JsonObject row : summary(store, req.param("teacherId"))) {
            rows.add(row);
            total += row.get("num").getAsInt();
        }
        JsonObject answer = Route.envelope(10000, "");
        answer.add("rtnData", rows);
        answer.addProperty("total", total);
        return answer;
    }

    /** message/readMessages.do: teacherId, type (none: every kind); the teacher has read those messages. */
    public static JsonObject readMessages(Request req, Store store) {
        JsonObject teacher = store.first("teachers", "teacherid", req.param("teacherId"));
        synchronized (store) {
            for (int type : teacher == null ? new int[0] : KINDS) {
                if (!req.param("type").isEmpty() && !req.param("type").equals(String.valueOf(type))) continue;
                for (JsonObject row : messages(store, teacher, type)) {
                    if (!row.has("readers")) row.add("readers", new com.google.gson.JsonArray());
                    if (!Store.matches(row.get("readers"), req.param("teacherId"))) row.getAsJsonArray("readers").add(req.param("teacherId"));
                }
            }
        }
        return Route.envelope(10000, "成功");
    }

    /** The kinds of messages: 6 system, 1 flowers, 14 likes, 18 comments and replies, 17 applications to join the school. */
    private static final int[] KINDS = {6, 1, 14, 18, 17};

    /**
     * What a teacher gets of one kind: his user's systemMessages (6); the messages to him of that type (1, 14, 18:
     * stored by the community handlers, see {@link #message}); for a head (role 1), the applications to join his
     * school waiting for approval (17). A teacher in an item's readers has read it.
     */
    private static java.util.List<JsonObject> messages(Store store, JsonObject teacher, int type) {
        if (type == 6) return store.find("systemMessages", "userId", Store.text(teacher.get("usersid")));
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        if (type == 17) {
            boolean head = false;
            for (com.google.gson.JsonElement role : teacher.getAsJsonArray("roles")) head |= Store.matches(role.getAsJsonObject().get("roleid"), "1");
            for (JsonObject apply : store.find("schoolApplies", "schoolId", Store.text(teacher.get("schoolid")))) {
                if (head && Store.matches(apply.get("status"), "0")) rows.add(apply);
            }
            return rows;
        }
        for (JsonObject row : store.find("messages", "userId", Store.text(teacher.get("teacherid")))) {
            if (Store.matches(row.get("type"), String.valueOf(type))) rows.add(row);
        }
        return rows;
    }

    /** The teacher's kinds that hold messages (NewMessageBean: type, num unread, newTime and remark of the latest), newest first. */
    static java.util.List<JsonObject> summary(Store store, String teacherId) {
        JsonObject teacher = store.first("teachers", "teacherid", teacherId);
        java.util.List<JsonObject> kinds = new java.util.ArrayList<>();
        for (int type : teacher == null ? new int[0] : KINDS) {
            JsonObject kind = new JsonObject();
            kind.addProperty("type", type);
            kind.addProperty("num", 0);
            kind.addProperty("newTime", "");
            for (JsonObject row : messages(store, teacher, type)) {
                String time = Store.text(row.get(type == 17 ? "applyTime" : "date"));
                if (!Store.matches(row.get("readers"), teacherId)) kind.addProperty("num", kind.get("num").getAsInt() + 1);
                if (kind.has("remark") && time.compareTo(Store.text(kind.get("newTime"))) < 0) continue;
                kind.addProperty("newTime", time.substring(0, Math.min(16, time.length())));
                kind.addProperty("remark", type == 6 ? Store.text(row.get("content")) : type == 17
                        ? Store.text(row.get("userName")) + "申请加入" + Store.text(row.get("schoolName"))
                        : Store.text(row.get("senderName")) + Store.text(row.get("content")));
            }
            if (kind.has("remark")) kinds.add(kind);
        }
        kinds.sort((a, b) -> Store.text(b.get("newTime")).compareTo(Store.text(a.get("newTime"))));
        return kinds;
    }

    /**
     * Stores a message of the given type (1 a flower, 14 a like, 18 a comment or reply) for the receiver, from the
     * sender, about a dynamic (themetype 1: the two are teacher ids) or a production (2: users ids); none to oneself.
     */
    static void message(Store store, int type, String receiver, String sender, String content, JsonObject theme, int themetype) {
        String field = themetype == 1 ? "teacherid" : "usersid";
        JsonObject to = store.first("teachers", field, receiver);
        JsonObject from = store.first("teachers", field, sender);
        if (to == null || from == null || to == from || theme == null) return;
        JsonObject row = new JsonObject();
        row.add("userId", to.get("teacherid"));
        row.addProperty("type", type);
        row.add("senderid", from.get("teacherid"));
        row.add("senderName", from.get("name"));
        row.addProperty("senderPath", Store.text(from.get("photopath")));
        row.addProperty("content", content);
        row.addProperty("date", Community.now());
        row.add("themeid", theme.get(themetype == 1 ? "dynamicid" : "productionId"));
        row.addProperty("themetype", themetype);
        row.add("themecontent", theme.get(themetype == 1 ? "content" : "dnamicInfo"));
        row.addProperty("themecover", "");
        store.insert("messages", "id", row);
    }

    /**
     * message/selectMessageCountOfModule.do: teacherid, schoolId; the work tab's four counts, as texts: unread
     * messages, applications in the school awaiting approval (not the teacher's own), open hazards the teacher
     * handles, medicine tasks (the stand-in stores none: 0).
     */
    public static JsonObject moduleMessageCount(Request req, Store store) {
        String teacher = req.param("teacherid");
        int messages = 0, approvals = 0, hazards = 0;
        for (JsonObject row : summary(store, teacher)) messages += row.get("num").getAsInt();
        for (JsonObject row : store.find("applies", "schoolid", req.param("schoolId"))) {
            if ("审批中".equals(Store.text(row.get("curStatus"))) && !Store.matches(row.get("applyerid"), teacher)) approvals++;
        }
        for (JsonObject row : store.find("dangerTasks", "handlerId", teacher)) {
            if ("open".equals(Store.text(row.get("state"))) && "danger".equals(Store.text(row.get("kind")))) hazards++;
        }
        JsonObject answer = Route.envelope(10000, "");
        com.google.gson.JsonArray counts = new com.google.gson.JsonArray();
        for (int count : new int[]{messages, approvals, hazards, 0}) counts.add(String.valueOf(count));
        answer.add("rtnData", counts);
        return answer;
    }

    /**
     * user/selectMyIndex.do: userId (teacher id), loginId (user id); the mine tab's counters, as texts: the user's
     * red flowers (earned less spent), his beans (the wallet's balance), his place in the school's
     * flower ranking of this week (0: not ranked), an unshown 0 and his coupons (rows of "coupons").
     */
    public static JsonObject myIndex(Request req, Store store) {
        long flowers = 0;
        for (JsonObject row : store.find("flowerRecords", "usersid", req.param("loginId"))) flowers += Community.num(row, "flowernum");
        JsonObject wallet = store.first("wallets", "userId", req.param("loginId"));
        JsonObject teacher = store.first("teachers", "teacherid", req.param("userId"));
        int place = 0;
        if (teacher != null) {
            for (JsonObject row : Community.rank(store, Store.text(teacher.get("schoolid")), Community.startOf(java.util.Calendar.WEEK_OF_YEAR))) {
                if (Store.text(row.get("usersid")).equals(req.param("userId"))) place = (int) Community.num(row, "sort");
            }
        }
        com.google.gson.JsonArray counts = new com.google.gson.JsonArray();
        for (long count : new long[]{flowers, wallet == null ? 0 : Community.num(wallet, "remainBean"), place, 0, store.find("coupons", "usersid", req.param("loginId")).size()}) counts.add(String.valueOf(count));
        JsonObject answer = Route.envelope(10000, "");
        answer.add("rtnData", counts);
        return answer;
    }
}
