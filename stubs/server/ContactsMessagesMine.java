/*
 * Answers address-book, wallet and staff-record requests from rows held in a Store: each public
 * method reads its parameters from the Request, looks up rows by field, and returns an envelope
 * from Route (10000 with rtnData on success, 10002 or 10001 when nothing is found) or an HTML page
 * from Route.page. Single records go through answer, which wraps one row in a one-element rtnData
 * with total 1, while the two searches share search, which filters by a case-insensitive name
 * substring and, when those parameters are sent, by school and class. The earnings total comes
 * from lucreBeans, which both lucreByType and wallet call. wallet adds lucreBeans to a deep copy
 * of the wallet row, not to the row Store.first returned. payBean inserts an order with status 0,
 * and updateTeaSchoolStatus writes the sent fields onto the record Store.first returns.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;

/**
 * Stands in for the contacts and wallet side of the app's server: the detail of a student or a
 * teacher of the address book (from "students", "teachers", "users", "eduunits"), the bean wallet
 * with its recharge rules ("wallets", "walletRules") and the recharge order ("beanOrders").
 */
public final class ContactsMessagesMine {
    private ContactsMessagesMine() {
    }

    /** addressList/getAddListDetail.do: studentid; StudentData with the parents as relations. */
    public static JsonObject studentDetail(Request req, Store store) {
        JsonObject student = store.first("students", "studentid", req.param("studentid"));
        if (student == null) return Route.envelope(10002, "无数据");
        JsonObject row = new JsonObject();
        row.add("name", student.get("studentname"));
        row.addProperty("photo", "");
        row.add("sex", student.get("sex"));
        row.add("eduUnitName", student.get("eduunitname"));
        String birthday = Store.text(student.get("birthday"));
        if (!birthday.isEmpty()) {
            row.addProperty("age", Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears() + "岁");
        }
        JsonArray relations = new JsonArray();
        JsonElement parents = student.get("parents");
        if (parents != null && parents.isJsonArray()) {
            int n = 0;
            for (JsonElement p : parents.getAsJsonArray()) {
                JsonObject parent = p.getAsJsonObject();
                JsonObject relation = new JsonObject();
                relation.addProperty("itemId", ++n);
                relation.add("name", parent.get("parentname"));
                relation.add("phone", parent.get("phone"));
                relation.add("remark", parent.get("relation"));
                relations.add(relation);
            }
        }
        row.add("relations", relations);
        return answer(row);
    }

    /** addressList/getTeaAddListDetail.do: teacherId; TeacherData with role and class names. */
    public static JsonObject teacherDetail(Request req, Store store) {
        JsonObject teacher = store.first("teachers", "teacherid", req.param("teacherId"));
        if (teacher == null) return Route.envelope(10002, "无数据");
        JsonObject row = new JsonObject();
        row.add("itemId", teacher.get("teacherid"));
        row.add("name", teacher.get("name"));
        row.add("phone", teacher.get("phone"));
        row.addProperty("photo", "");
        JsonObject user = store.first("users", "usersid", Store.text(teacher.get("usersid")));
        if (user != null) row.add("sex", user.get("sex"));
        StringBuilder roles = new StringBuilder();
        JsonElement roleList = teacher.get("roles");
        if (roleList != null && roleList.isJsonArray()) {
            for (JsonElement r : roleList.getAsJsonArray()) {
                if (roles.length() > 0) roles.append(",");
                roles.append(Store.text(r.getAsJsonObject().get("rolename")));
            }
        }
        row.addProperty("roleNames", roles.toString());
        StringBuilder units = new StringBuilder();
        for (JsonObject unit : store.find("eduunits", "teacherids", req.param("teacherId"))) {
            if (units.length() > 0) units.append(",");
            units.append(Store.text(unit.get("eduunitname")));
        }
        row.addProperty("eduUnitNames", units.toString());
        return answer(row);
    }

    /** addressList/searchStudent.do: keyword, schoolId (a list), eduUnitId (a list, optional); AddressListItemData rows. */
    public static JsonObject searchStudents(Request req, Store store) {
        return search(store.all("students"), "studentid", "studentname", "eduunitid", "eduUnitId", 0, req);
    }

    /** addressList/searchTeacher.do: keyword, schoolId (a list); AddressListItemData rows. */
    public static JsonObject searchTeachers(Request req, Store store) {
        return search(store.all("teachers"), "teacherid", "name", null, null, 1, req);
    }

    private static JsonObject search(java.util.List<JsonObject> rows, String idField, String nameField, String unitField,
                                     String unitParam, int type, Request req) {
        JsonArray found = new JsonArray();
        String keyword = req.param("keyword").toLowerCase();
        for (JsonObject row : rows) {
            if (!Store.text(row.get(nameField)).toLowerCase().contains(keyword)) continue;
            if (!req.param("schoolId").isEmpty() && !Store.matches(row.get("schoolid"), req.param("schoolId"))) continue;
            if (unitField != null && !req.param(unitParam).isEmpty() && !Store.matches(row.get(unitField), req.param(unitParam))) continue;
            JsonObject item = new JsonObject();
            item.add("itemId", row.get(idField));
            item.add("name", row.get(nameField));
            item.add("phone", row.has("phone") ? row.get("phone") : parentPhone(row));
            item.addProperty("photo", "");
            item.addProperty("type", type);
            found.add(item);
        }
        if (found.size() == 0) return Route.envelope(10002, "无数据");
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", found);
        env.addProperty("total", found.size());
        return env;
    }

    /** A student's first parent's phone (the phone of a student's contact row), or null. */
    static JsonElement parentPhone(JsonObject student) {
        JsonElement parents = student.get("parents");
        if (parents == null || !parents.isJsonArray() || parents.getAsJsonArray().size() == 0) return null;
        return parents.getAsJsonArray().get(0).getAsJsonObject().get("phone");
    }

    /** wallet/statisUserLucreByType.do: userId; the user's earnings ("lucreDetails") by type (value, text: its beans), total their sum. */
    public static JsonObject lucreByType(Request req, Store store) {
        java.util.Map<String, Long> byType = new java.util.LinkedHashMap<>();
        for (JsonObject row : store.find("lucreDetails", "userId", req.param("userId"))) {
            byType.merge(Store.text(row.get("type")), Community.num(row, "beans"), Long::sum);
        }
        JsonArray rows = new JsonArray();
        for (java.util.Map.Entry<String, Long> type : byType.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("value", type.getKey());
            row.addProperty("text", String.valueOf(type.getValue()));
            rows.add(row);
        }
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", rows);
        env.addProperty("total", lucreBeans(store, req.param("userId")));
        return env;
    }

    /** The sum of the user's earnings' ("lucreDetails") beans, 0 for none. */
    private static long lucreBeans(Store store, String userId) {
        long total = 0;
        for (JsonObject row : store.find("lucreDetails", "userId", userId)) total += Community.num(row, "beans");
        return total;
    }

    /** wallet/selectMyWallet.do: userId; the user's wallet, its lucreBeans the sum of his earnings, with the recharge rules beside it. */
    public static JsonObject wallet(Request req, Store store) {
        JsonObject wallet = store.first("wallets", "userId", req.param("userId"));
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("remainBean", "0");
        }
        wallet = wallet.deepCopy();
        wallet.addProperty("lucreBeans", String.valueOf(lucreBeans(store, req.param("userId"))));
        JsonObject env = answer(wallet);
        JsonArray rules = new JsonArray();
        for (JsonObject rule : store.all("walletRules")) rules.add(rule);
        env.add("rules", rules);
        return env;
    }

    /**
     * wallet/payBean.do: userId, price, beannum, payStyle, schoolId; stores the order unpaid (status
     * 0: only the payment service, which is not rebuilt, would mark it paid) and answers the order
     * to sign as PayReusltBean.
     */
    public static JsonObject payBean(Request req, Store store) {
        JsonObject order = new JsonObject();
        for (String field : new String[]{"userId", "price", "payStyle", "schoolId", "giveAwayCount"}) {
            order.addProperty(field, req.param(field));
        }
        order.addProperty("buybean", req.param("beannum"));
        order.addProperty("status", 0);
        order.addProperty("paytime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        store.insert("beanOrders", "id", order);
        String id = Store.text(order.get("id"));
        JsonObject sign = new JsonObject();
        sign.addProperty("appid", "stand-in-pay");
        sign.addProperty("partnerid", Store.text(order.get("schoolId")));
        sign.addProperty("prepayid", id);
        sign.addProperty("noncestr", id);
        sign.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        sign.addProperty("sign", "order_id=" + id + "&total_fee=" + req.param("price"));
        return answer(sign);
    }

    private static JsonObject answer(JsonObject row) {
        JsonObject env = Route.envelope(10000, "成功");
        JsonArray rows = new JsonArray();
        rows.add(row);
        env.add("rtnData", rows);
        env.addProperty("total", 1);
        return env;
    }

    /** webSchoolStatus/getTeaSchoolStatusDetails.do: userid (the teacher id); the teacher's status record as a page (档案详情) with its photo. */
    public static JsonObject teaStatusPage(Request req, Store store) {
        JsonObject row = store.first("teaSchoolStatus", "teacherid", req.param("userid"));
        if (row == null) return Route.page("档案详情", "<p>暂无档案</p>");
        JsonObject teacher = store.first("teachers", "teacherid", req.param("userid"));
        String photo = Store.text(row.get("idPhoto"));
        StringBuilder rows = new StringBuilder(photo.isEmpty() ? "" : "<img src=\"" + photo + "\">").append("<table><tr><th>姓名</th><td>")
                .append(teacher == null ? "" : Store.text(teacher.get("name"))).append("</td></tr><tr><th>性别</th><td>")
                .append("1".equals(Store.text(row.get("sex"))) ? "男" : "女").append("</td></tr>");
        String[][] fields = {{"deptName", "部门"}, {"entryTime", "入职日期"}, {"birthdayStr", "出生日期"}, {"cardId", "证件号码"},
                {"ethnic", "民族"}, {"originplace", "籍贯"}, {"address", "现住址"}, {"education", "学历"}, {"professionalLevel", "职称"}};
        for (String[] field : fields) {
            rows.append("<tr><th>").append(field[1]).append("</th><td>").append(Store.text(row.get(field[0]))).append("</td></tr>");
        }
        return Route.page("档案详情", rows.append("</table>").toString());
    }

    /**
     * mobileSchoolStatus/updateTeaSchoolStatus.do: the teacher's status record takes the fields sent. The
     * school page names the teacher as userId, the later pages as usersid (both the teacher id).
     */
    public static JsonObject updateTeaSchoolStatus(Request req, Store store) {
        String teacher = req.param("userId").isEmpty() ? req.param("usersid") : req.param("userId");
        JsonObject row = teacher.isEmpty() ? null : store.first("teaSchoolStatus", "teacherid", teacher);
        if (row == null) return Route.envelope(10001, "无数据");
        for (java.util.Map.Entry<String, JsonElement> e : req.params.entrySet()) {
            if (!e.getKey().equals("userId") && !e.getKey().equals("usersid")) row.add(e.getKey(), e.getValue());
        }
        return Route.envelope(10000, "成功");
    }
}
