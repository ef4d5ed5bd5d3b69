package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the school side of the app's server: a school's full information (found by its id or
 * by its school code, rows of schoolCodes), applications to join a school (schoolApplies: status 0
 * waiting, 1 approved, 2 refused) and their approval, which makes the applicant a staff member of the
 * school (a row of teachers, with his classes in eduunits' teacherids); a staff member's archive at a
 * school (teacherArchives) with the choices its form offers (archiveOptions, by kind).
 */
public final class School {
    /** Roles that work with every class of the school (the app's screens name the same five). */
    private static final List<String> ALL_CLASS_ROLES = Arrays.asList("副园长", "园所管理员", "会计", "保健医", "厨师");

    private School() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** getSchoolAllInfo: the school (SchoolBaseBean) with its departments, classes and roles. */
    public static JsonObject info(Request req, Store store) {
        String schoolId = req.param("schoolId");
        if (schoolId.isEmpty() && !req.param("schoolCode").isEmpty()) {
            JsonObject code = store.first("schoolCodes", "schoolCode", req.param("schoolCode"));
            schoolId = code == null ? "" : Store.text(code.get("schoolid"));
        }
        JsonObject school = schoolId.isEmpty() ? null : store.first("schools", "schoolid", schoolId);
        if (school == null) {
            return Route.envelope(10002, "园所码不存在");
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("schoolid", Store.text(school.get("schoolid")));
        bean.addProperty("schoolname", Store.text(school.get("schoolname")));
        bean.addProperty("areaStr", Store.text(school.get("address")));
        bean.add("depts", fields(store.find("depts", "schoolid", schoolId), "deptid:itemId", "deptname:name"));
        bean.add("eduUnits", fields(store.find("eduunits", "schoolid", schoolId), "eduunitid:eduunitid", "eduunitname:eduunitname"));
        bean.add("roles", fields(store.find("schoolRoles", "schoolid", schoolId), "roleid:roleid", "rolename:rolename"));
        JsonObject answer = Route.envelope(10000, "成功");
        answer.add("rtnData", Route.list(bean));
        return answer;
    }

    /** Each row as an object of the named fields, "name:rowField", as text. */
    private static JsonArray fields(List<JsonObject> rows, String... names) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            for (String name : names) {
                String[] pair = name.split(":");
                item.addProperty(pair[0], Store.text(row.get(pair[1])));
            }
            out.add(item);
        }
        return out;
    }

    /** The names of the given classes (comma list of ids), joined by 、. */
    private static String unitNames(Store store, String ids) {
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            JsonObject unit = id.trim().isEmpty() ? null : store.first("eduunits", "eduunitid", id.trim());
            if (unit == null) continue;
            if (names.length() > 0) names.append("、");
            names.append(Store.text(unit.get("eduunitname")));
        }
        return names.toString();
    }

    /** The classes a role works with: every class for the whole-school roles, else the chosen ones. */
    private static String managedNames(Store store, String roleName, String ids) {
        return ids.isEmpty() && ALL_CLASS_ROLES.contains(roleName) ? "全部班级" : unitNames(store, ids);
    }

    /** applySchool: stores the user's application to join the school, waiting for approval. */
    public static JsonObject apply(Request req, Store store) {
        JsonObject school = store.first("schools", "schoolid", req.param("schoolId"));
        if (school == null) {
            return Route.envelope(10001, "学校不存在");
        }
        JsonObject user = store.first("users", "usersid", req.param("userId"));
        JsonObject dept = store.first("depts", "itemId", req.param("deptId"));
        JsonObject row = new JsonObject();
        row.addProperty("schoolId", Long.parseLong(req.param("schoolId")));
        row.addProperty("schoolName", Store.text(school.get("schoolname")));
        row.addProperty("userId", Long.parseLong(req.param("userId")));
        row.addProperty("userName", req.param("userName"));
        row.addProperty("phone", user == null ? "" : Store.text(user.get("phone")));
        row.addProperty("userRole", req.param("userRole"));
        row.addProperty("roleName", req.param("userRoleName"));
        row.addProperty("deptId", req.param("deptId"));
        row.addProperty("deptName", dept == null ? "" : Store.text(dept.get("name")));
        row.addProperty("eduunitId", req.param("masterEduunitIds"));
        row.addProperty("eduUnitName", unitNames(store, req.param("masterEduunitIds")));
        row.addProperty("eduunitIds", req.param("managerEduunitIds"));
        row.addProperty("eduUnitNames", managedNames(store, req.param("userRoleName"), req.param("managerEduunitIds")));
        row.addProperty("applyTime", now());
        row.addProperty("status", 0);
        row.addProperty("auditType", "待审核");
        store.insert("schoolApplies", "id", row);
        return Route.envelope(10000, "申请已提交");
    }

    /**
     * updateSchoolApply: approves (status 1) or refuses (2) an application. Approving a user who is
     * already staff of the school asks the auditor to confirm first (201) and, confirmed, gives him
     * the approved role instead of his old one.
     */
    public static JsonObject audit(Request req, Store store) {
        JsonObject apply = store.first("schoolApplies", "id", req.param("id"));
        if (apply == null || !Store.text(apply.get("status")).equals("0")) {
            return Route.envelope(10001, "该申请已处理");
        }
        boolean approve = req.param("status").equals("1");
        String schoolId = Store.text(apply.get("schoolId"));
        String userId = Store.text(apply.get("userId"));
        JsonObject staff = null;
        for (JsonObject t : store.find("teachers", "usersid", userId)) {
            if (Store.matches(t.get("schoolid"), schoolId)) staff = t;
        }
        if (approve && staff != null && !req.param("isConfirm").equals("1")) {
            return Route.envelope(201, "该用户已是本园教职工，同意后将按本次申请更新其角色，是否继续？");
        }
        String roleName = req.param("roleName");
        String unitIds = req.param("eduunitIds");
        apply.addProperty("status", approve ? 1 : 2);
        apply.addProperty("auditType", approve ? "已通过" : "已拒绝");
        apply.addProperty("auditor", req.param("auditor"));
        apply.addProperty("auditorName", req.param("auditorName"));
        apply.addProperty("auditorTime", now());
        apply.addProperty("userRole", req.param("userRole"));
        apply.addProperty("roleName", roleName);
        apply.addProperty("deptId", req.param("deptId"));
        JsonObject dept = store.first("depts", "itemId", req.param("deptId"));
        apply.addProperty("deptName", dept == null ? "" : Store.text(dept.get("name")));
        apply.addProperty("eduunitId", req.param("eduunitId"));
        apply.addProperty("eduUnitName", unitNames(store, req.param("eduunitId")));
        apply.addProperty("eduunitIds", unitIds);
        apply.addProperty("eduUnitNames", managedNames(store, roleName, unitIds));
        if (approve) {
            JsonObject school = store.first("schools", "schoolid", schoolId);
            if (staff == null) {
                staff = new JsonObject();
                staff.addProperty("usersid", Long.parseLong(userId));
                staff.addProperty("schoolid", Long.parseLong(schoolId));
                staff.addProperty("schoolname", Store.text(school.get("schoolname")));
                staff.addProperty("upSchoolId", Store.text(school.get("upSchoolId")));
                staff.addProperty("business", Store.text(school.get("business")));
                staff.addProperty("schoolType", Store.text(school.get("schoolType")));
                staff.addProperty("imSwitch", 0);
                staff.addProperty("salesMan", Store.text(school.get("salesMan")));
                staff.addProperty("salesManPhone", Store.text(school.get("salesManPhone")));
                store.insert("teachers", "teacherid", staff);
            }
            staff.addProperty("name", Store.text(apply.get("userName")));
            staff.addProperty("phone", Store.text(apply.get("phone")));
            staff.addProperty("deptId", req.param("deptId"));
            JsonArray roles = new JsonArray();
            JsonObject role = new JsonObject();
            role.addProperty("roleid", Long.parseLong(req.param("userRole")));
            role.addProperty("rolename", roleName);
            roles.add(role);
            staff.add("roles", roles);
            String classes = ALL_CLASS_ROLES.contains(roleName) ? "" : req.param("eduunitId") + "," + unitIds;
            for (JsonObject unit : store.find("eduunits", "schoolid", schoolId)) {
                boolean all = ALL_CLASS_ROLES.contains(roleName);
                if (all || Store.matches(unit.get("eduunitid"), classes)) addTeacher(unit, staff);
            }
        }
        return Route.envelope(10000, approve ? "已同意加入" : "已拒绝申请");
    }

    private static void addTeacher(JsonObject unit, JsonObject staff) {
        JsonArray teachers = unit.has("teacherids") && unit.get("teacherids").isJsonArray()
                ? unit.getAsJsonArray("teacherids") : new JsonArray();
        if (!Store.matches(teachers, Store.text(staff.get("teacherid")))) {
            teachers.add(staff.get("teacherid"));
        }
        unit.add("teacherids", teachers);
    }

    private static final String[] ARCHIVE_FIELDS = {"sex", "birthDay", "duty", "country", "ethnic", "originPlace",
            "cardId", "registeredPlace", "address", "education", "graduateSchool", "major", "certifications", "mandarin"};

    private static JsonObject archive(Store store, String schoolId, String userId) {
        for (JsonObject row : store.find("teacherArchives", "userId", userId)) {
            if (Store.matches(row.get("schoolId"), schoolId)) return row;
        }
        return null;
    }

    /** selectTeacherSchoolStatus: the staff member's archive (TeacherInfoPackData) and the form's choices. */
    public static JsonObject archiveInfo(Request req, Store store) {
        JsonObject row = archive(store, req.param("schoolId"), req.param("userId"));
        JsonObject answer = Route.envelope(10000, "成功");
        answer.add("teacherSchoolInfoData", row == null ? new JsonObject() : row);
        JsonObject select = new JsonObject();
        for (String kind : new String[]{"duty", "education", "certifications", "mandarin"}) {
            JsonArray options = new JsonArray();
            for (JsonObject o : store.find("archiveOptions", "kind", kind)) {
                JsonObject option = new JsonObject();
                option.add("value", o.get("value"));
                option.add("text", o.get("text"));
                options.add(option);
            }
            select.add(kind + "Select", options);
        }
        answer.add("teacherInfoSelectData", select);
        return answer;
    }

    /** updateTeacherSchoolStatus: writes the archive; a photo key left out ("" or "null") keeps the stored photo. */
    public static JsonObject saveArchive(Request req, Store store) {
        JsonObject row = archive(store, req.param("schoolId"), req.param("userId"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("schoolId", req.param("schoolId"));
            row.addProperty("userId", req.param("userId"));
            store.insert("teacherArchives", null, row);
        }
        for (String field : ARCHIVE_FIELDS) {
            row.addProperty(field, req.param(field));
        }
        String photo = req.param("idPhoto");
        if (!photo.isEmpty() && !photo.equals("null")) {
            row.addProperty("idPhoto", photo);
        }
        return Route.envelope(10000, "保存成功");
    }
}
