/*
 * Mini-series item holding episode LRNs, which getEpisodes sorts by episode number through the
 * LsAPI singleton, and feeds keyed by LRN in insertion order.
 */
package com.zenleria.android.network.model;

import com.zenleria.android.network.LsAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LsMiniSeries extends LsItem {

    private static final long serialVersionUID = -3656937190739391615L;

    /**
     * Duplicates are allowed; removeEpisode removes only the first match.
     */
    private final List<String> episodes = new ArrayList<>();

    private String id;

    private Map<String, LsFeed> feeds = new LinkedHashMap<>();

    public LsMiniSeries setId(final String id) {
        this.id = id;

        return this;
    }

    public String getId() {
        return this.id;
    }

    public LsMiniSeries addEpisode(final String lrn) {
        episodes.add(lrn);
        return this;
    }

    public void removeEpisode(final String lrn) {
        episodes.remove(lrn);
    }

    public List<String> getEpisodes() {
        synchronized (episodes) {
            // Sort by episode number; unknown episodes compare as equal
            Collections.sort(episodes, (lrn1, lrn2) -> {
                LsEpisode ep1 = LsAPI.getInstance().getEpisode(lrn1);
                LsEpisode ep2 = LsAPI.getInstance().getEpisode(lrn2);

                if (ep1 != null && ep2 != null) {
                    // Episode numbers 3 and 1 give 2, which places ep1 after ep2.
                    return ep1.getNumber() - ep2.getNumber();
                } else {
                    return 0;
                }
            });

            return episodes;
        }
    }

    public LsMiniSeries addFeed(LsFeed feed) {
        // A feed with an LRN already present replaces the old value but keeps its original
        // position.
        feeds.put(feed.getLRN(), feed);

        return this;
    }

    public Map<String, LsFeed> getFeeds() {
        return feeds;
    }

    @Override
    public String toString() {
        String toString = "LsMiniSeries {";

        toString += "\n\t id: " + id;
        toString += "\n\t title: " + title;
        toString += "\n\t lrn: " + lrn;
        // Lists episodes in their current order, which is sorted only if getEpisodes ran first.
        toString += "\n\t episode count: " + episodes.size();

        for (String episode : episodes) {
            toString += ("\n\t" + episode);
        }

        return toString += "\n\t" + "}";
    }

}
