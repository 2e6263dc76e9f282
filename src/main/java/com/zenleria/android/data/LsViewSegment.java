/*
 * Event for one stretch of video viewing, sent in the viewsegment group. It holds the start and
 * end times, timestamps and event names, the asset and context identifiers, and fixed descriptive
 * defaults such as a flat screen, the video media type and the zenleria origin. The constructors
 * set the defaults, the five-argument one also fills the start side, and the end side is set later
 * through setters that return the segment for chaining. toString lists this class's fields and
 * their values by reflection.
 */
package com.zenleria.android.data;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class LsViewSegment extends LsEndpoint {

    private String title;
    @SerializedName("start_event")
    private String startEvent;
    @SerializedName("start_timestamp")
    private String startTimestamp;
    @SerializedName("start_time")
    private Integer startTime;
    @SerializedName("end_event")
    private String endEvent;
    @SerializedName("end_timestamp")
    private String endTimestamp;
    @SerializedName("end_time")
    private Integer endTime;
    @SerializedName("asset_lrn")
    private String assetLrn;
    @SerializedName("context_lrn")
    private String contextLrn;
    @SerializedName("video_id")
    private Integer videoId;
    private String context;
    @SerializedName("screen_type")
    private String screenType;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("third_party_video")
    private Boolean thirdPartyVideo;
    private String origin;
    @SerializedName("media_type")
    private String mediaType;
    private Boolean trailer;


    public LsViewSegment(int startTime, String startTimestamp, String startEvent, String title, String assetLrn) {

        // Runs the no-argument constructor first, so the defaults and the log type are set before
        // the start values.
        this();


        this.startTime = startTime;
        this.startTimestamp = startTimestamp;
        this.startEvent = startEvent;
        this.title = title;
        this.assetLrn = assetLrn;


    }

    public LsViewSegment() {

        super();
        logType = "viewsegment";

        // videoId defaults to 0, so it is always present in the JSON even when no video id is
        // known.
        videoId = 0;
        screenType = "flat";
        contentType = "ff";
        // These defaults are sent with every segment unless changed after construction.
        thirdPartyVideo = true;
        origin = "zenleria";
        mediaType = "video";
        trailer = false;


    }

    public LsViewSegment setTitle(String newTitle) {

        title = newTitle;
        return this;
    }

    public String getTitle() {

        return title;
    }


    public LsViewSegment setStartTime(int newStartTime) {

        startTime = newStartTime;
        return this;
    }

    /**
     * Call only after a start time is set; before that the field is null and unboxing it throws.
     */
    public int getStartTime() {

        return startTime;
    }

    public LsViewSegment setStartTimestamp(String newStartTimestamp) {

        startTimestamp = newStartTimestamp;
        return this;
    }

    public String getStartTimestamp() {

        return startTimestamp;
    }

    public LsViewSegment setStartEvent(String newStartEvent) {

        startEvent = newStartEvent;
        return this;
    }

    public String getStartEvent() {

        return startEvent;
    }

    public LsViewSegment setEndTime(int newEndTime) {

        endTime = newEndTime;
        return this;
    }

    /**
     * Call only after setEndTime; before that the field is null and unboxing it throws.
     */
    public int getEndTime() {

        return endTime;
    }

    public LsViewSegment setEndEvent(String newEndEvent) {

        endEvent = newEndEvent;
        return this;
    }

    public String getEndEvent() {

        return endEvent;
    }

    /**
     * With setEndTime and setEndEvent, this completes the end side of a segment whose start was
     * given to the constructor.
     */
    public LsViewSegment setEndTimestamp(String newEndTimestamp) {

        endTimestamp = newEndTimestamp;
        return this;
    }

    public String getEndTimestamp() {

        return endTimestamp;
    }


    public String getContext() {

        return context;
    }

    public LsViewSegment setContext(String context) {

        this.context = context;
        return this;
    }

    public String getContextLrn() {

        return contextLrn;
    }

    public LsViewSegment setContextLrn(String contextLrn) {

        this.contextLrn = contextLrn;
        return this;
    }


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Uses the running platform's line separator between fields.
        String newLine = System.getProperty("line.separator");

        // Uses the runtime class name, followed by one indented line per field.
        result.append(this.getClass().getName());
        result.append(" Object {");
        result.append(newLine);

        //determine fields declared in this class only (no fields of superclass)
        Field[] fields = this.getClass().getDeclaredFields();

        //print field names paired with their values
        for (Field field : fields) {

            // Prints every declared field except those named data or login; null values print as
            // null.
            if (!field.getName().equals("data") && !field.getName().equals("login")) {
                result.append("  ");
                // Access works without setAccessible because the calling method belongs to the
                // class that declares these private fields; if access fails, the exception goes to
                // standard output and that field's value is left out.
                try {
                    result.append(field.getName());
                    result.append(": ");
                    //requires access to private field:
                    result.append(field.get(this));
                } catch (IllegalAccessException ex) {
                    System.out.println(ex);
                }
                result.append(newLine);
            }
        }
        result.append("}");

        return result.toString();
    }
}
