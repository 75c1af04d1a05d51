// Part of the backend stand-in (see StubServer): its in-memory state, seeded from the data files
// in stubs/server/data (what other programs write and this app only reads).
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Requests run under its lock (StubServer), and so do these reads and writes from tests. */
public class Store {

    /** Tables of rows by name; rows are JSON objects with an "id". */
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Uploaded files by path, served back by the server. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The last SMS code issued per phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private int nextId = 1000;
    /** An 8x8 grey picture served for the seed data's image paths (seed/...). */
    static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOYuWo3VsQwtCQAySd/gW3axkUAAAAASUVORK5CYII=");

    /** The rows of a table, seeded from data/NAME.json on first use. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            try (InputStream in = Store.class.getResourceAsStream("/server/" + name + ".json")) {
                if (in != null) {
                    JSONArray seed = JSON.parseArray(new String(readAll(in), StandardCharsets.UTF_8));
                    for (int i = 0; i < seed.size(); i++) {
                        rows.add(seed.getJSONObject(i));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized JSONObject find(String table, String key, Object value) {
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** The row with that id, or a refusal the screen shows. */
    public JSONObject byId(String table, Object id) {
        JSONObject row = find(table, "id", id);
        if (row == null) {
            throw new StubServer.Fail(1404, "内容不存在或已删除");
        }
        return row;
    }

    /** The rows of a table that pass the test, as a new list. */
    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized boolean remove(String table, Object id) {
        return table(table).removeIf(row -> String.valueOf(id).equals(row.getString("id")));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A row's time in Unix seconds: its "ctime", or for seed rows "ago" days before today. */
    public static long time(JSONObject row) {
        return row.containsKey("ctime") ? row.getLongValue("ctime") : now() - row.getIntValue("ago") * 86400L;
    }

    /** The day (yyyy-MM-dd) a Unix time falls on. */
    public static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /**
     * The rows passing the test and matching each named filter the request carries (an empty or
     * "0" parameter matches all) and its keyword anywhere in the row; newest first, or most viewed
     * first with "hot=1".
     */
    public List<JSONObject> search(String table, StubServer.Req r, Predicate<JSONObject> test, String... keys) {
        String keyword = r.p("keyword").trim();
        List<JSONObject> rows = where(table, row -> {
            for (String k : keys) {
                String v = r.p(k).trim();
                if (!v.isEmpty() && !v.equals("0") && !v.equals(row.getString(k))) {
                    return false;
                }
            }
            return test.test(row) && row.toJSONString().contains(keyword);
        });
        Collections.reverse(rows);
        rows.sort(Comparator.comparingLong(Store::time).reversed());
        if (r.p("hot").equals("1")) {
            rows.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("hits")).reversed());
        }
        return rows;
    }

    /** A copy of the row as replies show it, with its time as "ctime" and "ctime_str". */
    public static JSONObject shown(JSONObject row) {
        JSONObject out = row.clone();
        out.remove("ago");
        out.put("ctime", time(row));
        out.put("ctime_str", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time(row) * 1000)));
        return out;
    }

    public static JSONArray shown(List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            list.add(shown(row));
        }
        return list;
    }

    public synchronized JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("id")) {
            row.put("id", nextId());
        }
        table(table).add(row);
        return row;
    }

    public int nextId() {
        return nextId++;
    }

    /** Stores a base64 upload and gives the path it is served under. */
    public String saveUpload(String folder, String base64) {
        String path = "upload/" + folder + "/" + nextId() + ".jpg";
        files.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
