package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the teaching-plan side of the app's server.
 * <ul>
 * <li>interface/plan/*: term plans ("termPlans": termplanid, schoolid, termname, begindate, enddate),
 * month plans ("monthPlans": monthplanid, schoolid, eduunitid, month) and week plans ("weekPlans":
 * weekplanid, schoolid, eduunitid, begindate, enddate, emphasis); their entries are rows of
 * "planItems" (id, kind term/month/week, owner = the plan's id, typename, content; week entries also
 * date and timerange 1 上午 / 2 下午), answered as the app's TeachManageData.</li>
 * <li>interface/teaching/*: the park's week and month plans, kept per class and week ("feeTime"
 * start至end) or month in the shape the app reads them ("parkWeekPlans", "parkMonthPlans"); plan
 * types are rows of "planTypes" (schoolid, kind 1 week / 3 month, half 1 上午 / 2 下午, typeid, typename).</li>
 * </ul>
 */
public final class Plans {
    private Plans() {
    }

    private static JsonObject answer(List<JsonObject> rows) {
        JsonObject env = Route.envelope(rows.isEmpty() ? 10002 : 10000, rows.isEmpty() ? "暂无数据" : "成功");
        env.add("rtnData", Store.array(rows));
        return env;
    }

    private static long id(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonObject> items(Store store, String kind, String owner) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : store.find("planItems", "owner", owner)) {
            if (kind.equals(Store.text(item.get("kind")))) found.add(item);
        }
        found.sort(Comparator.comparing((JsonObject i) -> Store.text(i.get("date")))
                .thenComparing(i -> Store.text(i.get("timerange")))
                .thenComparingLong(i -> id(Store.text(i.get("id")))));
        return found;
    }

    /**
     * The plan's entries become the sent list: an entry keeps its id when it has one of this plan,
     * the others are new; entries no longer sent are dropped.
     */
    private static void saveItems(Store store, String kind, long owner, JsonElement list) {
        List<JsonObject> old = items(store, kind, String.valueOf(owner));
        List<String> own = new ArrayList<>();
        for (JsonObject item : old) own.add(Store.text(item.get("id")));
        store.rows("planItems").removeAll(old);
        if (list == null || !list.isJsonArray()) return;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject sent = e.getAsJsonObject();
            long itemId = id(Store.text(sent.has("planId") ? sent.get("planId") : sent.get("id")));
            JsonObject row = new JsonObject();
            if (own.contains(String.valueOf(itemId))) row.addProperty("id", itemId);
            row.addProperty("kind", kind);
            row.addProperty("owner", owner);
            row.addProperty("typename", Store.text(sent.get("typename")));
            row.addProperty("content", Store.text(sent.get("content")));
            if (sent.has("date")) row.addProperty("date", Store.text(sent.get("date")));
            if (sent.has("time")) row.addProperty("timerange", Store.text(sent.get("time")));
            store.insert("planItems", "id", row);
            row.add("planId", row.get("id"));
        }
    }

    private static JsonObject findPlan(Store store, String collection, String... fieldValues) {
        for (JsonObject row : store.all(collection)) {
            boolean all = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                all &= Store.text(row.get(fieldValues[i])).equals(fieldValues[i + 1]);
            }
            if (all) return row;
        }
        return null;
    }

    // ---- term plans ----

    /** plan/termPlanList.do: the school's terms, newest first, labelled "begin至end name". */
    public static JsonObject termList(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> terms = store.find("termPlans", "schoolid", req.param("schoolId"));
        terms.sort(Comparator.comparingLong((JsonObject t) -> id(Store.text(t.get("termplanid")))).reversed());
        for (JsonObject term : terms) {
            JsonObject row = new JsonObject();
            row.add("id", term.get("termplanid"));
            row.add("termplanId", term.get("termplanid"));
            row.add("beginDate", term.get("begindate"));
            row.add("endDate", term.get("enddate"));
            row.addProperty("termName", Store.text(term.get("begindate")) + "至" + Store.text(term.get("enddate"))
                    + " " + Store.text(term.get("termname")));
            rows.add(row);
        }
        return answer(rows);
    }

    /** plan/termPlanDetailList.do: the term plan's entries. */
    public static JsonObject termItems(Request req, Store store) {
        return answer(items(store, "term", req.param("termPlanId")));
    }

    /** plan/insertTermPlanMsg.do: a new term plan; one of the same name and dates exists: 10008. */
    public static JsonObject insertTerm(Request req, Store store) {
        if (findPlan(store, "termPlans", "schoolid", req.param("schoolid"), "termname", req.param("termname"),
                "begindate", req.param("begindate")) != null) {
            return Route.envelope(10008, "该学期计划已存在");
        }
        JsonObject term = new JsonObject();
        copy(req, term, "schoolid", "termname", "begindate", "enddate", "addby");
        store.insert("termPlans", "termplanid", term);
        saveItems(store, "term", term.get("termplanid").getAsLong(), req.params.get("termPlanList"));
        return Route.envelope(10000, "添加成功");
    }

    /** plan/updateTermPlanMsg.do: the term plan's name, dates and entries. */
    public static JsonObject updateTerm(Request req, Store store) {
        JsonObject term = store.first("termPlans", "termplanid", req.param("termplanid"));
        if (term == null) return Route.envelope(10001, "学期计划不存在");
        copy(req, term, "termname", "begindate", "enddate");
        saveItems(store, "term", term.get("termplanid").getAsLong(), req.params.get("termPlanList"));
        return Route.envelope(10000, "修改成功");
    }

    // ---- month plans ----

    /** plan/queryMonthTypeList.do: the months the class has a plan for, newest first. */
    public static JsonObject monthList(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> months = store.find("monthPlans", "eduunitid", req.param("eduunitid"));
        months.sort(Comparator.comparing((JsonObject m) -> Store.text(m.get("month"))).reversed());
        for (JsonObject month : months) {
            JsonObject row = new JsonObject();
            row.add("id", month.get("monthplanid"));
            row.add("month", month.get("month"));
            rows.add(row);
        }
        return answer(rows);
    }

    /** plan/queryMonthPlanList.do: the entries of the class's plan for the month. */
    public static JsonObject monthItems(Request req, Store store) {
        JsonObject month = findPlan(store, "monthPlans", "eduunitid", req.param("eduunitid"), "month", req.param("month"));
        return answer(month == null ? new ArrayList<JsonObject>() : items(store, "month", Store.text(month.get("monthplanid"))));
    }

    /** plan/insertMonthPlanMsg.do: a class's plan for a month; the month has one already: 10008. */
    public static JsonObject insertMonth(Request req, Store store) {
        if (req.param("eduunitid").isEmpty()) return Route.envelope(10001, "请选择班级");
        if (findPlan(store, "monthPlans", "eduunitid", req.param("eduunitid"), "month", req.param("month")) != null) {
            return Route.envelope(10008, "该月计划已存在");
        }
        JsonObject month = new JsonObject();
        copy(req, month, "schoolid", "eduunitid", "month", "addby");
        store.insert("monthPlans", "monthplanid", month);
        saveItems(store, "month", month.get("monthplanid").getAsLong(), req.params.get("monthPlanList"));
        return Route.envelope(10000, "添加成功");
    }

    /** plan/updateMonthPlanMsg.do: the entries of the class's plan for the month. */
    public static JsonObject updateMonth(Request req, Store store) {
        JsonObject month = findPlan(store, "monthPlans", "eduunitid", req.param("eduunitid"), "month", req.param("month"));
        if (month == null) return Route.envelope(10001, "月计划不存在");
        saveItems(store, "month", month.get("monthplanid").getAsLong(), req.params.get("monthPlanList"));
        return Route.envelope(10000, "修改成功");
    }

    // ---- week plans ----

    /** plan/queryWeekTypeList.do: the weeks the class has a plan for ("start至end"), newest first. */
    public static JsonObject weekList(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> weeks = store.find("weekPlans", "eduunitid", req.param("eduunitid"));
        weeks.sort(Comparator.comparing((JsonObject w) -> Store.text(w.get("begindate"))).reversed());
        for (JsonObject week : weeks) {
            JsonObject row = new JsonObject();
            row.add("weekplanid", week.get("weekplanid"));
            row.addProperty("weekType", Store.text(week.get("begindate")) + "至" + Store.text(week.get("enddate")));
            rows.add(row);
        }
        return answer(rows);
    }

    /** plan/queryWeekPlan.do and queryWeekPlanDetail.do: the week's emphasis and all its entries. */
    public static JsonObject weekPlan(Request req, Store store) {
        JsonObject week = store.first("weekPlans", "weekplanid", req.param("weekplanid"));
        List<JsonObject> rows = new ArrayList<>();
        if (week != null) {
            JsonObject row = new JsonObject();
            row.add("eduunitId", week.get("eduunitid"));
            row.add("emphasis", week.get("emphasis"));
            row.add("detailList", Store.array(items(store, "week", req.param("weekplanid"))));
            rows.add(row);
        }
        return answer(rows);
    }

    /** plan/queryWeekPlanDetailList.do: the week's entries of one day. */
    public static JsonObject weekDay(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : items(store, "week", req.param("weekplanid"))) {
            if (Store.text(item.get("date")).equals(req.param("datetime"))) rows.add(item);
        }
        return answer(rows);
    }

    /** plan/insertWeekPlanMsg.do: a class's plan for a week; the week has one already: 10008. */
    public static JsonObject insertWeek(Request req, Store store) {
        if (req.param("eduunitId").isEmpty()) return Route.envelope(10001, "请选择班级");
        if (findPlan(store, "weekPlans", "eduunitid", req.param("eduunitId"), "begindate", req.param("beginDate")) != null) {
            return Route.envelope(10008, "该周计划已存在");
        }
        JsonObject week = new JsonObject();
        week.addProperty("schoolid", req.param("schoolId"));
        week.addProperty("eduunitid", req.param("eduunitId"));
        week.addProperty("begindate", req.param("beginDate"));
        week.addProperty("enddate", req.param("endDate"));
        week.addProperty("emphasis", req.param("emphasis"));
        week.addProperty("addby", req.param("addBy"));
        store.insert("weekPlans", "weekplanid", week);
        saveItems(store, "week", week.get("weekplanid").getAsLong(), req.params.get("weekPlanList"));
        return Route.envelope(10000, "添加成功");
    }

    /** plan/updateWeekPlanMsg.do: the week plan's dates, emphasis and entries. */
    public static JsonObject updateWeek(Request req, Store store) {
        JsonObject week = store.first("weekPlans", "weekplanid", req.param("weekplanId"));
        if (week == null) return Route.envelope(10001, "周计划不存在");
        week.addProperty("begindate", req.param("beginDate"));
        week.addProperty("enddate", req.param("endDate"));
        week.addProperty("emphasis", req.param("emphasis"));
        saveItems(store, "week", week.get("weekplanid").getAsLong(), req.params.get("weekPlanList"));
        return Route.envelope(10000, "修改成功");
    }

    private static void copy(Request req, JsonObject row, String... fields) {
        for (String field : fields) row.addProperty(field, req.param(field));
    }

    // ---- the park's teaching management ----

    /** teaching/getPlanType.do: the school's plan types of a kind, morning ones and afternoon ones. */
    public static JsonObject planTypes(Request req, Store store) {
        JsonArray type = new JsonArray();
        JsonArray afterType = new JsonArray();
        for (JsonObject row : store.find("planTypes", "schoolid", req.param("schoolId"))) {
            if (!Store.matches(row.get("kind"), req.param("typeId"))) continue;
            JsonObject bean = new JsonObject();
            bean.add("typeId", row.get("typeid"));
            bean.add("typeName", row.get("typename"));
            ("2".equals(Store.text(row.get("half"))) ? afterType : type).add(bean);
        }
        JsonObject env = Route.envelope(type.size() == 0 ? 10002 : 10000, "成功");
        env.add("type", type);
        env.add("afterType", afterType);
        return env;
    }

    /** teaching/editMonthPlanInfo.do: the class's plan for the month (replaces the one it had). */
    public static JsonObject saveMonth(Request req, Store store) {
        JsonObject old = findPlan(store, "parkMonthPlans", "eduunitid", req.param("eduunitid"), "month", req.param("month"));
        if (old != null) store.rows("parkMonthPlans").remove(old);
        JsonObject plan = new JsonObject();
        copy(req, plan, "schoolid", "eduunitid", "month", "addBy");
        JsonArray details = new JsonArray();
        long next = nextDetailId(store, "parkMonthPlans", "Id");
        if (req.params.get("details") != null && req.params.get("details").isJsonArray()) {
            for (JsonElement e : req.params.get("details").getAsJsonArray()) {
                JsonObject detail = e.getAsJsonObject().deepCopy();
                if (id(Store.text(detail.get("Id"))) == 0) detail.addProperty("Id", next++);
                details.add(detail);
            }
        }
        plan.add("details", details);
        store.insert("parkMonthPlans", null, plan);
        return Route.envelope(10000, "提交成功");
    }

    /**
     * teaching/editWeekPlanInfo.do: the class's plan for the week ("beginTime" start至end), kept as
     * the five days (周一..周五) with their morning entries before their afternoon ones.
     */
    public static JsonObject saveWeek(Request req, Store store) {
        JsonObject old = findPlan(store, "parkWeekPlans", "eduunitid", req.param("eduunitid"), "feeTime", req.param("beginTime"));
        long weekplanid = old != null ? old.get("weekplanid").getAsLong() : store.nextId("parkWeekPlans", "weekplanid");
        if (old != null) store.rows("parkWeekPlans").remove(old);
        JsonObject plan = new JsonObject();
        plan.addProperty("weekplanid", weekplanid);
        copy(req, plan, "schoolid", "eduunitid", "themecontent", "emphasis", "guardian", "addby");
        plan.addProperty("feeTime", req.param("beginTime"));
        String[] days = {"周一", "周二", "周三", "周四", "周五"};
        JsonArray details = new JsonArray();
        long next = nextDetailId(store, "parkWeekPlans", "planid");
        for (int d = 0; d < days.length; d++) {
            JsonArray morning = new JsonArray();
            JsonArray afternoon = new JsonArray();
            JsonElement plans = req.params.get("plans");
            if (plans != null && plans.isJsonArray()) {
                for (JsonElement e : plans.getAsJsonArray()) {
                    JsonObject sent = e.getAsJsonObject();
                    if (!days[d].equals(Store.text(sent.get("week")))) continue;
                    JsonObject detail = new JsonObject();
                    long planid = id(Store.text(sent.get("planid")));
                    detail.addProperty("planid", planid > 0 ? planid : next++);
                    detail.add("timerange", sent.get("timerange"));
                    detail.addProperty("typename", Store.text(sent.get("typeName")));
                    detail.addProperty("content", Store.text(sent.get("content")));
                    ("2".equals(Store.text(sent.get("timerange"))) ? afternoon : morning).add(detail);
                }
            }
            JsonObject day = new JsonObject();
            day.addProperty("weekDate", dayOf(req.param("beginTime"), d));
            day.addProperty("morningCount", morning.size());
            day.addProperty("afterCount", afternoon.size());
            morning.addAll(afternoon);
            day.add("details", morning);
            details.add(day);
        }
        plan.add("details", details);
        store.insert("parkWeekPlans", null, plan);
        return Route.envelope(10000, "提交成功");
    }

    private static long nextDetailId(Store store, String collection, String key) {
        long max = 0;
        for (JsonObject plan : store.all(collection)) {
            for (JsonElement day : plan.getAsJsonArray("details")) {
                JsonObject d = day.getAsJsonObject();
                if (d.has("details")) {
                    for (JsonElement e : d.getAsJsonArray("details")) max = Math.max(max, id(Store.text(e.getAsJsonObject().get(key))));
                } else {
                    max = Math.max(max, id(Store.text(d.get(key))));
                }
            }
        }
        return max + 1;
    }

    /** The date of day d (0 = the first) of a week given as "yyyy-MM-dd至yyyy-MM-dd". */
    private static String dayOf(String range, int d) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(range.split("至")[0].trim()));
            calendar.add(Calendar.DAY_OF_YEAR, d);
            return format.format(calendar.getTime());
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }
}
