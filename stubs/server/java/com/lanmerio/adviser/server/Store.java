// Part of the backend stand-in (see StubServer): its in-memory state, seeded from the data files
// in stubs/server/data (what other programs write and this app only reads).
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** Tables of rows by name; rows are JSON objects with an "id". */
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Uploaded files by path, served back by the server. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The last SMS code issued per phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private int nextId = 1000;

    /** The rows of a table, seeded from data/NAME.json on first use. */
    public List<JSONObject> table(String name) {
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

    public JSONObject find(String table, String key, Object value) {
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    public JSONObject insert(String table, JSONObject row) {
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

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
