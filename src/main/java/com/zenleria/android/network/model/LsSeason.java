/*
 * Describes a season of a series by its id, number, parent series and a list of episode LRNs.
 * Episodes are kept as LRNs, and getEpisodes sorts them by episode number looked up through LsAPI
 * each time it is called.
 */
package com.zenleria.android.network.model;

import com.zenleria.android.network.LsAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LsSeason extends LsItem {

    private static final long serialVersionUID = 544414302160990783L;
    private String id;
    private int number;
    /**
     * Stores LRNs, not episode objects; the list accepts duplicates.
     */
    private final List<String> episodes = new ArrayList<String>();
    private String associatedSeries;

    public LsSeason setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public LsSeason setNumber(int num) {
        number = num;
        return this;
    }

    public int getNumber() {
        return number;
    }

    public LsSeason setAssociatedSeries(String series) {
        this.associatedSeries = series;
        return this;
    }

    public String getAssociatedSeries() {
        return associatedSeries;
    }

    public LsSeason addEpisode(String lrn) {
        episodes.add(lrn);
        return this;
    }

    /**
     * List.remove(Object) drops only the first matching LRN, and does nothing if the LRN is
     * absent.
     */
    public void removeEpisode(String lrn) {
        episodes.remove(lrn);
    }

    /**
     * The stored list itself is sorted and returned, so callers get the season's own list rather
     * than a snapshot. Ordering uses the episode number difference, so episodes 3 and 5 give -2
     * and 3 comes first. A pair where LsAPI finds no episode compares as equal.
     */
    public List<String> getEpisodes() {
        synchronized (episodes) {
            Collections.sort(episodes, (lrn1, lrn2) -> {
                LsEpisode ep1 = LsAPI.getInstance().getEpisode(lrn1);
                LsEpisode ep2 = LsAPI.getInstance().getEpisode(lrn2);
                if(ep1 == null || ep2 == null)
                    return 0;
                return ep1.getNumber() - ep2.getNumber();
            });
            return episodes;
        }
    }

    /**
     * Builds a multiline dump that includes the title and LRN inherited from LsItem, then one line
     * per episode LRN in current list order.
     */
    public String toString() {
        String toReturn = "LsSeason {\n\t id: " + this.id + "\n" +
                            "\t number: " + this.number + "\n" +
                            "\t title: " + this.title + "\n" +
                            "\t lrn: " + this.lrn + "\n" +
                            "\t episode count: " + this.episodes.size() + "\n";
        for(String lrn : this.episodes) {
            toReturn += "\t" + lrn + "\n";
        }
        toReturn += "\t}";
        return toReturn;
    }
}
