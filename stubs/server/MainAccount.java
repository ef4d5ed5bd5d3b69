package server;

import com.google.gson.JsonObject;

/**
 * Stands in for the app server's account cancellation (main-account part): with the SMS code sent
 * to the account's phone, the user (loginId) and the schools he works at are removed; and the main
 * screen's message abstract (the unread counts behind its red dots); the mine tab's counters.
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

    /** message/getMessageAbstract.do: teacherId; the teacher's message kinds, total = the unread of all kinds. */
    public static JsonObject messageAbstract(Request req, Store store) {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        int total = 0;
        for (JsonObject row : store.find("messageAbstracts", "teacherid", req.param("teacherId"))) {
            rows.add(row);
            total += row.get("num").getAsInt();
        }
        JsonObject answer = Route.envelope(10000, "");
        answer.add("rtnData", rows);
        answer.addProperty("total", total);
        return answer;
    }

    /**
     * message/selectMessageCountOfModule.do: teacherid, schoolId; the work tab's four counts, as texts: unread
     * messages, applications in the school awaiting approval (not the teacher's own), open hazards the teacher
     * handles, medicine tasks (the stand-in stores none: 0).
     */
    public static JsonObject moduleMessageCount(Request req, Store store) {
        String teacher = req.param("teacherid");
        int messages = 0, approvals = 0, hazards = 0;
        for (JsonObject row : store.find("messageAbstracts", "teacherid", teacher)) messages += row.get("num").getAsInt();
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
     * flower ranking of this week (0: not ranked), an unshown 0 and his coupons (none stored: 0).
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
        for (long count : new long[]{flowers, wallet == null ? 0 : Community.num(wallet, "remainBean"), place, 0, 0}) counts.add(String.valueOf(count));
        JsonObject answer = Route.envelope(10000, "");
        answer.add("rtnData", counts);
        return answer;
    }
}
