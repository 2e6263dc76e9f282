/*
 * Stands in for the content server's broadcast schedule (mhq_content, no server of its own): the
 * programmes of a program guide air one after another in the guide's order, round and round, each
 * for standins.programme.seconds (default 180) in slots counted from the epoch by the clock. A
 * guide lists its items from the one on air now, and a programme's presentation carries the slot
 * in which it is on air or airs next as its avails open and close dates.
 */
package com.zenleria.standins;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import graphql.schema.DataFetcher;
import graphql.schema.idl.RuntimeWiring;

final class ProgramGuides implements GraphQLService.Wiring {

    @Override
    public void wire(RuntimeWiring.Builder builder, GraphQLService content) {
        builder.type("ProgramGuide", t -> t.dataFetcher("items", env -> onAirFirst(content, env.getSource())));
        DataFetcher<Object> presentation = env -> presentation(content, env.getSource());
        builder.type("Feature", t -> t.dataFetcher("presentation", presentation));
        builder.type("Episode", t -> t.dataFetcher("presentation", presentation));
    }

    private static long slotMillis() {
        return Long.getLong("standins.programme.seconds", 180) * 1000;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> onAirFirst(GraphQLService content, Map<String, Object> guide) {
        synchronized (content.mData) {
            List<Object> items = (List<Object>) guide.get("items");
            if (items == null || items.isEmpty()) {
                return items;
            }
            int first = (int) Math.floorMod(new Date().getTime() / slotMillis(), (long) items.size());
            List<Object> ordered = new ArrayList<>(items.subList(first, items.size()));
            ordered.addAll(items.subList(0, first));
            return ordered;
        }
    }

    /** A programme's stored presentation with the dates of its slot; anything else's as stored. */
    @SuppressWarnings("unchecked")
    private static Object presentation(GraphQLService content, Map<String, Object> item) {
        Object stored = item.get("presentation");
        Object lrn = item.get("lrn");
        synchronized (content.mData) {
            for (Map<String, Object> guide : content.collection("ProgramGuide")) {
                List<Map<String, Object>> items = (List<Map<String, Object>>) guide.get("items");
                for (int i = 0; lrn != null && items != null && i < items.size(); i++) {
                    if (lrn.equals(items.get(i).get("feature")) || lrn.equals(items.get(i).get("episode"))) {
                        long length = slotMillis();
                        long now = new Date().getTime() / length;
                        long slot = now + Math.floorMod(i - now, (long) items.size());
                        Map<String, Object> onAir = new LinkedHashMap<>((Map<String, Object>) stored);
                        onAir.put("avails_open_date", Payments.utc(slot * length));
                        onAir.put("avails_close_date", Payments.utc((slot + 1) * length));
                        return onAir;
                    }
                }
            }
        }
        return stored;
    }
}
