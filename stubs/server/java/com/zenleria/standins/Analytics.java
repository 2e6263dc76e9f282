/*
 * Stands in for the analytics collector at logs.example and logs-staging.example (LsLagerClient,
 * LsDataService): POST / with a JSON payload {"payload": {type: [events]}} is kept, so a test
 * or run can read what the app sent.
 */
package com.zenleria.standins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Analytics implements StandIns.Handler {

    private final List<Map<String, Object>> mPayloads = Collections.synchronizedList(new ArrayList<>());

    @Override
    @SuppressWarnings("unchecked")
    public MockResponse handle(RecordedRequest request, String host) {
        if (!"POST".equals(request.getMethod()) || !Http.pathOnly(request).equals("/")) {
            return Http.json(404, "{\"error\":\"not found\"}");
        }
        Object payload;
        try {
            payload = Http.GSON.fromJson(Http.body(request), Object.class);
        } catch (RuntimeException e) {
            return Http.json(400, "{\"error\":\"bad json\"}");
        }
        if (!(payload instanceof Map)) {
            return Http.json(400, "{\"error\":\"expected a JSON object\"}");
        }
        Map<String, Object> kept = new LinkedHashMap<>((Map<String, Object>) payload);
        kept.put("_host", host);
        mPayloads.add(kept);
        return Http.json(200, "{\"accepted\":true}");
    }

    /** Every payload received so far, in order. */
    public List<Map<String, Object>> payloads() {
        synchronized (mPayloads) {
            return new ArrayList<>(mPayloads);
        }
    }

    /** The events of every payload, flattened (each event as the app serialised it). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> events() {
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> payload : payloads()) {
            Object inner = payload.get("payload");
            if (inner instanceof Map) {
                for (Object list : ((Map<String, Object>) inner).values()) {
                    if (list instanceof List) {
                        for (Object event : (List<Object>) list) {
                            if (event instanceof Map) {
                                events.add((Map<String, Object>) event);
                            }
                        }
                    }
                }
            }
        }
        return events;
    }
}
