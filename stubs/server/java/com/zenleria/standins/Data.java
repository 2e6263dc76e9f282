/*
 * The stand-in servers' data set (no outside server of its own): the JSON files of stubs/data,
 * one collection per file (accounts, content, cream, assets), loaded at start, plus what the
 * stand-ins store while they run (playheads, follows, watch sessions, messages, device codes).
 */
package com.zenleria.standins;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Data {

    private final Map<String, Object> mFiles = new LinkedHashMap<>();
    private final AtomicLong mNextId = new AtomicLong(9000);

    Data(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                String name = file.getName().substring(0, file.getName().length() - 5);
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                mFiles.put(name, Http.GSON.fromJson(text, Object.class));
            }
        }
    }

    /** A top-level object of a data file (e.g. "content"), keyed by collection name. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> file(String name) {
        Object file = mFiles.get(name);
        if (file == null) {
            file = new LinkedHashMap<String, Object>();
            mFiles.put(name, file);
        }
        return (Map<String, Object>) file;
    }

    /** A collection of a data file; the list is live, so callers lock on this Data to change it. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> list(String fileName, String collection) {
        Map<String, Object> file = file(fileName);
        Object list = file.get(collection);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            file.put(collection, list);
        }
        return (List<Map<String, Object>>) list;
    }

    public synchronized Map<String, Object> find(String fileName, String collection, String key, Object value) {
        for (Map<String, Object> row : list(fileName, collection)) {
            if (value != null && String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    public Map<String, Object> account(String email) {
        for (Map<String, Object> row : list("accounts", "users")) {
            if (email != null && email.equalsIgnoreCase(String.valueOf(row.get("email")))) {
                return row;
            }
        }
        return null;
    }

    public long nextId() {
        return mNextId.incrementAndGet();
    }
}
