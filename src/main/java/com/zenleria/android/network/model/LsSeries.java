/*
 * Describes a series as an id plus a list of season LRNs. getSeasons orders them by season number,
 * fetching each season from LsAPI whenever it is called.
 */
package com.zenleria.android.network.model;

import com.zenleria.android.network.LsAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LsSeries extends LsItem {

    private static final long serialVersionUID = 8094193472046308381L;

    private String id;
    /**
     * Holds season LRNs in insertion order until getSeasons sorts them; duplicates are kept.
     */
    private final List<String> seasons = new ArrayList<String>();

    public LsSeries setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }
    
    public LsSeries addSeason(String lrn) {
        seasons.add(lrn);
        return this;
    }

    /**
     * Sorts and returns the stored list itself; seasons 1 and 2 give -1, so season 1 comes first.
     * Any LRN that LsAPI cannot resolve compares equal to its partner.
     */
    public List<String> getSeasons() {
        synchronized (seasons) {
            Collections.sort(seasons, (lrn1, lrn2) -> {
                LsSeason season1 = LsAPI.getInstance().getSeason(lrn1);
                LsSeason season2 = LsAPI.getInstance().getSeason(lrn2);
                if(season1 == null || season2 == null)
                    return 0;
                return season1.getNumber() - season2.getNumber();
            });
            return seasons;
        }
    }

    /**
     * The dump lists every season LRN in the list's current order, which is sorted only if
     * getSeasons ran earlier.
     */
    public String toString() {
        String toReturn = "LsSeries {\n\t id: " + this.id + "\n" +
                "\t title: " + this.title + "\n" +
                "\t lrn: " + this.lrn + "\n" +
                "\t season count: " + this.seasons.size() + "\n";
        for(String lrn : this.seasons) {
            toReturn += "\t" + lrn + "\n";
        }
        toReturn += "\t}";
        return toReturn;
    }
}
