/*
 * Extends a feed item with a duration, a live flag and a viewing type. Setters return this so
 * calls can chain, and the string form of setType maps API codes onto the TYPE enum.
 */
package com.zenleria.android.network.model;

public class LsVideo extends LsFeedItem {

    private static final long serialVersionUID = -2876988872144833227L;

    public static enum TYPE {
        FF,
        AR,
        v360,
        v180
    }

    private int duration;
    private boolean live;
    private TYPE type;

    /**
     * Copies its state from an existing feed item through the LsFeedItem constructor.
     */
    public LsVideo(LsFeedItem feedItem) {
        super(feedItem);
    }

    public LsVideo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public LsVideo setLive(boolean isLive) {
        this.live = isLive;
        return this;
    }

    public boolean isLive() {
        return this.live;
    }

    /**
     * Strings other than "ar", "ff", "180" and "360" leave the type unchanged, which stays null if
     * never set. A null string throws NullPointerException.
     */
    public LsVideo setType(String type) {
        switch (type) {
            case "ar":
                this.type = TYPE.AR;
                break;
            case "ff":
                this.type = TYPE.FF;
                break;
            case "180":
                this.type = TYPE.v180;
                break;
            case "360":
                this.type = TYPE.v360;
                break;
        }
        return this;
    }

    /**
     * Sets the enum directly, bypassing the string mapping.
     */
    public LsVideo setType(TYPE type) {
        this.type = type;
        return this;
    }

    public TYPE getType() {
        return type;
    }
}
