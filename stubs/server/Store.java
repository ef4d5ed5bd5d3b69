package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the database of the app's own server: named collections of JSON rows, in memory,
 * seeded from the JSON files under server/seed/ (one object per file: collection name -> rows; files
 * of several areas may add rows to the same collection).
 */
public class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    public synchronized List<JsonObject> rows(String collection) {
        List<JsonObject> rows = collections.get(collection);
        if (rows == null) {
            rows = new ArrayList<>();
            collections.put(collection, rows);
        }
        return rows;
    }

    /** A copy of the collection's rows, safe to iterate while others write. */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(rows(collection));
    }

    /** The rows whose field equals the value (see {@link #matches}). */
    public synchronized List<JsonObject> find(String collection, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(collection)) {
            if (matches(row.get(field), value)) found.add(row);
        }
        return found;
    }

    public synchronized JsonObject first(String collection, String field, String value) {
        List<JsonObject> found = find(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the row; a row without the key field gets the next free number in it. */
    public synchronized JsonObject insert(String collection, String key, JsonObject row) {
        if (key != null && (!row.has(key) || text(row.get(key)).isEmpty())) {
            row.addProperty(key, nextId(collection, key));
        }
        rows(collection).add(row);
        return row;
    }

    public synchronized long nextId(String collection, String key) {
        long max = 0;
        for (JsonObject row : rows(collection)) {
            try {
                max = Math.max(max, Long.parseLong(text(row.get(key))));
            } catch (NumberFormatException e) {
                // keys that are no number are skipped
            }
        }
        return max + 1;
    }

    public synchronized void clear() {
        collections.clear();
    }

    /** Adds the rows of one seed file: {"collection": [rows], ...}. */
    public synchronized void seed(Reader json) {
        JsonObject file = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : file.entrySet()) {
            for (JsonElement row : entry.getValue().getAsJsonArray()) {
                rows(entry.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    /**
     * A field matches a request value when their texts are equal (numbers compare by value, so
     * 3 matches "3" and "3.0"); an array field matches when one of its items does; a value with
     * commas matches any of its parts.
     */
    public static boolean matches(JsonElement field, String value) {
        if (value.contains(",")) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty() && matches(field, part.trim())) return true;
            }
            return false;
        }
        if (field == null || field.isJsonNull()) return false;
        if (field.isJsonArray()) {
            for (JsonElement item : field.getAsJsonArray()) {
                if (matches(item, value)) return true;
            }
            return false;
        }
        if (!field.isJsonPrimitive()) return false;
        String text = text(field);
        if (text.equals(value)) return true;
        try {
            return Double.parseDouble(text) == Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The text of a primitive ("" for null, JSON for objects and arrays). */
    public static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    public static JsonElement value(String text) {
        return new JsonPrimitive(text);
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }
}
