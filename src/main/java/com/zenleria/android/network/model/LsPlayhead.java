/*
 * Playback position record for content identified by an LRN: a start time, a duration, an optional
 * id and an updated time.
 */
package com.zenleria.android.network.model;

public class LsPlayhead extends BaseModel {

    private String id;

    private String lrn;

    private double startTime;

    private double duration;

    /**
     * Stays 0 until setUpdatedTime is called.
     */
    private long updated;

    public LsPlayhead(final String id, final String lrn, final double time,
                      final double duration) {
        this.id = id;
        this.lrn = lrn;
        this.startTime = time;
        this.duration = duration;
    }

    /**
     * Leaves id null until setId is called.
     */
    public LsPlayhead(final String lrn, final double time, final double duration) {
        this.lrn = lrn;
        this.startTime = time;
        this.duration = duration;
    }

    public LsPlayhead setId(final String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getLrn() {
        return lrn;
    }

    /**
     * Returns the playhead so later setter calls can be chained onto it.
     */
    public LsPlayhead setStartTime(final double startTime) {
        this.startTime = startTime;
        return this;
    }

    public double getStartTime() {
        return this.startTime;
    }

    public double getDuration() {
        return this.duration;
    }

    public LsPlayhead setUpdatedTime(final long updated) {
        this.updated = updated;
        return this;
    }

    public long getUpdatedTime() { return this.updated; }
}
