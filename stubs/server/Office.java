package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the approval side of the app's server: leave (applyType 1) and fee (applyType 0)
 * applications with their approval steps. An application is a row of "applies" (its list fields and
 * its detail fields); its steps are rows of "approvalSteps" (applyId, approvalerid, status 审批中 /
 * 已同意 / 已拒绝, suggest), the first step being the applicant's own 发起申请. Also the child
 * mall's page.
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
     * approver gets a new pending step, else the application takes the step's outcome.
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

    /** shop/index.jhtml: the child mall's page for the user whose login token the token param carries (Attendance.caller). */
    public static JsonObject mall(Request req, Store store) {
        JsonObject user = store.first("users", "token", Attendance.caller(req.param("token")).token);
        return Route.page("亲子商城", user == null ? "<p>请先登录</p>" : "<p>" + Store.text(user.get("nickName")) + "，欢迎光临亲子商城</p>");
    }
}
