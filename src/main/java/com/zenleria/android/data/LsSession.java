/*
 * Session event sent in its own session group with page and video counts, entry and exit views,
 * start and end timestamps, duration and time since the previous session. Building it zeroes the
 * counters and stamps the start time in UTC. The end, duration and gap are set when the session is
 * closed, the last two in seconds.
 */
package com.zenleria.android.data;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LsSession extends LsEndpoint {

    @SerializedName("videos_watched")
    private Integer videosWatched;
    @SerializedName("num_pages_viewed")
    private Integer numPagesViewed;
    @SerializedName("start_timestamp")
    private String startTimestamp;
    @SerializedName("end_timestamp")
    private String endTimestamp;
    @SerializedName("entry_view")
    private String entryView;
    @SerializedName("exit_view")
    private String exitView;
    @SerializedName("time_since_last_session")
    private Integer timeSinceLastSession;
    private Integer duration;

    public LsSession() {

        super();
        logType = "session";

        // Counters start at zero so they are always sent, while unset fields such as the duration
        // stay null and are left out.
        videosWatched = numPagesViewed = 0;



        // No zone suffix, so the closing code can parse the start with the same pattern before it
        // appends 'Z'.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("utc"));
        // Formatted in UTC whatever the device zone, e.g. a clock at 14:00 in UTC+2 gives hour 12.
        startTimestamp = dateFormat.format(new Date());

    }

    public Integer getVideosWatched() {

        return videosWatched;
    }

    public void setVideosWatched(int videosWatched) {

        this.videosWatched = videosWatched;
    }

    public Integer getNumPagesViewed() {

        return numPagesViewed;
    }

    public void setNumPagesViewed(int numPagesViewed) {

        this.numPagesViewed = numPagesViewed;
    }

    public String getStartTimestamp() {

        return startTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getEntryView() {
        return entryView;
    }

    public void setEntryView(String entryView) {
        this.entryView = entryView;
    }

    public String getExitView() {
        return exitView;
    }

    public void setExitView(String exitView) {
        this.exitView = exitView;
    }

    public Integer getTimeSinceLastSession() {
        return timeSinceLastSession;
    }

    /**
     * Seconds from the previous session's end to this session's start.
     */
    public void setTimeSinceLastSession(int timeSinceLastSession) {
        this.timeSinceLastSession = timeSinceLastSession;
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * Whole seconds between the start and end timestamps.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }


}
