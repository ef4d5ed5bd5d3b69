/*
 * Static request handlers that read and change a shared Store of JSON rows ("students",
 * "childOrders", "eduunits", "statusInfos" and others) and shape the results into reply envelopes.
 * List replies go through answer, which gives code 10000 with rtnData and total, or 10002 when no
 * row matched. A child's ordStatus comes from orderStatus on each call, so list, orderList, the
 * count handlers and classMembers all reflect the current "childOrders" rows. register, update and
 * dropOut check for a duplicate name or existing orders first, and return 10006 or 201 before
 * changing anything unless isSure or isConfirm is given.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the child-archive and child-order side of the app's server. A child is a row of
 * "students" (studentid, studentname, sex, eduunitid, eduunitname, schoolid, birthday, parents with
 * parentname/phone/relation), answered in the archive form the app reads (userId, name, eduUnitId,
 * parents with relation/relationName/phone...). Guardians' relations are the rows of "contactRoles"
 * (value/text). Package orders are rows of "childOrders" (userId, phone, price = the package's
 * typeName, priceName, priceType, status 1 ordered / 2 ordering); an order placed from the app stays
 * 2 (订购中): the carrier's confirmation is not rebuilt here.
 */
public final class Children {
    private Children() {
    }

    private static JsonObject answer(List<JsonObject> rows) {
        if (rows.isEmpty()) return Route.envelope(10002, "暂无数据");
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Store.array(rows));
        env.addProperty("total", rows.size());
        return env;
    }

    /** 1 when the child holds an ordered package (of this typeName, or any when empty), else 2 when one is being ordered, else 0. */
    private static String orderStatus(Store store, String userId, String price) {
        String status = "0";
        for (JsonObject order : store.find("childOrders", "userId", userId)) {
            if (!price.isEmpty() && !Store.matches(order.get("price"), price)) continue;
            String s = Store.text(order.get("status"));
            if ("1".equals(s)) return "1";
            if ("2".equals(s)) status = "2";
        }
        return status;
    }

    private static String age(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) years--;
            return years + "岁";
        } catch (ParseException e) {
            return "";
        }
    }

    /** A students row in the archive form (bean.ChildArchivesBean). */
    private static JsonObject archive(Store store, JsonObject student, String price) {
        JsonObject child = new JsonObject();
        String id = Store.text(student.get("studentid"));
        child.addProperty("userId", id);
        child.addProperty("name", Store.text(student.get("studentname")));
        child.addProperty("sex", Store.text(student.get("sex")));
        String birthday = Store.text(student.get("birthday"));
        child.addProperty("birthDay", birthday);
        child.addProperty("age", birthday.isEmpty() ? "" : age(birthday));
        String unitId = Store.text(student.get("eduunitid"));
        child.addProperty("eduUnitId", unitId);
        child.addProperty("eduUnitName", Store.text(student.get("eduunitname")));
        JsonObject unit = store.first("eduunits", "eduunitid", unitId);
        JsonObject grade = unit == null ? null : store.first("grades", "gradeId", Store.text(unit.get("gradeId")));
        child.addProperty("gradeName", grade == null ? "" : Store.text(grade.get("gradeName")));
        child.addProperty("photoPath", Store.text(student.get("photoPath")));
        child.addProperty("isBinding", student.has("isBinding") ? Store.text(student.get("isBinding")) : "0");
        child.addProperty("ordStatus", orderStatus(store, id, price));
        child.addProperty("schoolId", Store.text(student.get("schoolid")));
        JsonArray parents = new JsonArray();
        JsonElement given = student.get("parents");
        if (given != null && given.isJsonArray()) {
            for (JsonElement p : given.getAsJsonArray()) {
                JsonObject parent = p.getAsJsonObject();
                String relationName = Store.text(parent.get("relation"));
                JsonObject role = store.first("contactRoles", "text", relationName);
                JsonObject out = new JsonObject();
                out.addProperty("relation", role == null ? "" : Store.text(role.get("value")));
                out.addProperty("relationName", relationName);
                out.addProperty("phone", Store.text(parent.get("phone")));
                out.addProperty("name", Store.text(parent.get("parentname")));
                parents.add(out);
            }
        }
        child.add("parents", parents);
        return child;
    }

    /** user/selectStudentBaseInfo.do: a school's children, by class (eduunitId: the list screen; eduUnitId) or by name. */
    public static JsonObject list(Request req, Store store) {
        String unit = req.param("eduunitId").isEmpty() ? req.param("eduUnitId") : req.param("eduunitId");
        String name = req.param("name").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.find("students", "schoolid", req.param("schoolId"))) {
            if (!unit.isEmpty() && !Store.matches(s.get("eduunitid"), unit)) continue;
            if (!name.isEmpty() && !Store.text(s.get("studentname")).toLowerCase(Locale.ROOT).contains(name)) continue;
            rows.add(archive(store, s, ""));
        }
        return answer(rows);
    }

    /** ordData/getOrdStudents.do: a class's children with their state for one package; opercode 03 ordered, 04 not, 05 ordering. */
    public static JsonObject orderList(Request req, Store store) {
        String wanted = "03".equals(req.param("opercode")) ? "1" : "04".equals(req.param("opercode")) ? "0"
                : "05".equals(req.param("opercode")) ? "2" : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.find("students", "schoolid", req.param("schoolId"))) {
            if (!Store.matches(s.get("eduunitid"), req.param("eduUnitId"))) continue;
            JsonObject child = archive(store, s, req.param("price"));
            if (wanted.isEmpty() || wanted.equals(Store.text(child.get("ordStatus")))) rows.add(child);
        }
        return answer(rows);
    }

    private static JsonArray parents(Store store, Request req, JsonArray old) {
        JsonArray parents = new JsonArray();
        String[][] keys = {{"firster", "firstPhone"}, {"seconder", "secondPhone"}};
        for (String[] key : keys) {
            String relation = req.param(key[0]);
            String phone = req.param(key[1]);
            if (relation.isEmpty() && phone.isEmpty()) continue;
            JsonObject role = store.first("contactRoles", "value", relation);
            JsonObject parent = new JsonObject();
            parent.addProperty("parentname", "");
            for (JsonElement o : old) {
                if (Store.matches(o.getAsJsonObject().get("phone"), phone)) parent.add("parentname", o.getAsJsonObject().get("parentname"));
            }
            parent.addProperty("phone", phone);
            parent.addProperty("relation", role == null ? "" : Store.text(role.get("text")));
            parents.add(parent);
        }
        return parents;
    }

    /** A child of the same name already in the class, other than the one being edited. */
    private static JsonObject sameName(Store store, String classId, String name, String self) {
        for (JsonObject s : store.find("students", "eduunitid", classId)) {
            if (Store.text(s.get("studentname")).equals(name) && !Store.text(s.get("studentid")).equals(self)) return s;
        }
        return null;
    }

    /** user/insertStudentInfo.do: registers a child in a class with its guardians; a name already in the class asks first (10006) unless isSure is 1. */
    public static JsonObject register(Request req, Store store) {
        String name = req.param("name");
        if (name.isEmpty() || req.param("classId").isEmpty()) return Route.envelope(10001, "姓名和班级不能为空");
        if (!"1".equals(req.param("isSure")) && sameName(store, req.param("classId"), name, "") != null) {
            return Route.envelope(10006, req.param("className") + "已有学生" + name + "，确定继续登记吗？");
        }
        JsonObject student = new JsonObject();
        student.addProperty("studentid", store.nextId("students", "studentid"));
        student.addProperty("studentname", name);
        student.add("eduunitid", Store.value(req.param("classId")));
        student.addProperty("eduunitname", req.param("className"));
        student.add("schoolid", Store.value(req.param("schoolId")));
        student.addProperty("addBy", req.param("addBy"));
        student.add("parents", parents(store, req, new JsonArray()));
        store.insert("students", "studentid", student);
        return answer(Collections.singletonList(archive(store, student, "")));
    }

    /** user/updateStudent.do: a child's name, sex, birthday, class and guardians; answers the child with its age. */
    public static JsonObject update(Request req, Store store) {
        JsonObject student = store.first("students", "studentid", req.param("usersId"));
        if (student == null) return Route.envelope(10001, "未找到该学生");
        String name = req.param("name");
        if (!"1".equals(req.param("isSure")) && sameName(store, req.param("classId"), name, req.param("usersId")) != null) {
            return Route.envelope(10006, req.param("className") + "已有学生" + name + "，确定继续修改吗？");
        }
        student.addProperty("studentname", name);
        if (!req.param("sex").isEmpty()) student.add("sex", Store.value(req.param("sex")));
        if (!req.param("birthday").isEmpty()) student.addProperty("birthday", req.param("birthday"));
        student.add("eduunitid", Store.value(req.param("classId")));
        student.addProperty("eduunitname", req.param("className"));
        JsonElement old = student.get("parents");
        student.add("parents", parents(store, req, old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray()));
        return answer(Collections.singletonList(archive(store, student, "")));
    }

    /** user/updateStudentSate.do: a child leaves the school; one with package orders asks first (201) unless isConfirm. */
    public static JsonObject dropOut(Request req, Store store) {
        String id = req.param("studentId");
        JsonObject student = store.first("students", "studentid", id);
        if (student == null) return Route.envelope(10001, "未找到该学生");
        List<JsonObject> orders = store.find("childOrders", "userId", id);
        if (!orders.isEmpty() && !"true".equals(req.param("isConfirm"))) {
            return Route.envelope(201, "该学生有" + orders.size() + "个订购套餐，退学后将一并退订，确定退学吗？");
        }
        store.rows("childOrders").removeAll(orders);
        store.rows("students").remove(student);
        return Route.envelope(10000, "退学成功");
    }

    /** ordData/getParentsOrddataList.do: each guardian of a child with the orders on his phone. */
    public static JsonObject parentOrders(Request req, Store store) {
        JsonObject student = store.first("students", "studentid", req.param("userId"));
        List<JsonObject> rows = new ArrayList<>();
        if (student != null && student.get("parents") != null && student.get("parents").isJsonArray()) {
            for (JsonElement p : student.getAsJsonArray("parents")) {
                String phone = Store.text(p.getAsJsonObject().get("phone"));
                JsonArray ordList = new JsonArray();
                for (JsonObject order : store.find("childOrders", "userId", req.param("userId"))) {
                    if (Store.matches(order.get("phone"), phone)) ordList.add(order);
                }
                JsonObject person = new JsonObject();
                person.add("name", p.getAsJsonObject().get("parentname"));
                person.addProperty("phone", phone);
                person.add("ordList", ordList);
                rows.add(person);
            }
        }
        return answer(rows);
    }

    /** ordData/ordPriceByUserId.do: a guardian (ordPhone) orders a package (price = typeName) for a child. */
    public static JsonObject order(Request req, Store store) {
        JsonObject tc = null;
        for (JsonObject t : store.find("tcPackages", "typeName", req.param("price"))) {
            if (Store.matches(t.get("schoolId"), req.param("schoolId"))) tc = t;
        }
        if (tc == null) return Route.envelope(10001, "套餐不存在");
        String phone = req.param("ordPhone");
        for (JsonObject order : store.find("childOrders", "userId", req.param("userId"))) {
            if (Store.matches(order.get("phone"), phone) && Store.matches(order.get("price"), req.param("price"))) {
                return Route.envelope(10001, "该监护人已订购此套餐");
            }
        }
        JsonObject order = new JsonObject();
        order.add("userId", Store.value(req.param("userId")));
        order.addProperty("phone", phone);
        order.add("price", tc.get("typeName"));
        order.add("priceName", tc.get("typeDesc"));
        order.add("priceType", tc.get("typeName"));
        order.addProperty("status", 2);
        order.addProperty("opratorId", req.param("opratorId"));
        store.insert("childOrders", "id", order);
        return Route.envelope(10000, "订购成功");
    }

    /** ordData/tdPriceByUserId.do: cancels a guardian's order of a package. */
    public static JsonObject unorder(Request req, Store store) {
        List<JsonObject> gone = new ArrayList<>();
        for (JsonObject order : store.find("childOrders", "userId", req.param("userId"))) {
            if (Store.matches(order.get("phone"), req.param("phone")) && Store.matches(order.get("price"), req.param("price"))) gone.add(order);
        }
        if (gone.isEmpty()) return Route.envelope(10001, "未找到订购记录");
        store.rows("childOrders").removeAll(gone);
        return Route.envelope(10000, "退订成功");
    }

    private static JsonObject count(Store store, List<JsonObject> students, String price) {
        int unordered = 0;
        for (JsonObject s : students) {
            if (!"1".equals(orderStatus(store, Store.text(s.get("studentid")), price))) unordered++;
        }
        JsonObject row = new JsonObject();
        row.addProperty("studentNum", String.valueOf(students.size()));
        row.addProperty("noOrdNum", String.valueOf(unordered));
        row.addProperty("ordDgl", students.isEmpty() ? "0" : String.valueOf((students.size() - unordered) * 100 / students.size()));
        return row;
    }

    /** ordData/getSchoolOrdCount.do: the school's children, those without the package, and the order rate in percent. */
    public static JsonObject schoolCount(Request req, Store store) {
        return answer(Collections.singletonList(count(store, store.find("students", "schoolid", req.param("schoolId")), req.param("price"))));
    }

    /** ordData/getEduunitDglBySchoolId.do: the same per class of the school. */
    public static JsonObject classCount(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject unit : store.find("eduunits", "schoolid", req.param("schoolId"))) {
            JsonObject row = count(store, store.find("students", "eduunitid", Store.text(unit.get("eduunitid"))), req.param("price"));
            row.add("eduUnitName", unit.get("eduunitname"));
            rows.add(row);
        }
        return answer(rows);
    }

    /** sms/selectOrdStudentsByEduunit.do: a class's children to pick from; ord 1 when one holds an ordered package. */
    public static JsonObject classMembers(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.find("students", "eduunitid", req.param("eduunitid"))) {
            JsonObject row = new JsonObject();
            row.add("userId", s.get("studentid"));
            row.add("name", s.get("studentname"));
            row.addProperty("ord", "1".equals(orderStatus(store, Store.text(s.get("studentid")), "")) ? 1 : 0);
            rows.add(row);
        }
        return answer(rows);
    }

    /** sms/selectOrdTeacherByDept.do: a department's staff to pick from (staff order nothing: ord 1). */
    public static JsonObject deptMembers(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.find("teachers", "deptId", req.param("deptid"))) {
            JsonObject row = new JsonObject();
            row.add("userId", t.get("teacherid"));
            row.add("name", t.get("name"));
            row.addProperty("ord", 1);
            rows.add(row);
        }
        return answer(rows);
    }

    /** The child's stored school record ("statusInfos"), else one made from the child's row; null for no child. */
    private static JsonObject statusRecord(Store store, String userId) {
        JsonObject record = store.first("statusInfos", "usersid", userId);
        JsonObject student = store.first("students", "studentid", userId);
        if (record != null || student == null) return record;
        record = new JsonObject();
        record.add("usersid", student.get("studentid"));
        record.add("name", student.get("studentname"));
        record.add("eduunitName", student.get("eduunitname"));
        record.add("sex", student.get("sex"));
        record.add("birthdayStr", student.get("birthday"));
        JsonElement parents = student.get("parents");
        if (parents != null && parents.isJsonArray() && parents.getAsJsonArray().size() > 0) {
            record.add("guardianName", parents.getAsJsonArray().get(0).getAsJsonObject().get("parentname"));
        }
        record.addProperty("isPerfect", 0);
        return record;
    }

    /** user/selectSchoolStatusInfo.do: userId; the child's school record. */
    public static JsonObject statusInfo(Request req, Store store) {
        JsonObject record = statusRecord(store, req.param("userId"));
        return answer(record == null ? Collections.<JsonObject>emptyList() : Collections.singletonList(record));
    }

    /** user/updateSchoolStatus.do: the StatusInfoBean as JSON, stored over the child's record (the first save stores it). */
    public static JsonObject saveStatusInfo(Request req, Store store) {
        JsonObject record = store.first("statusInfos", "usersid", req.param("usersid"));
        if (record == null && store.first("students", "studentid", req.param("usersid")) == null) return Route.envelope(10001, "未找到");
        synchronized (store) {
            if (record == null) record = store.insert("statusInfos", "schoolStatusId", new JsonObject());
            for (Map.Entry<String, JsonElement> e : req.params.entrySet()) record.add(e.getKey(), e.getValue());
        }
        return Route.envelope(10000, "成功");
    }

    /** webSchoolStatus/details.do: userid; the child's school record as a page (学生档案详情). */
    public static JsonObject statusPage(Request req, Store store) {
        JsonObject record = statusRecord(store, req.param("userid"));
        if (record == null) return Route.page("学生档案详情", "<p>暂无档案</p>");
        StringBuilder rows = new StringBuilder("<table><tr><th>性别</th><td>")
                .append("1".equals(Store.text(record.get("sex"))) ? "男" : "女").append("</td></tr>");
        String[][] fields = {{"name", "姓名"}, {"eduunitName", "班级"}, {"birthdayStr", "出生日期"}, {"cardid", "身份证号"},
                {"ethnic", "民族"}, {"registeredplace", "户口所在地"}, {"address", "现住址"}, {"addTimeStr", "入园日期"},
                {"guardianName", "监护人"}};
        for (String[] field : fields) {
            rows.append("<tr><th>").append(field[1]).append("</th><td>").append(Store.text(record.get(field[0]))).append("</td></tr>");
        }
        return Route.page("学生档案详情", rows.append("</table>").toString());
    }

    /** user/getSelectData.do: the option lists of the record forms, from the rows of "selectOptions" (list, value, text). */
    public static JsonObject selectData(Request req, Store store) {
        JsonObject env = Route.envelope(10000, "成功");
        for (JsonObject option : store.all("selectOptions")) {
            String list = Store.text(option.get("list"));
            if (!env.has(list)) env.add(list, new JsonArray());
            JsonObject item = new JsonObject();
            item.add("value", option.get("value"));
            item.add("text", option.get("text"));
            env.getAsJsonArray(list).add(item);
        }
        return env;
    }
}
