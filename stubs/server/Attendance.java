/*
 * Answers attendance requests by reading and changing rows of the shared Store. Each public
 * handler takes the Request's params and returns a Route envelope: ok wraps its data under rtnData
 * with code 10000, several handlers use 10002 for an empty list, and 10001 marks a missing row or
 * bad input. Lookups go through rows, a linear scan that keeps a row only when all of its
 * field/value pairs pass Store.matches. Day statistics put a student in joins if he has a card
 * that day, else in leaves if he has a leave row, else in notJoins. Teachers follow the same
 * order, but one with no card and no leave is left out when worksOn finds the day outside
 * workDays. A bus trip lives on its bus row: startTrip sets scene and historyId, which tripOf and
 * tripMissing read, and endTrip clears both, so a second start is refused until the trip ends.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * The attendance endpoints' computed answers (routes/attendance.txt), worked out from what is stored:
 * student punches (stuCards), teacher punches (teaCards), leave days (attLeaves), teacher
 * attendance configs (teaConfigs), attendance cards (attenCards), buses and their trips.
 */
public final class Attendance {
    private Attendance() {
    }

    static JsonObject ok(JsonElement rtnData) {
        JsonObject env = Route.envelope(10000, "成功");
        if (rtnData != null) env.add("rtnData", rtnData);
        return env;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String text(JsonObject row, String field) {
        return Store.text(row.get(field));
    }

    /** The rows of a collection whose fields equal the given values (field, value, ...). */
    static List<JsonObject> rows(Store store, String collection, String... pairs) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : store.all(collection)) {
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) {
                if (!Store.matches(row.get(pairs[i]), pairs[i + 1])) all = false;
            }
            if (all) kept.add(row);
        }
        return kept;
    }

    // ---- month calendars: days attended and days on leave of one student or teacher

    public static JsonObject studentMonth(Request req, Store store) {
        return month(store, "stuCards", "studentid", req.param("studentId"), "0", req.param("date"));
    }

    public static JsonObject teacherMonth(Request req, Store store) {
        return month(store, "teaCards", "teacherid", req.param("teacherId"), "1", req.param("date"));
    }

    private static JsonObject month(Store store, String cards, String idField, String id, String userType, String date) {
        String month = date.length() >= 7 ? date.substring(0, 7) : date;
        Set<String> attended = new TreeSet<>();
        for (JsonObject card : rows(store, cards, idField, id)) {
            if (text(card, "date").startsWith(month)) attended.add(text(card, "date"));
        }
        Set<String> leave = new TreeSet<>();
        for (JsonObject row : rows(store, "attLeaves", "userType", userType, "userId", id)) {
            if (text(row, "date").startsWith(month)) leave.add(text(row, "date"));
        }
        JsonObject data = new JsonObject();
        data.add("attendanceDate", strings(attended));
        data.add("cardyesDate", strings(leave));
        JsonArray list = new JsonArray();
        list.add(data);
        return ok(list);
    }

    static JsonArray strings(Iterable<String> items) {
        JsonArray array = new JsonArray();
        for (String item : items) array.add(new JsonPrimitive(item));
        return array;
    }

    // ---- day statistics: who came in, who did not, who is on leave

    /** statStuInfo: one class on one day. */
    public static JsonObject classStat(Request req, Store store) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        JsonObject stat = studentStat(store, rows(store, "students", "eduunitid", req.param("eduunitId")), date);
        JsonObject env = ok(Route.list(stat));
        env.add("attNum", stat.get("attNum"));
        env.add("sumNum", stat.get("sumNum"));
        return env;
    }

    /** statEduAtt: each class of the school on one day, with the school's totals. */
    public static JsonObject schoolStat(Request req, Store store) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        JsonArray list = new JsonArray();
        int att = 0, sum = 0;
        for (JsonObject unit : rows(store, "eduunits", "schoolid", req.param("schoolId"))) {
            JsonObject stat = studentStat(store, rows(store, "students", "eduunitid", text(unit, "eduunitid")), date);
            JsonObject item = new JsonObject();
            item.addProperty("eduUnitName", text(unit, "eduunitname"));
            item.add("joinNum", stat.get("attNum"));
            item.addProperty("notJoinNum", stat.get("sumNum").getAsInt() - stat.get("attNum").getAsInt());
            item.add("attNum", stat.get("attNum"));
            item.add("sumNum", stat.get("sumNum"));
            att += stat.get("attNum").getAsInt();
            sum += stat.get("sumNum").getAsInt();
            list.add(item);
        }
        JsonObject env = list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
        env.addProperty("attNum", att);
        env.addProperty("sumNum", sum);
        return env;
    }

    private static JsonObject studentStat(Store store, List<JsonObject> students, String date) {
        JsonArray joins = new JsonArray(), notJoins = new JsonArray(), leaves = new JsonArray();
        for (JsonObject student : students) {
            String id = text(student, "studentid");
            JsonObject info = new JsonObject();
            info.add("userId", student.get("studentid"));
            info.addProperty("name", text(student, "studentname"));
            info.addProperty("photopath", text(student, "photopath"));
            List<JsonObject> cards = rows(store, "stuCards", "studentid", id, "date", date);
            if (!cards.isEmpty()) {
                JsonObject first = cards.get(0);
                info.add("attendanceid", first.get("id"));
                info.addProperty("cardTime", text(first, "cardTime"));
                info.addProperty("fullCardTime", date + " " + text(first, "cardTime"));
                info.addProperty("temperature", text(first, "temperature"));
                info.addProperty("excTemp", first.has("excTemp") ? first.get("excTemp").getAsInt() : 0);
                joins.add(info);
            } else if (!rows(store, "attLeaves", "userType", "0", "userId", id, "date", date).isEmpty()) {
                leaves.add(info);
            } else {
                notJoins.add(info);
            }
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("attNum", joins.size());
        stat.addProperty("sumNum", students.size());
        stat.add("joins", joins);
        stat.add("notJoins", notJoins);
        stat.add("leaves", leaves);
        return stat;
    }

    /** statTeaInfo: the school's teachers on one day. */
    public static JsonObject teacherStat(Request req, Store store) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        JsonArray joins = new JsonArray(), notJoins = new JsonArray(), leaves = new JsonArray();
        List<JsonObject> teachers = rows(store, "teachers", "schoolid", req.param("schoolId"));
        for (JsonObject teacher : teachers) {
            String id = text(teacher, "teacherid");
            JsonObject info = new JsonObject();
            info.add("userId", teacher.get("teacherid"));
            info.addProperty("name", text(teacher, "name"));
            info.addProperty("photopath", text(teacher, "photopath"));
            if (teacher.has("roles") && teacher.getAsJsonArray("roles").size() > 0) {
                info.addProperty("roleName", text(teacher.getAsJsonArray("roles").get(0).getAsJsonObject(), "rolename"));
            }
            List<JsonObject> cards = rows(store, "teaCards", "teacherid", id, "date", date);
            if (!cards.isEmpty()) {
                info.add("attendanceid", cards.get(0).get("id"));
                info.addProperty("cardTime", text(cards.get(0), "cardTime"));
                if (cards.size() > 1) info.addProperty("endCardTime", text(cards.get(cards.size() - 1), "cardTime"));
                joins.add(info);
            } else if (!rows(store, "attLeaves", "userType", "1", "userId", id, "date", date).isEmpty()) {
                leaves.add(info);
            } else if (worksOn(workDays(store, teacher), date)) {
                notJoins.add(info);
            }
        }
        // A teacher without a card on a day his config leaves out is not due, and not counted.
        int sum = joins.size() + notJoins.size() + leaves.size();
        JsonObject stat = new JsonObject();
        stat.addProperty("attNum", joins.size());
        stat.addProperty("sumNum", sum);
        stat.add("joins", joins);
        stat.add("notJoins", notJoins);
        stat.add("leaves", leaves);
        JsonObject env = ok(Route.list(stat));
        env.addProperty("attNum", joins.size());
        env.addProperty("sumNum", sum);
        return env;
    }

    // ---- a make-up sign-in, or a corrected temperature

    /** From this temperature (℃) on a reading is a fever, listed as 体温异常. */
    static final double FEVER = 37.3;

    public static JsonObject operate(Request req, Store store) {
        if (!req.param("attendanceid").isEmpty()) {
            JsonObject card = store.first("stuCards", "id", req.param("attendanceid"));
            if (card == null) return Route.envelope(10001, "未找到");
            card.addProperty("temperature", req.param("newTemperature"));
            card.addProperty("excTemp", Double.parseDouble(req.param("newTemperature")) >= FEVER ? 1 : 0);
            return Route.envelope(10000, "成功");
        }
        JsonObject student = store.first("students", "studentid", req.param("studentId"));
        if (student == null) return Route.envelope(10001, "未找到");
        String now = now();
        JsonObject card = new JsonObject();
        card.add("studentid", student.get("studentid"));
        card.add("eduunitid", student.get("eduunitid"));
        card.add("schoolid", student.get("schoolid"));
        card.addProperty("name", text(student, "studentname"));
        card.addProperty("date", now.substring(0, 10));
        card.addProperty("cardTime", now.substring(11, 16));
        card.addProperty("state", 1);
        card.addProperty("takesName", req.param("parentName"));
        card.addProperty("takesPhoto", req.param("photo"));
        card.addProperty("supplement", 1);
        store.insert("stuCards", "id", card);
        return Route.envelope(10000, "成功");
    }

    /** selectParents: the people who bring or fetch a student. */
    public static JsonObject parents(Request req, Store store) {
        JsonObject student = store.first("students", "studentid", req.param("studentid"));
        JsonArray list = new JsonArray();
        if (student != null && student.has("parents")) {
            for (JsonElement parent : student.getAsJsonArray("parents")) {
                JsonObject item = new JsonObject();
                item.addProperty("roleName", text(parent.getAsJsonObject(), "parentname"));
                list.add(item);
            }
        }
        return list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
    }

    // ---- teacher attendance configs

    public static JsonObject teacherConfigs(Request req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject config : rows(store, "teaConfigs", "schoolid", req.param("schoolId"))) {
            JsonObject item = new JsonObject();
            item.add("id", config.get("id"));
            item.addProperty("name", text(config, "name"));
            String range = text(config, "firstbegintime") + "-" + text(config, "firstendtime");
            if (!text(config, "secondbegintime").isEmpty()) {
                range += " " + text(config, "secondbegintime") + "-" + text(config, "secondendtime");
            }
            item.addProperty("attRange", range);
            list.add(item);
        }
        return list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
    }

    public static JsonObject teacherConfig(Request req, Store store) {
        JsonObject config = store.first("teaConfigs", "id", req.param("configId"));
        if (config == null) return Route.envelope(10002, "暂无数据");
        JsonObject data = config.deepCopy();
        JsonArray teachers = new JsonArray();
        for (JsonObject teacher : rows(store, "teachers", "schoolid", text(config, "schoolid"))) {
            if (covers(config, teacher)) {
                JsonObject item = new JsonObject();
                item.add("itemId", teacher.get("teacherid"));
                item.addProperty("name", text(teacher, "name"));
                item.addProperty("photopath", text(teacher, "photopath"));
                teachers.add(item);
            }
        }
        data.add("teachers", teachers);
        return ok(Route.list(data));
    }

    /** A config of the whole school (no group, deptid 0) covers every teacher, a group's the teachers of its departments. */
    static boolean covers(JsonObject config, JsonObject teacher) {
        return !config.has("deptid") || config.get("deptid").getAsInt() <= 0
                || Store.matches(config.get("roleIds"), text(teacher, "deptId"));
    }

    /** The days of the week (1 Monday … 7 Sunday) a teacher works: his department's config's, else the whole school's. */
    static String workDays(Store store, JsonObject teacher) {
        String days = "1,2,3,4,5";
        for (JsonObject config : rows(store, "teaConfigs", "schoolid", text(teacher, "schoolid"))) {
            if (Store.matches(config.get("roleIds"), text(teacher, "deptId"))) return text(config, "dates");
            if (covers(config, teacher)) days = text(config, "dates");
        }
        return days;
    }

    /** Whether the day (yyyy-MM-dd) falls on one of the days of the week. */
    static boolean worksOn(String days, String date) {
        return Arrays.asList(days.split(",")).contains(String.valueOf(LocalDate.parse(date).getDayOfWeek().getValue()));
    }

    public static JsonObject addTeacherConfig(Request req, Store store) {
        JsonObject config = new JsonObject();
        for (String field : new String[]{"schoolid", "roleIds", "dates", "firstbegintime", "firstendtime", "secondbegintime",
                "secondendtime", "belateminutes", "leaveminutes", "addby"}) {
            if (req.params.containsKey(field)) config.add(field, req.params.get(field));
        }
        List<String> names = new ArrayList<>();
        for (JsonObject dept : rows(store, "depts", "schoolid", req.param("schoolid"))) {
            if (Store.matches(config.get("roleIds"), text(dept, "itemId"))) names.add(text(dept, "name"));
        }
        config.addProperty("name", String.join(",", names));
        // The config belongs to its first department, which makes it a group's config.
        if (config.has("roleIds") && config.get("roleIds").isJsonArray() && config.getAsJsonArray("roleIds").size() > 0) {
            config.add("deptid", config.getAsJsonArray("roleIds").get(0));
        }
        config.addProperty("addtime", now());
        store.insert("teaConfigs", "id", config);
        return Route.envelope(10000, "成功");
    }

    // ---- attendance manager: class and teacher statistics, calendars and details of one person

    /** selectStudentAttendanceTj: the classes (eduUnitId -1) or the students of one class. */
    public static JsonObject classAttendance(Request req, Store store) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        String unitId = req.param("eduUnitId");
        JsonArray list = new JsonArray();
        int students = 0, attended = 0;
        if (unitId.isEmpty() || unitId.equals("-1")) {
            String ids = req.param("allEduUnitIds");
            List<JsonObject> units = ids.isEmpty() ? rows(store, "eduunits", "schoolid", req.param("schoolId"))
                    : rows(store, "eduunits", "eduunitid", ids);
            for (JsonObject unit : units) {
                JsonObject stat = studentStat(store, rows(store, "students", "eduunitid", text(unit, "eduunitid")), date);
                JsonObject item = new JsonObject();
                item.add("i_edu_unit_id", unit.get("eduunitid"));
                item.addProperty("v_edu_unit_name", text(unit, "eduunitname"));
                item.addProperty("i_school_id", text(unit, "schoolid"));
                item.addProperty("i_student_count", stat.get("sumNum").getAsString());
                item.addProperty("i_student_atten_count", stat.get("attNum").getAsString());
                students += stat.get("sumNum").getAsInt();
                attended += stat.get("attNum").getAsInt();
                list.add(item);
            }
            JsonObject env = list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
            env.addProperty("i_total_edu_unit_count", String.valueOf(list.size()));
            env.addProperty("i_total_student_count", String.valueOf(students));
            env.addProperty("i_total_student_atten_count", String.valueOf(attended));
            return env;
        }
        for (JsonObject student : rows(store, "students", "eduunitid", unitId)) {
            List<JsonObject> cards = rows(store, "stuCards", "studentid", text(student, "studentid"), "date", date);
            JsonObject item = new JsonObject();
            item.addProperty("i_user_id", text(student, "studentid"));
            item.addProperty("v_real_name", text(student, "studentname"));
            item.addProperty("v_header_image_path", text(student, "photopath"));
            item.addProperty("i_atten_state", cards.isEmpty() ? 0 : 1);
            if (!cards.isEmpty() && cards.get(0).has("supplement")) item.addProperty("v_supplement_content", "手动补签");
            students++;
            if (!cards.isEmpty()) attended++;
            list.add(item);
        }
        JsonObject env = list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
        env.addProperty("i_total_student_count", String.valueOf(students));
        env.addProperty("i_total_student_atten_count", String.valueOf(attended));
        env.addProperty("i_total_student_no_atten_count", String.valueOf(students - attended));
        return env;
    }

    /** saveSupplementInfo: a teacher signs a student in by hand. */
    public static JsonObject supplement(Request req, Store store) {
        JsonObject student = store.first("students", "studentid", req.param("studentId"));
        if (student == null) return Route.envelope(10001, "未找到");
        String time = req.param("cardTime").isEmpty() ? now() : req.param("cardTime");
        JsonObject card = new JsonObject();
        card.add("studentid", student.get("studentid"));
        card.add("eduunitid", student.get("eduunitid"));
        card.add("schoolid", student.get("schoolid"));
        card.addProperty("name", text(student, "studentname"));
        card.addProperty("date", time.substring(0, 10));
        card.addProperty("cardTime", time.length() >= 16 ? time.substring(11, 16) : "");
        card.addProperty("state", 1);
        card.addProperty("supplement", 1);
        card.addProperty("teacherid", req.param("teacherId"));
        store.insert("stuCards", "id", card);
        return Route.envelope(10000, "成功");
    }

    /** selectTeacherAttendanceTjCount: how many teachers came in on a day, and how many due (or on leave) did not. */
    public static JsonObject teacherCount(Request req, Store store) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        int came = 0, total = 0;
        for (JsonObject teacher : rows(store, "teachers", "schoolid", req.param("schoolId"))) {
            String id = text(teacher, "teacherid");
            if (!rows(store, "teaCards", "teacherid", id, "date", date).isEmpty()) came++;
            else if (!worksOn(workDays(store, teacher), date) && rows(store, "attLeaves", "userType", "1", "userId", id, "date", date).isEmpty()) continue;
            total++;
        }
        JsonObject env = Route.envelope(10000, "成功");
        env.addProperty("i_total_teacher_atten_count", String.valueOf(came));
        env.addProperty("i_total_teacher_no_atten_count", String.valueOf(total - came));
        return env;
    }

    /**
     * selectTeacherAttendanceTj: attenType 1 lists the teachers who came in (detail 1 on time, 2
     * late), attenType 2 those who did not (detail 1 no card, 2 on leave); each tab has its count.
     */
    public static JsonObject teacherAttendance(Request req, Store store) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        boolean came = !"2".equals(req.param("attenType"));
        String detail = req.param("attenDetailType").isEmpty() ? "1" : req.param("attenDetailType");
        String[] names = came ? new String[]{"正常", "迟到"} : new String[]{"未打卡", "请假"};
        List<List<JsonObject>> groups = new ArrayList<>();
        groups.add(new ArrayList<JsonObject>());
        groups.add(new ArrayList<JsonObject>());
        for (JsonObject teacher : rows(store, "teachers", "schoolid", req.param("schoolId"))) {
            String id = text(teacher, "teacherid");
            List<JsonObject> cards = rows(store, "teaCards", "teacherid", id, "date", date);
            JsonObject item = new JsonObject();
            item.add("i_user_id", teacher.get("teacherid"));
            item.addProperty("v_real_name", text(teacher, "name"));
            item.addProperty("v_header_image_path", text(teacher, "photopath"));
            if (came && !cards.isEmpty()) {
                boolean normal = "1".equals(text(cards.get(0), "state"));
                item.addProperty("v_card_state", normal ? "打卡正常" : "迟到");
                item.addProperty("i_card_state", text(cards.get(0), "state"));
                groups.get(normal ? 0 : 1).add(item);
            } else if (!came && cards.isEmpty()) {
                boolean leave = !rows(store, "attLeaves", "userType", "1", "userId", id, "date", date).isEmpty();
                if (!leave && !worksOn(workDays(store, teacher), date)) continue;
                item.addProperty("v_card_state", leave ? "请假" : "未打卡");
                groups.get(leave ? 1 : 0).add(item);
            }
        }
        JsonArray tabs = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject tab = new JsonObject();
            tab.addProperty("i_atten_detail_type_id", i + 1);
            tab.addProperty("v_atten_detail_type_name", names[i]);
            tab.addProperty("i_atten_count", groups.get(i).size());
            tabs.add(tab);
        }
        List<JsonObject> shown = groups.get("2".equals(detail) ? 1 : 0);
        JsonObject env = ok(Store.array(shown));
        env.add("teacherAttenTabList", tabs);
        return env;
    }

    /** The month calendar of one student (userType 0) or teacher (1): state 2 came, 5 on leave, 1 absent. */
    public static JsonObject studentStates(Request req, Store store) {
        return states(req, store, "stuCards", "studentid", "0");
    }

    public static JsonObject teacherStates(Request req, Store store) {
        return states(req, store, "teaCards", "teacherid", "1");
    }

    private static JsonObject states(Request req, Store store, String cards, String idField, String userType) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        String id = req.param("userId");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, 1);
        int days = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        JsonArray list = new JsonArray();
        int came = 0, absent = 0;
        for (int day = 1; day <= days; day++) {
            String d = String.format("%s-%02d", date.substring(0, 7), day);
            int state = state(store, cards, idField, userType, id, d);
            if (state == 2) came++;
            if (state == 1) absent++;
            JsonObject item = new JsonObject();
            item.addProperty("v_date", d);
            item.addProperty("i_state", state);
            list.add(item);
        }
        JsonObject env = ok(list);
        env.addProperty("i_user_atten_day_count", String.valueOf(came));
        env.addProperty("i_user_no_atten_day_count", String.valueOf(absent));
        env.add("dateList", list);
        return env;
    }

    /** One day of a student or teacher: 2 came, 5 on leave, 1 absent (a past day due: a teacher the days of his config, children Monday to Friday), else 0. */
    static int state(Store store, String cards, String idField, String userType, String id, String d) {
        if (!rows(store, cards, idField, id, "date", d).isEmpty()) return 2;
        if (!rows(store, "attLeaves", "userType", userType, "userId", id, "date", d).isEmpty()) return 5;
        JsonObject teacher = "1".equals(userType) ? store.first("teachers", "teacherid", id) : null;
        return d.compareTo(today()) < 0 && worksOn(teacher == null ? "1,2,3,4,5" : workDays(store, teacher), d) ? 1 : 0;
    }

    /** The cards of one student or teacher on one day, as shown under the calendar. */
    public static JsonObject studentDetails(Request req, Store store) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        JsonObject student = store.first("students", "studentid", req.param("userId"));
        JsonArray list = new JsonArray();
        for (JsonObject card : rows(store, "stuCards", "studentid", req.param("userId"), "date", date)) {
            JsonObject item = new JsonObject();
            item.addProperty("i_user_id", text(card, "studentid"));
            item.addProperty("v_real_name", student == null ? text(card, "name") : text(student, "studentname"));
            item.addProperty("v_card_time", date + " " + text(card, "cardTime") + ":00");
            item.addProperty("v_card_state", "2".equals(text(card, "state")) ? "离校" : "入校");
            item.addProperty("v_temperature", text(card, "temperature"));
            item.addProperty("v_parent_name", text(card, "takesName"));
            item.addProperty("v_parent_image_path", text(card, "takesPhoto"));
            item.addProperty("v_catch_image_path", text(card, "photo"));
            item.addProperty("i_supplement_tag", card.has("supplement") ? 1 : 0);
            if (card.has("supplement")) item.addProperty("v_supplement_content", "手动补签");
            list.add(item);
        }
        return list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
    }

    public static JsonObject teacherDetails(Request req, Store store) {
        String date = req.param("date").isEmpty() ? today() : req.param("date");
        JsonObject teacher = store.first("teachers", "teacherid", req.param("userId"));
        JsonArray list = new JsonArray();
        for (JsonObject card : rows(store, "teaCards", "teacherid", req.param("userId"), "date", date)) {
            JsonObject item = new JsonObject();
            item.addProperty("i_user_id", text(card, "teacherid"));
            item.addProperty("v_real_name", teacher == null ? "" : text(teacher, "name"));
            item.addProperty("v_card_time", date + " " + text(card, "cardTime") + ":00");
            item.addProperty("v_card_state", "2".equals(text(card, "type")) ? "签退" : "签到");
            list.add(item);
        }
        return list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
    }

    // ---- attendance cards of a user

    public static JsonObject cards(Request req, Store store) {
        String userId = req.param("userId");
        JsonObject env = ok(Store.array(rows(store, "attenCards", "i_user_id", userId)));
        JsonObject teacher = store.first("teachers", "teacherid", userId);
        env.addProperty("i_user_id", userId);
        env.addProperty("v_real_name", teacher == null ? "" : text(teacher, "name"));
        JsonObject photo = store.first("attenCardPhotos", "i_user_id", userId);
        env.addProperty("v_card_photo_path", photo == null ? "" : text(photo, "v_card_photo_path"));
        return env;
    }

    /** saveAttenCardInfo: a card number is bound once only. */
    public static JsonObject addCard(Request req, Store store) {
        if (req.param("v_card_no").isEmpty()) return Route.envelope(10001, "卡号不能为空");
        if (store.first("attenCards", "v_card_no", req.param("v_card_no")) != null) {
            JsonObject env = Route.envelope(10001, "该卡号已被绑定");
            env.addProperty("message", "该卡号已被绑定");
            return env;
        }
        JsonObject card = new JsonObject();
        card.addProperty("i_user_id", req.param("i_user_id"));
        card.addProperty("v_card_no", req.param("v_card_no"));
        store.insert("attenCards", "i_card_id", card);
        return Route.envelope(10000, "成功");
    }

    public static JsonObject cardPhoto(Request req, Store store) {
        JsonObject photo = store.first("attenCardPhotos", "i_user_id", req.param("i_user_id"));
        if (photo == null) {
            photo = new JsonObject();
            photo.addProperty("i_user_id", req.param("i_user_id"));
            store.insert("attenCardPhotos", null, photo);
        }
        photo.addProperty("v_card_photo_path", req.param("v_card_photo_path"));
        return Route.envelope(10000, "成功");
    }

    /** getStuQRCode: the code of a class (type 1) or of the school (type 2) that parents scan. */
    public static JsonObject archivesCode(Request req, Store store) throws Exception {
        JsonObject school = store.first("schools", "schoolid", req.param("schoolId"));
        if (school == null) return Route.envelope(10001, "未找到");
        JsonObject unit = store.first("eduunits", "eduunitid", req.param("eduUnitId"));
        JsonObject code = new JsonObject();
        code.add("schoolId", school.get("schoolid"));
        code.addProperty("schoolName", text(school, "schoolname"));
        code.addProperty("eduUnitId", unit == null ? 0 : unit.get("eduunitid").getAsInt());
        code.addProperty("eduUnitName", unit == null ? "" : text(unit, "eduunitname"));
        code.addProperty("appType", 1);
        String page = "pages/archives/index?schoolId=" + text(school, "schoolid")
                + (unit == null ? "" : "&eduUnitId=" + text(unit, "eduunitid"));
        code.addProperty("xcxWebUrl", page);
        // The QR code of the page's address, made once and kept as a file.
        JsonObject image = store.first("archivesCodes", "xcxWebUrl", page);
        if (image == null) {
            image = new JsonObject();
            image.addProperty("xcxWebUrl", page);
            image.addProperty("qrcodeImgUrl", StubServer.save("archives-code.png", qrCode(page)));
            store.insert("archivesCodes", null, image);
        }
        code.addProperty("qrcodeImgUrl", text(image, "qrcodeImgUrl"));
        return ok(Route.list(code));
    }

    /** A PNG of the QR code of the text (com.google.zxing:core). */
    static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---- school buses: the buses, a trip's cards, make-up sign-ins, end of a trip, positions

    public static JsonObject buses(Request req, Store store) {
        List<JsonObject> buses = rows(store, "buses", "schoolid", req.param("schoolId"));
        JsonObject env = buses.isEmpty() ? Route.envelope(10002, "暂无数据") : ok(Store.array(buses));
        env.addProperty("openBus", buses.isEmpty() ? 0 : 1);
        return env;
    }

    /** addBusScene: the bus sets off to school (scene 1) or home (scene 2); a new trip starts. */
    public static JsonObject startTrip(Request req, Store store) {
        JsonObject bus = store.first("buses", "busID", req.param("busId"));
        if (bus == null) return Route.envelope(10001, "未找到");
        if (bus.has("scene") && bus.get("scene").getAsInt() > 0) return Route.envelope(10001, "校车运行中");
        JsonObject trip = new JsonObject();
        trip.add("busId", bus.get("busID"));
        trip.addProperty("scene", req.param("scene"));
        trip.addProperty("teacherId", req.param("teacherId"));
        trip.addProperty("start", now());
        store.insert("busTrips", "historyId", trip);
        bus.addProperty("scene", Integer.parseInt(req.param("scene")));
        bus.add("historyId", trip.get("historyId"));
        return Route.envelope(10000, "成功");
    }

    private static String tripOf(Request req, Store store) {
        if (!req.param("historyId").isEmpty()) return req.param("historyId");
        JsonObject bus = store.first("buses", "busID", req.param("busId"));
        return bus == null ? "" : text(bus, "historyId");
    }

    /** selectAttInfoByBus: the students carded on the current trip, with their parents. */
    public static JsonObject tripCards(Request req, Store store) {
        JsonArray list = new JsonArray();
        String trip = tripOf(req, store);
        for (JsonObject card : rows(store, "busCards", "historyId", trip)) {
            JsonObject student = store.first("students", "studentid", text(card, "userId"));
            JsonObject item = new JsonObject();
            item.add("userId", card.get("userId"));
            item.addProperty("name", student == null ? "" : text(student, "studentname"));
            item.addProperty("eduUnitName", student == null ? "" : text(student, "eduunitname"));
            item.addProperty("photoPath", text(card, "photo"));
            item.addProperty("cardTime", text(card, "cardTime"));
            item.addProperty("retroactive", card.has("retroactive") ? card.get("retroactive").getAsInt() : 0);
            JsonArray parents = new JsonArray();
            if (student != null && student.has("parents")) {
                for (JsonElement p : student.getAsJsonArray("parents")) {
                    JsonObject parent = new JsonObject();
                    parent.addProperty("text", text(p.getAsJsonObject(), "parentname"));
                    parent.addProperty("value", text(p.getAsJsonObject(), "phone"));
                    parents.add(parent);
                }
            }
            item.add("parents", parents);
            list.add(item);
        }
        JsonObject env = ok(list);
        env.addProperty("total", list.size());
        return env;
    }

    /** selectNotAttUserByBus: the bus's students with no card on the current trip. */
    public static JsonObject tripMissing(Request req, Store store) {
        JsonObject bus = store.first("buses", "busID", req.param("busId"));
        if (bus == null) return Route.envelope(10001, "未找到");
        String trip = text(bus, "historyId");
        JsonArray list = new JsonArray();
        for (JsonElement id : bus.has("studentIds") ? bus.getAsJsonArray("studentIds") : new JsonArray()) {
            if (!rows(store, "busCards", "historyId", trip, "userId", id.getAsString()).isEmpty()) continue;
            JsonObject student = store.first("students", "studentid", id.getAsString());
            if (student == null) continue;
            JsonObject item = new JsonObject();
            item.add("userId", student.get("studentid"));
            item.addProperty("name", text(student, "studentname"));
            item.add("eduUnitId", student.get("eduunitid"));
            item.addProperty("eduUnitName", text(student, "eduunitname"));
            item.addProperty("photoPath", text(student, "photopath"));
            item.addProperty("isChoice", 0);
            list.add(item);
        }
        return list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
    }

    /** retroactiveAtt: students signed on (or off) the bus by the teacher, with a photo. */
    public static JsonObject tripSign(Request req, Store store) {
        JsonElement datas = req.params.get("retroactiveDatas");
        if (datas == null || !datas.isJsonArray() || datas.getAsJsonArray().size() == 0) return Route.envelope(10001, "无补签学生");
        for (JsonElement element : datas.getAsJsonArray()) {
            JsonObject sign = element.getAsJsonObject();
            JsonObject card = new JsonObject();
            card.addProperty("historyId", text(sign, "historyId"));
            card.addProperty("userId", text(sign, "studentid"));
            card.addProperty("state", text(sign, "state"));
            card.addProperty("photo", text(sign, "photo"));
            card.addProperty("operaterId", text(sign, "operaterId"));
            card.addProperty("cardTime", now());
            card.addProperty("retroactive", 1);
            store.insert("busCards", "id", card);
        }
        return Route.envelope(10000, "成功");
    }

    /** endRunBus: the trip is over and the bus waits for the next one. */
    public static JsonObject endTrip(Request req, Store store) {
        JsonObject bus = store.first("buses", "busID", req.param("busId"));
        if (bus == null) return Route.envelope(10001, "未找到");
        JsonObject trip = store.first("busTrips", "historyId", text(bus, "historyId"));
        if (trip != null) {
            trip.addProperty("end", now());
            trip.addProperty("operator", req.param("operator"));
        }
        bus.addProperty("scene", 0);
        bus.remove("historyId");
        return Route.envelope(10000, "成功");
    }

    /** selectBusPostion: the running buses of the school with their positions, and the school's. */
    public static JsonObject positions(Request req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject bus : rows(store, "buses", "schoolid", req.param("schoolId"))) {
            if (bus.has("scene") && bus.get("scene").getAsInt() > 0) list.add(bus);
        }
        JsonObject env = list.size() == 0 ? Route.envelope(10002, "暂无数据") : ok(list);
        JsonObject school = store.first("schools", "schoolid", req.param("schoolId"));
        JsonObject position = store.first("busSchools", "schoolid", req.param("schoolId"));
        if (school != null && position != null) env.addProperty("schoolPosition", text(position, "position"));
        return env;
    }

    /** html/grow/watchHelp.html: how the bracelet is worn, connected and read. */
    public static JsonObject watchHelp(Request req, Store store) {
        return Route.page("手环使用帮助", "<p>打开手机蓝牙，在「我的健康」点「连接手环」，选择扫描到的手环即可连接。</p>"
                + "<p>连接后手环的步数和睡眠自动同步上传，可在运动日记、睡眠日记中查看。</p>"
                + "<p>点「解绑手环」断开连接。</p>");
    }

    /** static/html/bus.html (the login's staticBasePath): 智能校车, opened while the school has not opened it. */
    public static JsonObject busIntro(Request req, Store store) {
        return Route.page("智能校车", "<p>本园尚未开通智能校车。</p><p>开通后，老师在「智能校车」查看学校的校车，发车（上学或放学）后为上车的学生签到，"
                + "到站后结束本趟校车；「校车位置」在地图上显示运行中的校车。</p>");
    }

    /** mobilegrow/toWatchStepIndex.do: the user's uploaded bracelet records, steps and calories. */
    public static JsonObject stepDiary(Request req, Store store) {
        StringBuilder rows = new StringBuilder("<table><tr><th>时间</th><th>步数</th><th>卡路里</th></tr>");
        for (JsonObject data : watchRows(req, store)) {
            rows.append("<tr><td>").append(text(data, "time")).append("</td><td>").append(Community.num(data, "step"))
                    .append("步</td><td>").append(Community.num(data, "kcal")).append("kcal</td></tr>");
        }
        return Route.page("运动日记", rows.append("</table>").toString());
    }

    /** mobilegrow/toWatchSleepIndex.do: the user's uploaded bracelet records, sleep and waking. */
    public static JsonObject sleepDiary(Request req, Store store) {
        StringBuilder rows = new StringBuilder("<table><tr><th>时间</th><th>睡眠</th><th>醒来次数</th></tr>");
        for (JsonObject data : watchRows(req, store)) {
            long minutes = (Community.num(data, "shallowSleepHour") + Community.num(data, "deepSleepHour")) * 60
                    + Community.num(data, "shallowSleepMinute") + Community.num(data, "deepSleepMinute");
            rows.append("<tr><td>").append(text(data, "time")).append("</td><td>").append(minutes / 60).append("小时")
                    .append(minutes % 60).append("分钟</td><td>").append(Community.num(data, "wakeUpNumber")).append("</td></tr>");
        }
        return Route.page("睡眠日记", rows.append("</table>").toString());
    }

    /** The stored records of the user that the page's token names. */
    private static List<JsonObject> watchRows(Request req, Store store) {
        String user = userOf(req.param("token"));
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject data : store.all("watchData")) {
            if (!user.isEmpty() && user.equals(userOf(text(data, "token")))) kept.add(data);
        }
        return kept;
    }

    /** The user (usersid) of a bracelet token (see caller). */
    static String userOf(String token) {
        return caller(token).userid;
    }

    /**
     * The caller (token, user) that a page's token names: the app's Base64 (util.Base64Utils, a space after
     * every 60 characters) of "sys_token=T&sys_id=SCHOOL_USER_1_TEACHER"; in a page's query a '+' arrives as
     * a space too.
     */
    static Request caller(String token) {
        Request caller = new Request("GET", "");
        caller.readToken(new String(Base64.getDecoder().decode(token.replaceAll("(.{60}) ", "$1").replace(' ', '+')), StandardCharsets.UTF_8));
        return caller;
    }

    /** uploadWatchData: the bracelet's health records, kept once per watch and time. */
    public static JsonObject watchData(Request req, Store store) {
        JsonElement datas = req.params.get("datas");
        if (datas == null || !datas.isJsonArray()) return Route.envelope(10001, "无数据");
        for (JsonElement element : datas.getAsJsonArray()) {
            JsonObject data = element.getAsJsonObject().deepCopy();
            if (!rows(store, "watchData", "watchId", text(data, "watchId"), "time", text(data, "time")).isEmpty()) continue;
            data.addProperty("token", req.param("token"));
            store.insert("watchData", "id", data);
        }
        return Route.envelope(10000, "成功");
    }
}
