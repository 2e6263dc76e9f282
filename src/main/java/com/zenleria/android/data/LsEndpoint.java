/*
 * Base of every analytics event: Gson writes these fields into each event's JSON, with device,
 * user agent, app version, install id and environment filled when the event is built. Subclasses
 * set logType, which is not sent but picks the payload group the event joins, and an action naming
 * the event.
 */
package com.zenleria.android.data;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.zenleria.android.ZenleriaTVApplication;

public abstract class LsEndpoint {

    /**
     * Screens used as view and referrer in navigation events; the field holds the wire string,
     * which can differ from the constant, e.g. LIVETV is sent as live-tv.
     */
    public enum View {
        ONBOARD("onboard"),
        LAUNCH("launch"),
        HOME("home"),
        FEATURED("featured"),
        LIVETV("live-tv"),
        LIBRARY("my-library"),
        ARTWORK("my-artwork"),
        CATEGORIES("categories"),
        CHANNELS("channels"),
        OVERLAY("overlay"),
        CHANNEL("channel"),
        SHOW("show"),
        SERIES("series"),
        MINISERIES("miniseries"),
        FEATURE("feature"),
        SEASON("season"),
        PLAYER("player"),
        ACCOUNT("account"),
        LOGIN("login"),
        SIGNUP("signup"),
        DEEP_LINK("deep-link");

        /**
         * This field does not replace Enum.name(): reading .name gives the wire string, while
         * name() still returns the constant's name.
         */
        public String name;
        View(String value) {
            this.name = value;
        }
    }



    @SerializedName("device_type")
    private String deviceType = "tv";
    private String device = "Android TV";
    private String platform = "Android TV";
    @SerializedName("user_agent")
    private String agent = Build.BRAND + " " + Build.MODEL;
    @SerializedName("app_version")
    private String appVersion = Integer.toString(24060000);
    /**
     * Taken from the application when the event is built, so the application instance must exist
     * before any event is created.
     */
    private String uuid = ZenleriaTVApplication.getInstance().getUuid();
    @SerializedName("env")
    private String env = "production";
    /**
     * Gson's default settings leave out null fields, so optional values that were never set do not
     * appear in the JSON.
     */
    private String browser;
    private String action;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("user_lrn")
    private String userLrn;
    /**
     * transient keeps it out of the JSON; LsPayload groups events by this value.
     */
    protected transient String logType;


    public String getLogType() {
        return logType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserLrn(String lrn) {
        userLrn = lrn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUserAgent() {
        return agent;
    }

    public void setUserAgent(String agent) {
        this.agent = agent;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
