package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One endpoint of the stand-in server, from one line of a routes file (see README.md):
 * {@code PATH OP COLLECTION option...}. OP is list, get, add, update, delete, ok or call.
 */
public class Route {
    public final String path;
    final String op, target, source;
    final Map<String, String> options = new LinkedHashMap<>();

    Route(String line, String source) {
        String[] words = line.trim().split("\\s+");
        if (words.length < 2) throw new IllegalArgumentException(source + ": " + line);
        path = words[0];
        op = words[1];
        this.source = source;
        int i = 2;
        target = words.length > 2 && !words[2].contains("=") && !isFlag(words[2]) ? words[i++] : "";
        for (; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            options.put(eq < 0 ? words[i] : words[i].substring(0, eq), eq < 0 ? "" : words[i].substring(eq + 1));
        }
        if (!op.matches("list|get|add|update|delete|ok|call")) {
            throw new IllegalArgumentException(source + ": unknown op " + op + " in: " + line);
        }
    }

    private static boolean isFlag(String word) {
        return word.matches("one|echo|open");
    }

    boolean open() {
        return options.containsKey("open");
    }

    JsonObject answer(Request req, Store store) throws Exception {
        switch (op) {
            case "ok":
                return envelope(code(), "成功");
            case "call":
                return call(req, store);
            case "list":
            case "get":
                return list(req, store);
            case "add":
                return add(req, store);
            case "update":
                return update(req, store);
            default:
                return delete(req, store);
        }
    }

    private JsonObject call(Request req, Store store) throws Exception {
        return (JsonObject) method(target, Request.class, Store.class).invoke(null, req, store);
    }

    private static Method method(String target, Class<?>... types) throws Exception {
        int dot = target.lastIndexOf('.');
        String cls = target.substring(0, dot);
        return Class.forName(cls.contains(".") ? cls : "server." + cls).getMethod(target.substring(dot + 1), types);
    }

    private JsonObject list(Request req, Store store) throws Exception {
        List<JsonObject> rows = filter(req, store.all(target));
        String sort = options.get("sort");
        if (sort != null) sort(rows, sort);
        if (options.containsKey("limit")) rows = rows.subList(0, Math.min(rows.size(), number(options.get("limit"), rows.size())));
        int total = rows.size();
        String[] page = options.containsKey("page") ? options.get("page").split(",") : null;
        if (page != null) {
            int base = page.length > 2 ? Integer.parseInt(page[2]) : 1;
            int size = number(req.param(page[1]), 0);
            if (size <= 0) size = Math.max(total, 1);
            int index = number(req.param(page[0]), base) - base;
            int from = Math.min(Math.max(index, 0) * size, total);
            rows = rows.subList(from, Math.min(from + size, total));
        }
        if (options.containsKey("each")) {
            Method each = method(options.get("each"), JsonObject.class);
            List<JsonObject> answered = new ArrayList<>();
            for (JsonObject row : rows) answered.add((JsonObject) each.invoke(null, row));
            rows = answered;
        }
        JsonObject env = envelope(rows.isEmpty() ? number(options.get("empty"), 10002) : code(),
                rows.isEmpty() ? "暂无数据" : "成功");
        env.addProperty("total", total);
        put(env, rows);
        return env;
    }

    private JsonObject add(Request req, Store store) {
        JsonObject row = new JsonObject();
        String only = options.get("only");
        for (Map.Entry<String, JsonElement> e : req.params.entrySet()) {
            if (only == null || (',' + only + ',').contains(',' + e.getKey() + ',')) row.add(e.getKey(), e.getValue());
        }
        set(row, req);
        store.insert(target, key()[0], row);
        return written(Collections.singletonList(row));
    }

    private JsonObject update(Request req, Store store) {
        List<JsonObject> rows = keyed(req, store);
        String only = options.get("only");
        for (JsonObject row : rows) {
            for (Map.Entry<String, JsonElement> e : req.params.entrySet()) {
                if (only == null || (',' + only + ',').contains(',' + e.getKey() + ',')) {
                    if (!e.getKey().equals(key()[1])) row.add(e.getKey(), e.getValue());
                }
            }
            set(row, req);
        }
        return rows.isEmpty() ? envelope(10001, "未找到") : written(rows);
    }

    private JsonObject delete(Request req, Store store) {
        List<JsonObject> rows = keyed(req, store);
        synchronized (store) {
            store.rows(target).removeAll(rows);
        }
        return rows.isEmpty() ? envelope(10001, "未找到") : envelope(code(), "成功");
    }

    /** The rows that the key param names (comma lists name several). */
    private List<JsonObject> keyed(Request req, Store store) {
        String[] key = key();
        String value = req.value(key[1]);
        List<JsonObject> rows = value.isEmpty() ? new ArrayList<JsonObject>() : store.find(target, key[0], value);
        return filter(req, rows);
    }

    private String[] key() {
        String key = options.containsKey("key") ? options.get("key") : "id";
        int colon = key.indexOf(':');
        return colon < 0 ? new String[]{key, key} : new String[]{key.substring(0, colon), key.substring(colon + 1)};
    }

    private JsonObject written(List<JsonObject> rows) {
        JsonObject env = envelope(code(), "成功");
        if (options.containsKey("echo")) put(env, rows);
        return env;
    }

    /**
     * by=field[:param|:$value|:=literal][|default],... (equal), like=... (contains) and above=...
     * (greater, as numbers); a filter whose value is empty (and has no default) is skipped.
     */
    List<JsonObject> filter(Request req, List<JsonObject> rows) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            if (test(row, req, options.get("by"), 0) && test(row, req, options.get("like"), 1) && test(row, req, options.get("above"), 2)) kept.add(row);
        }
        return kept;
    }

    private static boolean test(JsonObject row, Request req, String spec, int how) {
        if (spec == null || spec.isEmpty()) return true;
        for (String item : spec.split(",")) {
            String[] fp = pair(item);
            String[] pd = fp[1].split("\\|", 2);
            String value = pd[0].startsWith("=") ? pd[0].substring(1) : req.value(pd[0]);
            if (value.isEmpty() && pd.length > 1) value = pd[1];
            if (value.isEmpty()) continue;
            String field = Store.text(row.get(fp[0]));
            if (how == 0 ? !Store.matches(row.get(fp[0]), value)
                    : how == 1 ? !field.toLowerCase().contains(value.toLowerCase())
                    : !(number(field, Integer.MIN_VALUE) > number(value, Integer.MAX_VALUE))) {
                return false;
            }
        }
        return true;
    }

    /** set=field:param|:$value|:=literal,... */
    private void set(JsonObject row, Request req) {
        String spec = options.get("set");
        if (spec == null || spec.isEmpty()) return;
        for (String item : spec.split(",")) {
            String[] fp = pair(item);
            row.add(fp[0], Store.value(fp[1].startsWith("=") ? fp[1].substring(1) : req.value(fp[1])));
        }
    }

    private static String[] pair(String item) {
        int colon = item.indexOf(':');
        return colon < 0 ? new String[]{item, item} : new String[]{item.substring(0, colon), item.substring(colon + 1)};
    }

    private void put(JsonObject env, List<JsonObject> rows) {
        String as = options.containsKey("as") ? options.get("as") : "rtnData";
        if (options.containsKey("one")) {
            if (!rows.isEmpty()) env.add(as, rows.get(0));
        } else {
            env.add(as, Store.array(rows));
        }
    }

    private static void sort(List<JsonObject> rows, String spec) {
        final boolean desc = spec.startsWith("-");
        final String field = desc ? spec.substring(1) : spec;
        Collections.sort(rows, (a, b) -> {
            String x = Store.text(a.get(field)), y = Store.text(b.get(field));
            int c;
            try {
                c = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            return desc ? -c : c;
        });
    }

    private int code() {
        return number(options.get("code"), 10000);
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The app's answer envelope (bean.data.AbstractAppResponse): rtnCode, result, rtnData, total. */
    public static JsonObject envelope(int rtnCode, String result) {
        JsonObject env = new JsonObject();
        env.addProperty("rtnCode", rtnCode);
        env.addProperty("result", result);
        return env;
    }

    /** A plain HTML page with its title as heading, as a call's answer (StubServer sends its $page as text/html). */
    static JsonObject page(String title, String body) {
        JsonObject page = new JsonObject();
        page.addProperty("$page", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
        return page;
    }

    static JsonArray list(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) array.add(item);
        return array;
    }
}
