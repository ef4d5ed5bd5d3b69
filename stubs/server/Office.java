package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the approval side of the app's server: leave (applyType 1) and fee (applyType 0)
 * applications with their approval steps. An application is a row of "applies" (its list fields and
 * its detail fields); its steps are rows of "approvalSteps" (applyId, approvalerid, status 审批中 /
 * 已同意 / 已拒绝, suggest), the first step being the applicant's own 发起申请. Also the child
 * mall's page, and the finance (charges, expenditures) and health (classes, punch card temperatures) pages.
 */
public final class Office {
    static final String PENDING = "审批中";

    private Office() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static JsonObject step(Store store, String applyId, String teacherId, String status) {
        JsonObject teacher = store.first("teachers", "teacherid", teacherId);
        JsonObject step = new JsonObject();
        step.addProperty("applyId", Long.parseLong(applyId));
        step.addProperty("approvalerid", Long.parseLong(teacherId));
        step.addProperty("name", teacher == null ? "" : Store.text(teacher.get("name")));
        step.addProperty("photoPath", "");
        step.addProperty("status", status);
        step.addProperty("approvaltime", PENDING.equals(status) ? "" : now());
        return store.insert("approvalSteps", "id", step);
    }

    /** approval/saveAttendance.do and saveCharge.do: the form with its one chosen approver. */
    private static JsonObject save(Request req, Store store, int applyType) {
        JsonElement approvers = req.params.get("approvalers");
        String approver = "";
        if (approvers != null && approvers.isJsonArray() && approvers.getAsJsonArray().size() > 0) {
            approver = Store.text(approvers.getAsJsonArray().get(0).getAsJsonObject().get("approvalerid"));
        }
        String applicant = req.param("applyerid");
        if (approver.isEmpty() || applicant.isEmpty()) return Route.envelope(10001, "请选择审批人");
        JsonObject teacher = store.first("teachers", "teacherid", applicant);
        JsonObject apply = new JsonObject();
        long id = store.nextId("applies", "applyId");
        apply.addProperty("applyId", id);
        apply.addProperty("applyid", id);
        apply.addProperty("approvalId", id);
        apply.addProperty("applyType", applyType);
        apply.addProperty("applyerid", Long.parseLong(applicant));
        apply.add("schoolid", req.params.get("schoolid"));
        apply.addProperty("name", teacher == null ? "" : Store.text(teacher.get("name")));
        apply.addProperty("photoPath", "");
        apply.addProperty("applyTime", now());
        apply.addProperty("reason", req.param("reason"));
        apply.addProperty("curStatus", PENDING);
        if (applyType == 1) {
            apply.addProperty("leaveType", Long.parseLong(req.param("leavetype")));
            apply.add("leavetype", req.params.get("leavetype"));
            apply.addProperty("begintime", req.param("attBeginTime"));
            apply.addProperty("endtime", req.param("attEndTime"));
            apply.add("days", req.params.get("days"));
        } else {
            apply.addProperty("leaveType", 0);
            apply.add("applyfee", req.params.get("applyfee"));
            apply.addProperty("expends", req.param("expends"));
        }
        store.insert("applies", "applyId", apply);
        step(store, String.valueOf(id), applicant, "发起申请");
        step(store, String.valueOf(id), approver, PENDING);
        return Route.envelope(10000, "申请成功");
    }

    public static JsonObject saveAttendance(Request req, Store store) {
        return save(req, store, 1);
    }

    public static JsonObject saveCharge(Request req, Store store) {
        return save(req, store, 0);
    }

    /** A list page of applications, as ApprovalData: status is the application's current state. */
    private static JsonObject page(Request req, List<JsonObject> applies) {
        int pageNo = req.param("pageNo").isEmpty() ? 0 : Integer.parseInt(req.param("pageNo"));
        int size = req.param("pageSize").isEmpty() ? 20 : Integer.parseInt(req.param("pageSize"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = pageNo * size; i < applies.size() && i < (pageNo + 1) * size; i++) {
            JsonObject row = applies.get(i).deepCopy();
            row.addProperty("status", Store.text(row.get("curStatus")));
            rows.add(row);
        }
        JsonObject env = Route.envelope(rows.isEmpty() ? 10002 : 10000, rows.isEmpty() ? "暂无数据" : "成功");
        env.add("rtnData", Store.array(rows));
        env.addProperty("total", applies.size());
        return env;
    }

    private static List<JsonObject> byStep(Store store, String teacherId, boolean pending) {
        List<JsonObject> applies = new ArrayList<>();
        for (JsonObject step : store.find("approvalSteps", "approvalerid", teacherId)) {
            String status = Store.text(step.get("status"));
            if ("发起申请".equals(status) || PENDING.equals(status) != pending) continue;
            JsonObject apply = store.first("applies", "applyId", Store.text(step.get("applyId")));
            if (apply != null && !applies.contains(apply)) applies.add(0, apply);
        }
        return applies;
    }

    /** approval/queryNeedMeApp.do: applications waiting for userId (a teacher id). */
    public static JsonObject needMe(Request req, Store store) {
        return page(req, byStep(store, req.param("userId"), true));
    }

    /** approval/queryAlrApp.do: applications userId has approved or refused. */
    public static JsonObject already(Request req, Store store) {
        return page(req, byStep(store, req.param("userId"), false));
    }

    /** approval/queryMyApp.do: applications userId has made. */
    public static JsonObject mine(Request req, Store store) {
        List<JsonObject> applies = new ArrayList<>();
        for (JsonObject apply : store.find("applies", "applyerid", req.param("userId"))) applies.add(0, apply);
        return page(req, applies);
    }

    /** approval/getApplyAttendance.do and getApplyCharge.do: the application with its steps. */
    public static JsonObject detail(Request req, Store store) {
        JsonObject apply = store.first("applies", "applyId", req.param("applyId"));
        List<JsonObject> rows = new ArrayList<>();
        if (apply != null) {
            JsonObject row = apply.deepCopy();
            row.add("status", Store.array(store.find("approvalSteps", "applyId", req.param("applyId"))));
            rows.add(row);
        }
        JsonObject env = Route.envelope(rows.isEmpty() ? 10002 : 10000, rows.isEmpty() ? "暂无数据" : "成功");
        env.add("rtnData", Store.array(rows));
        return env;
    }

    /** approval/delAttendance.do and delCharge.do: removes the application and its steps. */
    public static JsonObject delete(Request req, Store store) {
        JsonObject apply = store.first("applies", "applyId", req.param("applyId"));
        if (apply == null) return Route.envelope(10001, "删除失败");
        store.rows("applies").remove(apply);
        store.rows("approvalSteps").removeAll(store.find("approvalSteps", "applyId", req.param("applyId")));
        return Route.envelope(10000, "删除成功");
    }

    /**
     * approval/approvalApply.do: applyid, and the body's result (1 agree, 2 refuse), suggest, id (the
     * step) and, on agreeing, approvalerid of a next approver. The pending step is closed; a next
     * approver gets a new pending step, else the application takes the step's outcome; an agreed leave
     * puts its applier on leave (attLeaves) each day from its begintime to its endtime.
     */
    public static JsonObject approve(Request req, Store store) {
        String applyId = req.param("applyid");
        JsonObject apply = store.first("applies", "applyId", applyId);
        if (apply == null) return Route.envelope(10001, "审批失败");
        JsonObject step = null;
        for (JsonObject s : store.find("approvalSteps", "applyId", applyId)) {
            if (PENDING.equals(Store.text(s.get("status")))
                    && (step == null || Store.text(s.get("id")).equals(req.param("id")))) step = s;
        }
        if (step == null) return Route.envelope(10001, "审批失败");
        String outcome = "1".equals(req.param("result")) ? "已同意" : "已拒绝";
        step.addProperty("status", outcome);
        step.addProperty("suggest", req.param("suggest"));
        step.addProperty("approvaltime", now());
        String next = req.param("approvalerid");
        if ("已同意".equals(outcome) && !next.isEmpty() && !"0".equals(next)) {
            step(store, applyId, next, PENDING);
        } else {
            apply.addProperty("curStatus", outcome);
            if ("已同意".equals(outcome) && Store.matches(apply.get("applyType"), "1")) {
                LocalDate end = LocalDate.parse(Store.text(apply.get("endtime")).substring(0, 10));
                for (LocalDate d = LocalDate.parse(Store.text(apply.get("begintime")).substring(0, 10)); !d.isAfter(end); d = d.plusDays(1)) {
                    JsonObject leave = new JsonObject();
                    leave.addProperty("userType", 1);
                    leave.add("userId", apply.get("applyerid"));
                    leave.addProperty("date", d.toString());
                    store.insert("attLeaves", null, leave);
                }
            }
        }
        return Route.envelope(10000, "审批成功");
    }

    /** finance/batchInsertCharge.do: a JSON list of charges (one a fee item of a student), each stored in charges. */
    public static JsonObject charges(Request req, Store store) {
        JsonElement body = req.params.get("body");
        if (body == null || !body.isJsonArray() || body.getAsJsonArray().size() == 0) return Route.envelope(10001, "提交失败");
        for (JsonElement charge : body.getAsJsonArray()) store.insert("charges", "chargeid", charge.getAsJsonObject());
        return Route.envelope(10000, "提交成功");
    }

    /**
     * feedMedicineManager/updateFeedStatusbyApplyId.do (applyId), updateFeedStatusbyUnitId.do (eduUnitId, a comma list):
     * the requests not yet given (takeStatus 0) are marked given (1) by operator, a teacher id, with the teacher's name
     * and phone (operatorName, operatorPhone: the detail's 喂药老师); those given before keep their operator.
     */
    public static JsonObject feedTaken(Request req, Store store) {
        List<JsonObject> rows = req.param("applyId").isEmpty() ? store.find("feedMedicines", "eduUnitID", req.param("eduUnitId"))
                : store.find("feedMedicines", "applyID", req.param("applyId"));
        JsonObject teacher = store.first("teachers", "teacherid", req.param("operator"));
        for (JsonObject row : rows) {
            if (Store.matches(row.get("takeStatus"), "1")) continue;
            row.add("operator", Store.value(req.param("operator")));
            row.addProperty("operatorName", teacher == null ? "" : Store.text(teacher.get("name")));
            row.addProperty("operatorPhone", teacher == null ? "" : Store.text(teacher.get("phone")));
            row.addProperty("takeStatus", 1);
        }
        return rows.isEmpty() ? Route.envelope(10001, "未找到") : Route.envelope(10000, "成功");
    }

    /**
     * The bills of a school's education payments (eduBills) that a list type asks for: "0" unpaid,
     * "1"/"3" paid online/offline today, "5"/"7" paid online/offline this month.
     */
    private static List<JsonObject> bills(Store store, String schoolId, String type) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject bill : store.find("eduBills", "schoolId", schoolId)) {
            boolean paid = "1".equals(Store.text(bill.get("isPay")));
            String payDay = Store.text(bill.get("paytime"));
            boolean online = "online".equals(Store.text(bill.get("payWay")));
            boolean match;
            switch (type) {
                case "0": match = !paid; break;
                case "1": match = paid && online && payDay.equals(today); break;
                case "3": match = paid && !online && payDay.equals(today); break;
                case "5": match = paid && online && payDay.startsWith(today.substring(0, 7)); break;
                case "7": match = paid && !online && payDay.startsWith(today.substring(0, 7)); break;
                default: match = false;
            }
            if (match) rows.add(bill);
        }
        return rows;
    }

    private static String sum(List<JsonObject> rows) {
        double total = 0;
        for (JsonObject row : rows) total += row.get("fee").getAsDouble();
        return String.format(Locale.US, "%.2f", total);
    }

    /** finance/queryEduPay.do: the school's totals (today and this month, online and offline; unpaid). */
    public static JsonObject eduPayTotals(Request req, Store store) {
        String school = req.param("schoolid");
        JsonObject env = Route.envelope(10000, "成功");
        env.addProperty("onlineDay", sum(bills(store, school, "1")));
        env.addProperty("underlineDay", sum(bills(store, school, "3")));
        env.addProperty("onlineMonth", sum(bills(store, school, "5")));
        env.addProperty("underlineMonth", sum(bills(store, school, "7")));
        env.addProperty("notPays", sum(bills(store, school, "0")));
        return env;
    }

    /** finance/queryEduChargeInfo.do: a page (page from 0, size) of a list type's bills, stuName narrowing by student, with totalFee. */
    public static JsonObject eduBillList(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject bill : bills(store, req.param("schoolId"), req.param("type"))) {
            if (Store.text(bill.get("studentname")).contains(req.param("stuName"))) rows.add(bill);
        }
        int page = req.param("page").isEmpty() ? 0 : Integer.parseInt(req.param("page"));
        int size = req.param("size").isEmpty() ? 20 : Integer.parseInt(req.param("size"));
        List<JsonObject> shown = rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size));
        JsonObject env = Route.envelope(shown.isEmpty() ? 10002 : 10000, shown.isEmpty() ? "暂无数据" : "成功");
        env.add("rtnData", Store.array(shown));
        env.addProperty("total", rows.size());
        env.addProperty("totalFee", sum(rows));
        return env;
    }

    /** finance/chargingFee.do: reminds a bill's parents to pay; the bill is marked reminded today. */
    public static JsonObject remindFee(Request req, Store store) {
        JsonObject bill = store.first("eduBills", "billId", req.param("billId"));
        if (bill == null) return Route.envelope(10001, "催费失败");
        bill.addProperty("isChargingFee", 1);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("billId", req.param("billId"));
        reminder.addProperty("studentid", req.param("studentid"));
        reminder.addProperty("teacherId", req.param("teacherId"));
        store.insert("feeReminders", "id", reminder);
        return Route.envelope(10000, "催费成功");
    }

    /** The rows of a school's collection (charges, expenditures) whose feetime falls in begintime..endtime (yyyy-MM-dd or yyyyMMdd). */
    private static List<JsonObject> period(Request req, Store store, String collection) {
        String begin = req.param("begintime").replace("-", ""), end = req.param("endtime").replace("-", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.find(collection, "schoolid", req.param("schoolid"))) {
            String day = Store.text(row.get("feetime")).replace("-", "");
            day = day.substring(0, Math.min(8, day.length()));
            if (day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) rows.add(row);
        }
        return rows;
    }

    /** The page's toIndex (the screen's back): the index page closes the screen, another page goes back to the index. */
    private static String toIndex(String index, String query) {
        return "<script>function toIndex(a,b,c){if(location.pathname.indexOf('" + index + "')>=0)finish.moduleClick();"
                + "else location.href='" + index + "?" + query + ";}</script>";
    }

    private static final String FINANCE_BACK = toIndex("/EducationInformation/finance/index.do", "schoolid='+a+'&begintime='+b+'&endtime='+c");
    private static final String HEALTH_BACK = toIndex("/EducationInformation/health/index.do", "schoolid='+a+'&roleId='+b");

    /** finance/index.do: the period's income (charges) and expenditure totals, each opening its list. */
    public static JsonObject finance(Request req, Store store) {
        String query = "?schoolid=" + req.param("schoolid") + "&begintime=" + req.param("begintime") + "&endtime=" + req.param("endtime");
        return Route.page("财务", "<p><a href=\"/EducationInformation/finance/income.do" + query + "\">收入合计 " + sum(period(req, store, "charges"))
                + "</a></p><p><a href=\"/EducationInformation/finance/expenditure.do" + query + "\">支出合计 " + sum(period(req, store, "expenditures"))
                + "</a></p>" + FINANCE_BACK);
    }

    /** finance/income.do: the period's charges (day, child, fee item, fee) with their total. */
    public static JsonObject income(Request req, Store store) {
        List<JsonObject> charges = period(req, store, "charges");
        StringBuilder rows = new StringBuilder("<table><tr><th>日期</th><th>幼儿</th><th>项目</th><th>金额</th></tr>");
        for (JsonObject charge : charges) {
            JsonObject type = store.first("feeTypes", "feetypeid", Store.text(charge.get("feetype")));
            rows.append("<tr><td>").append(Store.text(charge.get("feetime"))).append("</td><td>").append(Store.text(charge.get("studentname")))
                    .append("</td><td>").append(type == null ? "" : Store.text(type.get("feename"))).append("</td><td>")
                    .append(Store.text(charge.get("fee"))).append("</td></tr>");
        }
        return Route.page("收入", rows.append("</table><p>合计 ").append(sum(charges)).append("</p>")
                .append(FINANCE_BACK).toString());
    }

    /** finance/expenditure.do: the period's expenditures (day, item, fee, note) with their total. */
    public static JsonObject expenditure(Request req, Store store) {
        List<JsonObject> expenditures = period(req, store, "expenditures");
        StringBuilder rows = new StringBuilder("<table><tr><th>日期</th><th>项目</th><th>金额</th><th>说明</th></tr>");
        for (JsonObject expenditure : expenditures) {
            rows.append("<tr><td>").append(Store.text(expenditure.get("feetime"))).append("</td><td>").append(Store.text(expenditure.get("expends")))
                    .append("</td><td>").append(Store.text(expenditure.get("fee"))).append("</td><td>")
                    .append(Store.text(expenditure.get("desc"))).append("</td></tr>");
        }
        return Route.page("支出", rows.append("</table><p>合计 ").append(sum(expenditures)).append("</p>")
                .append(FINANCE_BACK).toString());
    }

    /** health/index.do: the school's classes, each opening its morning check page through the screen's request.moduleClick. */
    public static JsonObject health(Request req, Store store) {
        StringBuilder list = new StringBuilder("<ul>");
        for (JsonObject unit : store.find("eduunits", "schoolid", req.param("schoolid"))) {
            String name = Store.text(unit.get("eduunitname"));
            list.append("<li onclick=\"request.moduleClick('/EducationInformation/health/morningCheck.do?eduunitid=','").append(name)
                    .append("',").append(Store.text(unit.get("eduunitid"))).append(",'')\">").append(name).append("</li>");
        }
        return Route.page("卫生保健", list.append("</ul>").append(HEALTH_BACK).toString());
    }

    /** health/morningCheck.do: eduunitid; each child of the class with the temperature of its latest punch card that has one. */
    public static JsonObject morningCheck(Request req, Store store) {
        JsonObject unit = store.first("eduunits", "eduunitid", req.param("eduunitid"));
        StringBuilder rows = new StringBuilder("<table><tr><th>幼儿</th><th>体温</th><th>时间</th></tr>");
        for (JsonObject student : store.find("students", "eduunitid", req.param("eduunitid"))) {
            String time = "", temperature = "暂无";
            for (JsonObject card : Attendance.rows(store, "stuCards", "studentid", Store.text(student.get("studentid")))) {
                String when = Store.text(card.get("date")) + " " + Store.text(card.get("cardTime"));
                if (!Store.text(card.get("temperature")).isEmpty() && when.compareTo(time) > 0) {
                    time = when;
                    temperature = Store.text(card.get("temperature"));
                }
            }
            rows.append("<tr><td>").append(Store.text(student.get("studentname"))).append("</td><td>").append(temperature)
                    .append("</td><td>").append(time).append("</td></tr>");
        }
        return Route.page((unit == null ? "" : Store.text(unit.get("eduunitname"))) + "晨检", rows.append("</table>")
                .append(HEALTH_BACK).toString());
    }

    /** shop/index.jhtml: the child mall's page for the user whose login token the token param carries (Attendance.caller). */
    public static JsonObject mall(Request req, Store store) {
        JsonObject user = store.first("users", "token", Attendance.caller(req.param("token")).token);
        return Route.page("亲子商城", user == null ? "<p>请先登录</p>" : "<p>" + Store.text(user.get("nickName")) + "，欢迎光临亲子商城</p>");
    }

    /** static/html/finance_teacher_help.html (the login's staticBasePath): 缴费帮助 of the 园所缴费 screen. */
    public static JsonObject payHelp(Request req, Store store) {
        return Route.page("缴费帮助", "<p>今日/本月在线收费：家长在手机上缴纳的费用合计；今日/本月线下收费：园所登记的现金等线下收费合计。</p>"
                + "<p>待缴费：尚未缴费的账单，点开列表可「催缴」提醒家长；按幼儿姓名搜索可查看账单的收费项目。</p>");
    }

    /** static/html/finance_teacher_open.html: 教育缴费, opened while the school has not opened it (valiBusOpenBySchool value not 1). */
    public static JsonObject payOpen(Request req, Store store) {
        return Route.page("教育缴费", "<p>本园尚未开通教育缴费。</p><p>开通后，家长可在手机上缴纳园所费用，老师在「园所缴费」查看收费合计和待缴费的幼儿。</p>");
    }

    /** The titles the app gives the pages of the token's user (userPage), by path. */
    private static final Map<String, String> USER_PAGES = new HashMap<>();

    static {
        USER_PAGES.put("/share/tyyaq/pages/index/index", "安全平台");
        USER_PAGES.put("/share/tyyaq/pages/safetyReport/safetyReport", "近七天上报数据");
        USER_PAGES.put("/share/tyyjz/pages/yzkb/index", "园长看板");
        USER_PAGES.put("/share/jkdk-ls/pages/index/index", "健康打卡");
        USER_PAGES.put("/share/tyxyweb/pages/index/index", "线上云大学");
        USER_PAGES.put("/EducationInformation/shop/toMyCoupon.jhtml", "优惠券");
        USER_PAGES.put("/EducationInformation/shop/getMyOrderList.jhtml", "我的订单");
    }

    /**
     * A page of the token's user (Attendance.caller), titled as the app opens it: the user and the school the token names;
     * the coupon page lists the user's coupons ("coupons").
     */
    public static JsonObject userPage(Request req, Store store) {
        Request caller = Attendance.caller(req.param("token"));
        JsonObject user = store.first("users", "token", caller.token);
        JsonObject school = store.first("schools", "schoolid", caller.schoolid);
        StringBuilder coupons = new StringBuilder();
        if (user != null && req.path.endsWith("toMyCoupon.jhtml")) {
            coupons.append("<ul>");
            for (JsonObject coupon : store.find("coupons", "usersid", Store.text(user.get("usersid")))) {
                coupons.append("<li>").append(Store.text(coupon.get("name"))).append("（有效期至").append(Store.text(coupon.get("endTime"))).append("）</li>");
            }
            coupons.append("</ul>");
        }
        return Route.page(USER_PAGES.get(req.path), user == null ? "<p>请先登录</p>" : "<p>" + Store.text(user.get("nickName"))
                + "（" + (school == null ? "" : Store.text(school.get("schoolname"))) + "）</p>" + coupons);
    }
}
