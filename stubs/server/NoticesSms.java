package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the notice side of the app's server. A notice is a row of
 * "notices" (NoticeItemData's fields plus schoolid, senderid, sendList); saving one resolves its
 * sendList (type 6 a department's teachers, type 5 a class's students) into "receivers", and a
 * teacher who opened it is kept in its "readers".
 */
public final class NoticesSms {
    private NoticesSms() {
    }

    /** notice/saveNotice.do: NoticeForm (title, content, schoolid, senderid, senderName, sendList, files, deviceShow). */
    public static JsonObject saveNotice(Request req, Store store) {
        JsonObject notice = new JsonObject();
        for (String field : new String[]{"title", "content", "schoolid", "senderid", "senderName", "senderrole", "platform", "deviceShow"}) {
            if (req.params.containsKey(field)) notice.add(field, req.params.get(field));
        }
        notice.add("files", req.params.containsKey("files") ? req.params.get("files") : new JsonArray());
        JsonArray sendList = req.params.containsKey("sendList") && req.params.get("sendList").isJsonArray()
                ? req.params.get("sendList").getAsJsonArray() : new JsonArray();
        JsonArray receivers = new JsonArray();
        for (JsonElement item : sendList) {
            String itemId = Store.text(item.getAsJsonObject().get("itemId"));
            String type = Store.text(item.getAsJsonObject().get("type"));
            if ("6".equals(type)) {
                for (JsonObject teacher : store.find("teachers", "deptId", itemId)) {
                    if (Store.matches(teacher.get("schoolid"), req.param("schoolid"))) receivers.add(receiver(teacher.get("teacherid"), teacher.get("name"), 6));
                }
            } else if ("5".equals(type)) {
                for (JsonObject student : store.find("students", "eduunitid", itemId)) {
                    receivers.add(receiver(student.get("studentid"), student.get("studentname"), 5));
                }
            }
        }
        if (receivers.size() == 0) return Route.envelope(10001, "发送范围为空");
        JsonObject sender = store.first("teachers", "teacherid", req.param("senderid"));
        if (sender != null) notice.addProperty("senderPhoto", Store.text(sender.get("photo")));
        notice.add("sendList", sendList);
        notice.add("receivers", receivers);
        notice.add("readers", new JsonArray());
        notice.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.insert("notices", "noticeid", notice);
        return Route.envelope(10000, "成功");
    }

    /** notice/queryNoticeList.do: the notices a teacher (userId) received, newest first, with its read flag. */
    public static JsonObject receivedNotices(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject notice : store.all("notices")) {
            if (teacherIds(notice.get("receivers")).contains(req.param("userId"))) {
                JsonObject row = notice.deepCopy();
                row.addProperty("read", Store.matches(notice.get("readers"), req.param("userId")) ? 1 : 0);
                rows.add(0, row);
            }
        }
        return page(rows, req);
    }

    /** notice/viewNotice.do: noticeid, userId: the teacher has read the notice. */
    public static JsonObject viewNotice(Request req, Store store) {
        JsonObject notice = store.first("notices", "noticeid", req.param("noticeid"));
        if (notice == null) return Route.envelope(10001, "通知不存在");
        synchronized (store) {
            if (!Store.matches(notice.get("readers"), req.param("userId"))) notice.getAsJsonArray("readers").add(Store.value(req.param("userId")));
        }
        return Route.envelope(10000, "成功");
    }

    /** notice/getReceiveObjs.do: noticeid: its receivers (AddressListItemData), paged by pageNo (from 0) and pageSize. */
    public static JsonObject receiveObjects(Request req, Store store) {
        JsonObject notice = store.first("notices", "noticeid", req.param("noticeid"));
        List<JsonObject> rows = new ArrayList<>();
        if (notice != null) {
            for (JsonElement receiver : notice.getAsJsonArray("receivers")) rows.add(receiver.getAsJsonObject());
        }
        return page(rows, req);
    }

    /**
     * addressList/queryTeaAddList.do: itemId and type of a group: type 3 a school (its departments,
     * type 4), type 4 a department (its teachers, type 6), as AddressListItemData.
     */
    public static JsonObject teacherAddressList(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        if ("3".equals(req.param("type"))) {
            for (JsonObject dept : store.find("depts", "schoolid", req.param("itemId"))) {
                rows.add(item(dept.get("itemId"), dept.get("name"), 4));
            }
        } else if ("4".equals(req.param("type"))) {
            for (JsonObject teacher : store.find("teachers", "deptId", req.param("itemId"))) {
                if (req.param("schoolId").isEmpty() || Store.matches(teacher.get("schoolid"), req.param("schoolId"))) {
                    JsonObject row = item(teacher.get("teacherid"), teacher.get("name"), 6);
                    row.add("phone", teacher.get("phone"));
                    rows.add(row);
                }
            }
        }
        return page(rows, req);
    }

    /**
     * addressList/queryStuAddList.do: itemId and type of a group: type 3 a school (its classes,
     * type 5), type 5 a class (its students), as AddressListItemData.
     */
    public static JsonObject studentAddressList(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        if ("3".equals(req.param("type"))) {
            for (JsonObject unit : store.find("eduunits", "schoolid", req.param("itemId"))) {
                rows.add(item(unit.get("eduunitid"), unit.get("eduunitname"), 5));
            }
        } else if ("5".equals(req.param("type"))) {
            for (JsonObject student : store.find("students", "eduunitid", req.param("itemId"))) {
                JsonObject row = item(student.get("studentid"), student.get("studentname"), 0);
                row.remove("type");
                row.add("classId", student.get("eduunitid"));
                row.add("className", student.get("eduunitname"));
                row.add("phone", ContactsMessagesMine.parentPhone(student));
                rows.add(row);
            }
        }
        return page(rows, req);
    }

    private static JsonObject item(JsonElement id, JsonElement name, int type) {
        JsonObject row = new JsonObject();
        row.add("itemId", id);
        row.add("name", name);
        row.addProperty("type", type);
        return row;
    }

    /**
     * safetyMode/getSafetySate.do: schoolId: the report-peace device settings (ReportPeaceData):
     * modeState (1 safety mode, 2 free) from "safetyStates", imgState from the state saved with the
     * school's first report image (as ReportImageActivity reads it), announcementState from the
     * school's announcement.
     */
    public static JsonObject safetyState(Request req, Store store) {
        JsonObject state = store.first("safetyStates", "schoolId", req.param("schoolId"));
        JsonObject notice = store.first("safetyAnnouncements", "schoolId", req.param("schoolId"));
        JsonObject image = store.first("safetyImages", "schoolId", req.param("schoolId"));
        JsonObject env = Route.envelope(state == null ? 10002 : 10000, "成功");
        env.add("modeState", state == null ? Store.value("2") : state.get("modeState"));
        env.add("imgState", image == null ? Store.value("0") : image.get("state"));
        env.add("announcementState", notice == null ? Store.value("0") : notice.get("state"));
        return env;
    }

    /** safetyMode/updateSafetyAnnouncement.do: schoolId, state, contentType, contentText or photoPath: saves the school's announcement. */
    public static JsonObject saveAnnouncement(Request req, Store store) {
        synchronized (store) {
            JsonObject notice = store.first("safetyAnnouncements", "schoolId", req.param("schoolId"));
            if (notice == null) notice = store.insert("safetyAnnouncements", "id", new JsonObject());
            for (String field : req.params.keySet()) notice.add(field, req.params.get(field));
        }
        return Route.envelope(10000, "成功");
    }


    /**
     * sms/publicSmsNotice.do: RelaseSmsBean (content, type, schoolId, userId, name, eduUnitIdStr,
     * depIdStr, teachers, students, tape, tapeTime, photos, timing, timingTime): stored as an SMS notice
     * (SmsNoticeBean's fields) of the classes and departments it names; the tape is its first res
     * (resType 3), with the uploaded file's URL and its length in seconds as thumbpath; the photos follow,
     * each with its uploaded file's URL (name) as path, which the detail shows. What it was sent
     * to is stored beside it (see sendTo): the departments and classes it names, and the staff and
     * children chosen one by one (the app puts the children's ids among the classes' too) under theirs.
     */
    public static JsonObject publishSms(Request req, Store store) {
        if (req.param("content").trim().isEmpty() && req.param("tape").isEmpty()) return Route.envelope(10001, "内容不能为空");
        JsonObject sms = new JsonObject();
        sms.add("schoolid", Store.value(req.param("schoolId")));
        sms.add("type", Store.value(req.param("type")));
        sms.add("senderId", Store.value(req.param("userId")));
        sms.add("sender", Store.value(req.param("name")));
        sms.addProperty("senderPhoto", "");
        sms.add("content", Store.value(req.param("content")));
        sms.addProperty("stime", "1".equals(req.param("timing")) ? req.param("timingTime")
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sms.addProperty("isTiming", "1".equals(req.param("timing")) ? 1 : 0);
        sms.add("eduunitids", ids(req.param("eduUnitIdStr")));
        sms.add("deptIds", ids(req.param("depIdStr")));
        JsonArray res = new JsonArray();
        if (!req.param("tape").isEmpty()) {
            JsonObject record = new JsonObject();
            record.add("path", req.params.get("tape"));
            record.addProperty("thumbpath", req.param("tapeTime"));
            record.addProperty("resType", 3);
            res.add(record);
        }
        for (JsonElement photo : list(req, "photos")) {
            photo.getAsJsonObject().add("path", photo.getAsJsonObject().get("name"));
            res.add(photo);
        }
        sms.add("res", res);
        synchronized (store) {
            sms.addProperty("isSms", store.nextId("smsNotices", "dynamicid"));
            store.insert("smsNotices", "dynamicid", sms);
        }
        List<String> children = new ArrayList<>();
        for (JsonElement child : list(req, "students")) children.add(Store.text(child.getAsJsonObject().get("userId")));
        for (String id : req.param("depIdStr").split(",")) {
            JsonObject dept = store.first("depts", "itemId", id.trim());
            if (dept != null) sendTo(store, sms, 0, dept.get("itemId"), dept.get("name"), staff(store, id.trim(), req.param("schoolId")));
        }
        for (String id : req.param("eduUnitIdStr").split(",")) {
            JsonObject unit = children.contains(id.trim()) ? null : store.first("eduunits", "eduunitid", id.trim());
            if (unit != null) sendTo(store, sms, 1, unit.get("eduunitid"), unit.get("eduunitname"), store.find("students", "eduunitid", id.trim()));
        }
        for (JsonElement chosen : list(req, "teachers")) {
            JsonObject teacher = store.first("teachers", "teacherid", Store.text(chosen.getAsJsonObject().get("userId")));
            JsonObject dept = teacher == null ? null : store.first("depts", "itemId", Store.text(teacher.get("deptId")));
            if (dept != null) sendTo(store, sms, 0, dept.get("itemId"), dept.get("name"), java.util.Collections.singletonList(teacher));
        }
        for (String id : children) {
            JsonObject child = store.first("students", "studentid", id);
            if (child != null) sendTo(store, sms, 1, child.get("eduunitid"), child.get("eduunitname"), java.util.Collections.singletonList(child));
        }
        return Route.envelope(10000, "发布成功");
    }

    /** sms/deleteSmsNotice.do, sms/cancelTimingSms.do: dynamicId: the SMS notice goes, with what it was sent to (see sendTo). */
    public static JsonObject deleteSms(Request req, Store store) {
        List<JsonObject> notices = store.find("smsNotices", "dynamicid", req.param("dynamicId"));
        synchronized (store) {
            for (JsonObject sms : notices) {
                store.rows("smsNotices").remove(sms);
                store.rows("smsSendObjects").removeAll(store.find("smsSendObjects", "dynamicid", Store.text(sms.get("dynamicid"))));
                store.rows("smsObjUsers").removeAll(store.find("smsObjUsers", "dynamicid", Store.text(sms.get("dynamicid"))));
                store.rows("smsReceivers").removeAll(store.find("smsReceivers", "smssendid", Store.text(sms.get("isSms"))));
            }
        }
        return notices.isEmpty() ? Route.envelope(10001, "未找到") : Route.envelope(10000, "成功");
    }

    private static JsonArray list(Request req, String name) {
        JsonElement list = req.params.get(name);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> staff(Store store, String deptId, String schoolId) {
        List<JsonObject> staff = new ArrayList<>();
        for (JsonObject teacher : store.find("teachers", "deptId", deptId)) {
            if (Store.matches(teacher.get("schoolid"), schoolId)) staff.add(teacher);
        }
        return staff;
    }

    /**
     * What an SMS notice was sent to: a department (type 0) or a class (1) as one of its send objects (smsSendObjects,
     * once), with the people in it it went to (smsObjUsers: the staff, or the children) and their phones
     * (smsReceivers: the staff's, the children's parents').
     */
    private static void sendTo(Store store, JsonObject sms, int type, JsonElement objId, JsonElement objName, List<JsonObject> people) {
        JsonElement id = sms.get("dynamicid");
        boolean listed = false;
        for (JsonObject object : store.find("smsSendObjects", "dynamicid", Store.text(id))) {
            listed |= Store.matches(object.get("objId"), Store.text(objId)) && Store.matches(object.get("type"), String.valueOf(type));
        }
        if (!listed) {
            JsonObject object = new JsonObject();
            object.add("dynamicid", id);
            object.addProperty("objId", Store.text(objId));
            object.add("objName", objName);
            object.addProperty("type", type);
            store.insert("smsSendObjects", null, object);
        }
        for (JsonObject person : people) {
            JsonObject user = new JsonObject();
            user.add("dynamicid", id);
            user.addProperty("type", type);
            user.addProperty("objId", Store.text(objId));
            user.addProperty("userId", Store.text(person.get(type == 0 ? "teacherid" : "studentid")));
            user.add("name", person.get(type == 0 ? "name" : "studentname"));
            user.addProperty("ord", 1);
            store.insert("smsObjUsers", null, user);
            JsonArray parents = person.has("parents") ? person.getAsJsonArray("parents") : new JsonArray();
            JsonObject receiver = new JsonObject();
            receiver.add("smssendid", sms.get("isSms"));
            receiver.add(type == 0 ? "deptid" : "eduunitid", objId);
            receiver.addProperty("name", type == 0 ? Store.text(person.get("name")) : Store.text(person.get("studentname")) + "家长");
            receiver.addProperty("phone", type == 0 ? Store.text(person.get("phone"))
                    : parents.size() == 0 ? "" : Store.text(parents.get(0).getAsJsonObject().get("phone")));
            receiver.addProperty("photopath", "");
            store.insert("smsReceivers", null, receiver);
        }
    }

    /**
     * sms/statisSendSms.do: schoolId, month (yyyy-MM); the school's classes with the number of SMS notices of that
     * month sent to each (to the class or to children of it), most first, with the class's first teacher (SmsSunBean).
     */
    public static JsonObject smsStats(Request req, Store store) {
        java.util.Map<String, Integer> counts = new java.util.HashMap<>();
        for (JsonObject sms : store.find("smsNotices", "schoolid", req.param("schoolId"))) {
            if (!Store.text(sms.get("stime")).startsWith(req.param("month"))) continue;
            java.util.Set<String> units = new java.util.HashSet<>();
            for (JsonElement id : sms.has("eduunitids") ? sms.getAsJsonArray("eduunitids") : new JsonArray()) {
                JsonObject child = store.first("students", "studentid", Store.text(id));
                units.add(child == null ? Store.text(id) : Store.text(child.get("eduunitid")));
            }
            for (String unit : units) counts.put(unit, counts.containsKey(unit) ? counts.get(unit) + 1 : 1);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject unit : store.find("eduunits", "schoolid", req.param("schoolId"))) {
            Integer num = counts.get(Store.text(unit.get("eduunitid")));
            if (num == null) continue;
            JsonArray teachers = unit.has("teacherids") ? unit.getAsJsonArray("teacherids") : new JsonArray();
            JsonObject teacher = teachers.size() == 0 ? null : store.first("teachers", "teacherid", Store.text(teachers.get(0)));
            JsonObject row = new JsonObject();
            row.add("eduUnitName", unit.get("eduunitname"));
            row.addProperty("name", teacher == null ? "" : Store.text(teacher.get("name")));
            row.addProperty("phone", teacher == null ? "" : Store.text(teacher.get("phone")));
            row.addProperty("photoPath", teacher == null ? "" : Store.text(teacher.get("photopath")));
            row.addProperty("num", num);
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("num").getAsInt() - a.get("num").getAsInt());
        return page(rows, req);
    }

    /** sms/addSmsCollect.do: userId, content; a text the user saved before is not saved again (10008). */
    public static JsonObject collectSms(Request req, Store store) {
        synchronized (store) {
            for (JsonObject saved : store.find("smsCollects", "userId", req.param("userId"))) {
                if (Store.text(saved.get("content")).equals(req.param("content"))) return Route.envelope(10008, "该短信已收藏");
            }
            JsonObject row = new JsonObject();
            row.add("userId", Store.value(req.param("userId")));
            row.add("content", Store.value(req.param("content")));
            store.insert("smsCollects", "smscollectid", row);
        }
        return Route.envelope(10000, "成功");
    }

    /**
     * sms/selectReceiveSmsNotice.do: schoolId, eduunitids, deptId, userid, type, page (from 0), size: the SMS notices sent to
     * the teacher's classes or department, or to her alone (a staff row of smsObjUsers with her teacher id).
     */
    public static JsonObject receivedSms(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sms : store.all("smsNotices")) {
            boolean mine = (!req.param("eduunitids").isEmpty() && Store.matches(sms.get("eduunitids"), req.param("eduunitids")))
                    || (!req.param("deptId").isEmpty() && Store.matches(sms.get("deptIds"), req.param("deptId")));
            for (JsonObject user : req.param("userid").isEmpty() ? new ArrayList<JsonObject>() : store.find("smsObjUsers", "userId", req.param("userid"))) {
                mine |= Store.matches(user.get("type"), "0") && Store.matches(user.get("dynamicid"), Store.text(sms.get("dynamicid")));
            }
            if (mine && Store.matches(sms.get("schoolid"), req.param("schoolId")) && Store.matches(sms.get("type"), req.param("type"))) rows.add(0, cancelTiming(sms));
        }
        Request paged = new Request(req.method, req.path);
        paged.put("pageNo", req.param("page"));
        paged.put("pageSize", req.param("size"));
        return page(rows, paged);
    }

    /**
     * An SMS notice as answered (the lists and the detail: each=NoticesSms.cancelTiming): isCancelTiming 1 while it is a
     * timing notice whose send time is more than an hour away (定时发布1个小时内不能撤销), else 0.
     */
    public static JsonObject cancelTiming(JsonObject sms) {
        JsonObject row = sms.deepCopy();
        long left;
        try {
            left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.text(sms.get("stime"))).getTime() - System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            left = 0;
        }
        row.addProperty("isCancelTiming", Store.matches(sms.get("isTiming"), "1") && left > 3600000 ? 1 : 0);
        return row;
    }

    private static JsonArray ids(String list) {
        JsonArray ids = new JsonArray();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) ids.add(Store.value(id.trim()));
        }
        return ids;
    }


    private static JsonObject receiver(JsonElement id, JsonElement name, int type) {
        JsonObject row = item(id, name, type);
        row.addProperty("photo", "");
        return row;
    }

    private static List<String> teacherIds(JsonElement receivers) {
        List<String> ids = new ArrayList<>();
        if (receivers != null && receivers.isJsonArray()) {
            for (JsonElement r : receivers.getAsJsonArray()) {
                if ("6".equals(Store.text(r.getAsJsonObject().get("type")))) ids.add(Store.text(r.getAsJsonObject().get("itemId")));
            }
        }
        return ids;
    }

    /** The rows of page pageNo (from 0) of size pageSize (none or 0: all); an empty answer is 10002. */
    static JsonObject page(List<JsonObject> rows, Request req) {
        int total = rows.size();
        int size = number(req.param("pageSize"), total);
        int from = size <= 0 ? 0 : Math.min(number(req.param("pageNo"), 0) * size, total);
        List<JsonObject> part = size <= 0 ? rows : rows.subList(from, Math.min(from + size, total));
        JsonObject env = Route.envelope(part.isEmpty() ? 10002 : 10000, part.isEmpty() ? "暂无数据" : "成功");
        env.add("rtnData", Store.array(part));
        env.addProperty("total", total);
        return env;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
