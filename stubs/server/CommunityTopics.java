/*
 * Answers the topic, production, flower-ranking and keyword requests by reading and changing JSON
 * rows of the Store in place, wrapping each result in a Route envelope. Most list handlers go
 * through page, which copies and sorts the rows by one field, highest first, with productionId
 * breaking ties. Each row then passes through seenBy, which sets isvote for the viewer and drops
 * voters. Then slice cuts out page times size rows, with size 20 by default, and answers 10002
 * when that cut is empty. A production vote and a new comment change the production's counters on
 * the stored row itself, then call MainAccount.message to notify the author or the sender of the
 * comment replied to. The hidden-content handlers share holds, which matches any trimmed,
 * non-empty word of a comma list against the text.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the topic side of the app's server: topics, the productions posted under them
 * (with votes and comments), rankings, and the red-flower boards and records. Topics are rows of
 * "topics" (TopicsBean / TopicDetailsBean / AppAdData: topicId, schoolId, title, cover, type,
 * isGq ...); productions rows of "productions" (TopicInfoBean: productionId, topicId, userId the
 * author's users id, voteSum, voters ...); their comments rows of "productionComments"; votes rows
 * of "productionVotes"; a user's flower income and spending rows of "flowerRecords" (usersid,
 * type 1 earned / 2 spent, flowernum, taskname, addtime); flowers given to dynamics are the
 * "flowers" of Community.
 */
public final class CommunityTopics {

    private CommunityTopics() {
    }

    /** topic/getTopicInfoAD.do: schoolId: the banner topics (recommended) in rtnData, all the school's topics in topics. */
    public static JsonObject topicHome(Request req, Store store) {
        List<JsonObject> banner = new ArrayList<>();
        List<JsonObject> all = store.find("topics", "schoolId", req.param("schoolId"));
        for (JsonObject t : all) {
            if (Community.num(t, "isTopicRecommended") == 1) banner.add(t);
        }
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Store.array(banner));
        env.add("topics", Store.array(all));
        return env;
    }

    /** topic/index.do: schoolId, userId: the check-in topics in rtnData (TopicHomeBean) and the banner prizes (covers of recommended topics). */
    public static JsonObject topicIndex(Request req, Store store) {
        List<JsonObject> clock = new ArrayList<>();
        JsonArray prizes = new JsonArray();
        for (JsonObject t : store.find("topics", "schoolId", req.param("schoolId"))) {
            if (Community.num(t, "type") == 2) clock.add(t);
            if (Community.num(t, "isTopicRecommended") == 1) {
                JsonObject p = new JsonObject();
                p.add("topicId", t.get("topicId"));
                p.add("cover", t.get("cover"));
                prizes.add(p);
            }
        }
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Store.array(clock));
        env.add("prizesList", prizes);
        return env;
    }

    /** topic/getTopicInfoMessage.do: topicInfoId: the topic (with how many joined) and its prize ranking. */
    public static JsonObject topicDetail(Request req, Store store) {
        JsonObject t = store.first("topics", "topicId", req.param("topicInfoId"));
        if (t == null) return Route.envelope(10002, "该话题不存在");
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Store.array(Collections.singletonList(joined(t, store))));
        env.add("prizesList", Store.array(rank(store, Store.text(t.get("topicId")), (int) Community.num(t, "giftNum"))));
        return env;
    }

    /** mobile/getTopicInfoWeb.do (topicInfoId) and the share link static/topic/N.html: the topic's title, text and prizes (its giftNum best voted productions). */
    public static JsonObject topicPage(Request req, Store store) {
        String id = req.path.startsWith("/static/") ? req.path.replaceAll(".*/|\\.html$", "") : req.param("topicInfoId");
        JsonObject t = store.first("topics", "topicId", id);
        if (t == null) return Route.page("话题详情", "<p>暂无该话题</p>");
        StringBuilder prizes = new StringBuilder("<p>奖品：得票前" + Community.num(t, "giftNum") + "名获奖</p><ol>");
        for (JsonObject r : rank(store, id, (int) Community.num(t, "giftNum"))) {
            prizes.append("<li>").append(Store.text(r.get("userName"))).append(" ").append(Store.text(r.get("voteCount"))).append("票</li>");
        }
        return Route.page("#" + Store.text(t.get("title")) + "#", "<p>" + Store.text(t.get("describe")) + "</p>" + prizes + "</ol>");
    }

    /** The share link static/production/N.html: the production, its author, text, pictures and votes. */
    public static JsonObject productionPage(Request req, Store store) {
        JsonObject p = store.first("productions", "productionId", req.path.replaceAll(".*/|\\.html$", ""));
        if (p == null) return Route.page("作品详情", "<p>暂无该作品</p>");
        StringBuilder body = new StringBuilder("<p>" + Store.text(p.get("userName")) + "：" + Store.text(p.get("dnamicInfo")) + "</p>");
        for (JsonElement m : array(p, "photoList")) body.append("<img src=\"").append(Store.text(m.getAsJsonObject().get("path"))).append("\">");
        return Route.page("#" + Store.text(p.get("topicTitle")) + "#", body.append("<p>").append(Community.num(p, "voteSum")).append("票</p>").toString());
    }

    /** topic/getTopicInfoAll.do: schoolId, page (from 0), size: the school's topics, newest first, each with how many joined. */
    public static JsonObject allTopics(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.find("topics", "schoolId", req.param("schoolId"))) rows.add(joined(t, store));
        sort(rows, "topicId");
        return slice(rows, req);
    }

    /** topic/getNewTopicProduction.do: topicId (none: the school's, schoolId), userId, page, size: the topic's productions, newest first. */
    public static JsonObject newProductions(Request req, Store store) {
        if (req.param("topicId").isEmpty()) {
            return page(store.find("productions", "schoolId", req.param("schoolId")), "productionId", req, store);
        }
        return page(store.find("productions", "topicId", req.param("topicId")), "productionId", req, store);
    }

    /** topic/getHotTopicProductions.do: topicId, userId, page, size: the topic's productions, most voted first. */
    public static JsonObject hotProductions(Request req, Store store) {
        return page(store.find("productions", "topicId", req.param("topicId")), "voteSum", req, store);
    }

    /** topic/selectOngoingProductions.do: schoolId, userId, type (1 hot, 2 newest: the tab ids), page, size: productions of the school's open topics. */
    public static JsonObject ongoingProductions(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.find("productions", "schoolId", req.param("schoolId"))) {
            JsonObject t = store.first("topics", "topicId", Store.text(p.get("topicId")));
            if (t == null || Community.num(t, "isGq") == 0) rows.add(p);
        }
        return page(rows, "1".equals(req.param("type")) ? "voteSum" : "productionId", req, store);
    }

    /** topic/getMyTopicProductions.do: usersId, page, size. */
    public static JsonObject myProductions(Request req, Store store) {
        return page(store.find("productions", "userId", req.param("usersId")), "productionId", req, store);
    }

    /** topic/getOthersTopicProductions.do: userid (the author), myId (the viewer), page, size. */
    public static JsonObject othersProductions(Request req, Store store) {
        req.put("userId", req.param("myId"));
        return page(store.find("productions", "userId", req.param("userid")), "productionId", req, store);
    }

    /** topic/getTopicProduction.do: productionId, userId: one production as the user sees it. */
    public static JsonObject production(Request req, Store store) {
        JsonObject p = store.first("productions", "productionId", req.param("productionId"));
        if (p == null) return Route.envelope(10002, "该作品不存在");
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Store.array(Collections.singletonList(seenBy(p, req.param("userId")))));
        return env;
    }

    /**
     * topic/publicProduction.do (RelaseTopicBean): dnamicInfo, topicId, topicTitle, groupId (0 the
     * school), schoolId, userId (users id), photoList, videoList. A sensitive word refuses it (10006).
     */
    public static JsonObject publishProduction(Request req, Store store) {
        String text = req.param("dnamicInfo");
        if (Community.sensitive(store, req.param("schoolId"), text)) return Route.envelope(10006, "包含敏感词");
        JsonObject topic = store.first("topics", "topicId", req.param("topicId"));
        JsonObject user = store.first("teachers", "usersid", req.param("userId"));
        JsonObject p = new JsonObject();
        p.addProperty("topicId", Community.intOf(req.param("topicId"), 0));
        p.addProperty("topicTitle", req.param("topicTitle"));
        p.addProperty("dnamicInfo", text);
        p.addProperty("userId", Community.intOf(req.param("userId"), 0));
        p.addProperty("userName", user == null ? "" : Store.text(user.get("name")));
        p.addProperty("userPhotoPath", user == null ? "" : Store.text(user.get("photopath")));
        p.addProperty("schoolId", Community.intOf(req.param("schoolId"), 0));
        p.addProperty("addTime", Community.now());
        p.addProperty("topicType", topic == null ? 1 : (int) Community.num(topic, "type"));
        p.addProperty("targetDays", topic == null ? 0 : (int) Community.num(topic, "targetDays"));
        JsonArray photos = media(req.params.get("photoList"));
        JsonArray videos = media(req.params.get("videoList"));
        p.add("photoList", photos);
        p.add("videoList", videos);
        p.addProperty("type", videos.size() > 0 ? 2 : 1);
        p.addProperty("voteSum", 0);
        p.addProperty("voteCount", 0);
        p.addProperty("commentCount", 0);
        p.add("voteList", new JsonArray());
        p.add("voters", new JsonArray());
        store.insert("productions", "productionId", p);
        return Route.envelope(10000, "发布成功");
    }

    /**
     * topic/saveProductionVotes.do: productionId, userId (users id), userName, userPhoto, voteType
     * (1 the production, 2 a comment: commentId). 10002 when already voted.
     */
    public static JsonObject vote(Request req, Store store) {
        String user = req.param("userId");
        if ("2".equals(req.param("voteType"))) {
            JsonObject c = store.first("productionComments", "commentId", req.param("commentId"));
            if (c == null) return Route.envelope(10002, "该评论已删除");
            JsonArray voters = array(c, "voters");
            if (Store.matches(voters, user)) return Route.envelope(10002, "已点过赞");
            voters.add(Community.intOf(user, 0));
            c.addProperty("votesum", Community.num(c, "votesum") + 1);
            return Route.envelope(10000, "成功");
        }
        JsonObject p = store.first("productions", "productionId", req.param("productionId"));
        if (p == null) return Route.envelope(10002, "该作品不存在");
        JsonArray voters = array(p, "voters");
        if (Store.matches(voters, user)) return Route.envelope(10002, "已点过赞");
        voters.add(Community.intOf(user, 0));
        JsonObject v = new JsonObject();
        v.addProperty("productionId", Community.intOf(req.param("productionId"), 0));
        v.addProperty("usersId", user);
        v.addProperty("userName", req.param("userName"));
        v.addProperty("userPhoto", req.param("userPhoto"));
        v.addProperty("voteCount", 1);
        v.addProperty("voteSource", Community.intOf(req.param("voteSource"), 1));
        v.addProperty("voteTime", Community.now());
        store.insert("productionVotes", "id", v);
        JsonArray heads = new JsonArray();
        heads.add(v);
        heads.addAll(array(p, "voteList"));
        p.add("voteList", heads);
        p.addProperty("voteSum", Community.num(p, "voteSum") + 1);
        p.addProperty("voteCount", Community.num(p, "voteCount") + 1);
        MainAccount.message(store, 14, Store.text(p.get("userId")), user, "赞了你的作品", p, 2);
        return Route.envelope(10000, "成功");
    }

    /** topic/getPorductionComments.do: productionId, userId, page, size (from 0). */
    public static JsonObject comments(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.find("productionComments", "productionId", req.param("productionId"))) {
            JsonObject copy = c.deepCopy();
            copy.addProperty("isvote", Store.matches(c.get("voters"), req.param("userId")) ? 1 : 0);
            rows.add(copy);
        }
        return slice(rows, req);
    }

    /** topic/saveProductionComment.do (SendCommentForDynamicBean): productionId, publisherId (users id), content, level, upCommentId. */
    public static JsonObject comment(Request req, Store store) {
        JsonObject p = store.first("productions", "productionId", req.param("productionId"));
        if (p == null) return Route.envelope(10002, "该作品不存在");
        String content = req.param("content");
        if (Community.sensitive(store, Store.text(p.get("schoolId")), content)) return Route.envelope(10006, "包含敏感词");
        JsonObject user = store.first("teachers", "usersid", req.param("publisherId"));
        JsonObject c = new JsonObject();
        c.add("productionId", p.get("productionId"));
        c.addProperty("senderId", Community.intOf(req.param("publisherId"), 0));
        c.addProperty("sender", user == null ? "" : Store.text(user.get("name")));
        c.addProperty("senderPhoto", user == null ? "" : Store.text(user.get("photopath")));
        c.addProperty("content", content);
        c.addProperty("addTime", Community.now());
        c.addProperty("votesum", 0);
        c.addProperty("replyerStatus", 1);
        c.add("voters", new JsonArray());
        JsonObject up = store.first("productionComments", "commentId", req.param("upCommentId"));
        if (up != null) {
            c.add("replyer", up.get("sender"));
            c.add("replyerContent", up.get("content"));
        }
        store.insert("productionComments", "commentId", c);
        p.addProperty("commentCount", Community.num(p, "commentCount") + 1);
        MainAccount.message(store, 18, Store.text(up == null ? p.get("userId") : up.get("senderId")), req.param("publisherId"), content, p, 2);
        JsonObject env = Route.envelope(10000, "成功");
        JsonArray data = new JsonArray();
        data.add(0);
        env.add("rtnData", data);
        return env;
    }

    /** topic/deletePorductionComments.do: commmentId. */
    public static JsonObject deleteComment(Request req, Store store) {
        JsonObject c = store.first("productionComments", "commentId", req.param("commmentId"));
        if (c == null) return Route.envelope(10001, "操作失败");
        synchronized (store) {
            store.rows("productionComments").remove(c);
        }
        JsonObject p = store.first("productions", "productionId", Store.text(c.get("productionId")));
        if (p != null) p.addProperty("commentCount", Math.max(0, Community.num(p, "commentCount") - 1));
        return Route.envelope(10000, "成功");
    }

    /** topic/getTopicProductionRank.do and getTopicProductionPrizeRank.do: topicId, page, size: productions by votes (TopicRankBean). */
    public static JsonObject productionRank(Request req, Store store) {
        return slice(rank(store, req.param("topicId"), Integer.MAX_VALUE), req);
    }

    /** topic/shareProductionDynamicForm.do (ShareTopicPruBean): a school dynamic pointing at the production (refId). */
    public static JsonObject shareProduction(Request req, Store store) {
        if (Community.sensitive(store, req.param("schoolId"), req.param("content"))) return Route.envelope(10006, "包含敏感词");
        JsonObject teacher = store.first("teachers", "usersid", req.param("userId"));
        JsonObject d = new JsonObject();
        d.addProperty("schoolId", Community.intOf(req.param("schoolId"), 0));
        d.addProperty("senderId", teacher == null ? 0 : (int) Community.num(teacher, "teacherid"));
        d.addProperty("senderUserType", 1);
        d.addProperty("sender", req.param("name"));
        d.addProperty("senderPhoto", teacher == null ? "" : Store.text(teacher.get("photopath")));
        d.addProperty("content", req.param("content"));
        d.addProperty("stime", Community.now());
        d.addProperty("eduUnitIdStr", req.param("eduUnitIdStr"));
        d.addProperty("receiverType", Community.intOf(req.param("receiverType"), 0));
        // 12: a shared topic production, shown as a link card (refTitle, refCover) opening refId
        d.addProperty("type", 12);
        d.addProperty("refId", Community.intOf(req.param("correlationid"), 0));
        d.addProperty("refTitle", req.param("title"));
        d.addProperty("refCover", req.param("cover"));
        d.addProperty("commentNum", 0);
        d.addProperty("sendFlowerUserNum", 0);
        d.add("sendFlowerUser", new JsonArray());
        d.addProperty("hidden", 0);
        store.insert("dynamics", "dynamicid", d);
        return Route.envelope(10000, "分享成功");
    }

    /** sdynamic/selectSendFlowerRank.do: dynamicid, page, size: who gave flowers to the dynamic, with the total in flowernum. */
    public static JsonObject flowerGivers(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : store.find("flowers", "dynamicid", req.param("dynamicid"))) {
            JsonObject p = Community.person(store, Store.text(f.get("usersid")));
            p.addProperty("userType", 1);
            p.addProperty("sendTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Community.num(f, "addTime"))));
            p.addProperty("sort", rows.size() + 1);
            rows.add(p);
        }
        JsonObject env = slice(rows, req);
        env.addProperty("flowernum", rows.size());
        return env;
    }

    /** sdynamic/queryFlowerpersonalByUsersID.do: usersid, type (0 all, 1 earned, 2 spent), pageNo (from 0), pageSize; newest first. */
    public static JsonObject flowerRecords(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.find("flowerRecords", "usersid", req.param("usersid"))) {
            if ("0".equals(req.param("type")) || Store.text(r.get("type")).equals(req.param("type"))) rows.add(0, r);
        }
        req.put("page", req.param("pageNo"));
        req.put("size", req.param("pageSize"));
        return slice(rows, req);
    }

    /**
     * flower/getFlowerPersonalRankListForSchool.do (and ...ForCity.do, the same school here):
     * schoolId, userId (teacher id), week (0 this week, 1 last week): the teachers by flowers, and
     * the caller's own place in myInfos; each with the teacher's schoolName.
     */
    public static JsonObject personalRank(Request req, Store store) {
        long since = Community.startOf(java.util.Calendar.WEEK_OF_YEAR);
        if ("1".equals(req.param("week"))) since -= 7L * 24 * 3600 * 1000;
        List<JsonObject> ranks = Community.rank(store, req.param("schoolId"), since);
        JsonObject env = Route.envelope(ranks.isEmpty() ? 10002 : 10000, "成功");
        env.add("rtnData", Store.array(ranks));
        JsonArray mine = new JsonArray();
        for (JsonObject r : ranks) {
            JsonObject t = store.first("teachers", "teacherid", Store.text(r.get("usersid")));
            JsonObject school = t == null ? null : store.first("schools", "schoolid", Store.text(t.get("schoolid")));
            r.addProperty("schoolName", school == null ? "" : Store.text(school.get("schoolname")));
            if (Store.text(r.get("usersid")).equals(req.param("userId"))) mine.add(r);
        }
        env.add("myInfos", mine);
        return env;
    }

    /** flower/selectEduunitFlowerRankBySchool.do: schoolId: the classes by the flowers their teachers received, with the teachers' names (teacherName). */
    public static JsonObject unitRank(Request req, Store store) {
        final Map<String, Integer> counts = new HashMap<>();
        for (JsonObject f : store.find("flowers", "schoolId", req.param("schoolId"))) {
            for (JsonObject u : store.find("eduunits", "teacherids", Store.text(f.get("receiverid")))) {
                String id = Store.text(u.get("eduunitid"));
                counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : store.find("eduunits", "schoolid", req.param("schoolId"))) {
            String id = Store.text(u.get("eduunitid"));
            JsonObject r = new JsonObject();
            r.add("usersid", u.get("eduunitid"));
            r.add("name", u.get("eduunitname"));
            r.addProperty("photopath", "");
            StringBuilder teachers = new StringBuilder();
            for (JsonObject t : store.find("teachers", "schoolid", req.param("schoolId"))) {
                if (Store.matches(u.get("teacherids"), Store.text(t.get("teacherid")))) teachers.append(teachers.length() == 0 ? "" : "、").append(Store.text(t.get("name")));
            }
            r.addProperty("teacherName", teachers.toString());
            r.addProperty("flowernum", counts.containsKey(id) ? counts.get(id) : 0);
            rows.add(r);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Community.num(b, "flowernum"), Community.num(a, "flowernum"));
            }
        });
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("sort", i + 1);
        JsonObject env = Route.envelope(rows.isEmpty() ? 10002 : 10000, "成功");
        env.add("rtnData", Store.array(rows));
        env.add("myInfos", new JsonArray());
        return env;
    }

    /** sdynamic/selectKeywordsBySchoolID.do: schoolid: the school's own words (edit 1), then the common words every school has (edit 0). */
    public static JsonObject keywords(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>(store.find("keywords", "schoolId", req.param("schoolid")));
        rows.addAll(store.find("keywords", "schoolId", "0"));
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Store.array(rows));
        return env;
    }

    /** sdynamic/addKeywords.do: schoolid, addby, keywordsname: the new word in rtnData; no word (10000 with an empty list) when the school has it. */
    public static JsonObject addKeyword(Request req, Store store) {
        String word = req.param("keywordsname");
        for (JsonObject k : store.find("keywords", "schoolId", req.param("schoolid"))) {
            if (Store.text(k.get("keywordsname")).equals(word)) return Route.envelope(10000, "敏感词已存在");
        }
        JsonObject k = new JsonObject();
        k.addProperty("schoolId", Community.intOf(req.param("schoolid"), 0));
        k.addProperty("keywordsname", word);
        k.addProperty("edit", 1);
        store.insert("keywords", "keywordsid", k);
        JsonObject env = Route.envelope(10000, "成功");
        env.add("rtnData", Store.array(Collections.singletonList(k)));
        return env;
    }

    /**
     * sdynamic/selectHiddenDynamic.do and selectHiddenCommons.do: the school's dynamics (or comments)
     * that hold one of the keywords (comma list) and are not shown again, paged (from 0).
     */
    public static JsonObject hiddenDynamics(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : store.all("dynamics")) {
            if (Community.num(d, "shown") == 1 || !holds(Store.text(d.get("content")), req.param("keywords"))) continue;
            rows.add(hidden(d, store));
        }
        return slice(rows, req);
    }

    public static JsonObject hiddenComments(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.all("dynamicComments")) {
            if (Community.num(c, "shown") == 1 || !holds(Store.text(c.get("content")), req.param("keywords"))) continue;
            JsonObject h = hidden(c, store);
            h.add("commentid", c.get("commentid"));
            rows.add(h);
        }
        return slice(rows, req);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject hidden(JsonObject row, Store store) {
        JsonObject h = new JsonObject();
        h.add("dynamicid", row.get("dynamicid"));
        h.add("sender", row.get("sender"));
        h.add("senderPhoto", row.get("senderPhoto"));
        h.add("content", row.get("content"));
        h.add("stime", row.get("stime"));
        JsonObject d = store.first("dynamics", "dynamicid", Store.text(row.get("dynamicid")));
        if (d != null && d.has("eduUnitName")) h.add("eduUnitName", d.get("eduUnitName"));
        return h;
    }

    static boolean holds(String text, String keywords) {
        for (String k : keywords.split(",")) {
            if (!k.trim().isEmpty() && text.contains(k.trim())) return true;
        }
        return false;
    }

    /** The topic with how many joined it (joins: its productions). */
    static JsonObject joined(JsonObject topic, Store store) {
        JsonObject copy = topic.deepCopy();
        copy.addProperty("joins", store.find("productions", "topicId", Store.text(topic.get("topicId"))).size());
        return copy;
    }

    /** The topic's productions by votes, as TopicRankBean rows (rank from 1), at most limit. */
    static List<JsonObject> rank(Store store, String topicId, int limit) {
        List<JsonObject> rows = new ArrayList<>(store.find("productions", "topicId", topicId));
        sort(rows, "voteSum");
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonObject p : rows) {
            if (ranks.size() >= limit) break;
            JsonObject r = new JsonObject();
            r.add("productionId", p.get("productionId"));
            r.add("userId", p.get("userId"));
            r.add("userName", p.get("userName"));
            r.add("userPhotoPath", p.get("userPhotoPath"));
            r.add("voteCount", p.get("voteSum"));
            r.addProperty("rank", ranks.size() + 1);
            ranks.add(r);
        }
        return ranks;
    }

    static JsonObject page(List<JsonObject> rows, String by, Request req, Store store) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sort(sorted, by);
        List<JsonObject> seen = new ArrayList<>();
        for (JsonObject p : sorted) seen.add(seenBy(p, req.param("userId")));
        return slice(seen, req);
    }

    static JsonObject seenBy(JsonObject p, String user) {
        JsonObject copy = p.deepCopy();
        copy.addProperty("isvote", Store.matches(p.get("voters"), user) ? 1 : 0);
        copy.remove("voters");
        return copy;
    }

    static void sort(List<JsonObject> rows, final String by) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(Community.num(b, by), Community.num(a, by));
                return c != 0 ? c : Long.compare(Community.num(b, "productionId"), Community.num(a, "productionId"));
            }
        });
    }

    /** A page (page from 0, size, default 20) of the rows; 10002 when the page is empty. */
    static JsonObject slice(List<JsonObject> rows, Request req) {
        int size = Community.intOf(req.param("size"), 20);
        int from = Math.min(Community.intOf(req.param("page"), 0) * size, rows.size());
        List<JsonObject> page = rows.subList(from, Math.min(from + size, rows.size()));
        JsonObject env = Route.envelope(page.isEmpty() ? 10002 : 10000, page.isEmpty() ? "暂无数据" : "成功");
        env.addProperty("total", rows.size());
        env.add("rtnData", Store.array(page));
        return env;
    }

    static JsonArray media(JsonElement list) {
        JsonArray out = new JsonArray();
        if (list == null || !list.isJsonArray()) return out;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.add("path", m.get("name"));
            r.add("thumbpath", m.has("thumbpath") ? m.get("thumbpath") : m.get("name"));
            r.add("thumbPath", m.has("thumbpath") ? m.get("thumbpath") : m.get("name"));
            out.add(r);
        }
        return out;
    }

    static JsonArray array(JsonObject row, String field) {
        if (!row.has(field) || !row.get(field).isJsonArray()) row.add(field, new JsonArray());
        return row.getAsJsonArray(field);
    }
}
