/*
 * Client event for moving between screens, with the action navigate and the view and referrer
 * written as their wire names. Optional video, channel, title and context fields are filled
 * through setters, and the two context setters return the event for chaining. getViewObject turns
 * a wire string back into a View for a subset of screens.
 */
package com.zenleria.android.data;

import com.google.gson.annotations.SerializedName;

public class LsNavigation extends LsEndpoint {

    private String view;
    private String referrer;
    @SerializedName("video_id")
    private Integer videoId;
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("media_title")
    private String mediaTitle;
    @SerializedName("context_lrn")
    private String contextLrn;
    private String context;


    public LsNavigation(View view, View referrer) {

        super();
        logType = "clientevent";

        setAction("navigate");

        // A null view or referrer is sent as an empty string rather than left out.
        this.view = view == null ? "" : view.name;
        this.referrer = referrer != null ? referrer.name : "";

    }

    public String getView() {

        return view;

    }


    public String getReferrer() {

        return referrer;
    }

    /**
     * Returns null for null, empty or unlisted strings; ten strings map back to a screen.
     */
    public static View getViewObject(String value) {

        if (value != null && !value.isEmpty()) {

            switch (value) {

                case "onboard":
                    return View.ONBOARD;

                // welcome maps to LAUNCH, whose own wire name is launch, so passing
                // View.LAUNCH.name back in returns null.
                case "welcome":
                    return View.LAUNCH;

                case "home":
                    return View.HOME;

                case "show":
                    return View.SHOW;

                case "player":
                    return View.PLAYER;

                case "channel":
                    return View.CHANNEL;

                case "overlay":
                    return View.OVERLAY;

                case "account":
                    return View.ACCOUNT;

                case "signup":
                    return View.SIGNUP;

                case "login":
                    return View.LOGIN;

                // Strings such as live-tv or my-library end here and return null.
                default:
                    return null;
            }
        }
        return null;
    }

    public int getVideoId() {

        return videoId;
    }

    public void setVideoId(int videoId) {

        this.videoId = videoId;
    }

    public String getChannelId() {

        return channelId;
    }

    public void setChannelId(String channelId) {

        this.channelId = channelId;
    }

    public String getChannelName() {

        return channelName;
    }

    public void setChannelName(String channelName) {

        this.channelName = channelName;
    }

    public String getMediaTitle() {

        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {

        this.mediaTitle = mediaTitle;
    }


    public String getContext() {

        return context;
    }

    /**
     * Returns this so the context and its identifier can be set in one chain.
     */
    public LsNavigation setContext(String context) {

        this.context = context;
        return this;
    }

    public String getContextLrn() {

        return contextLrn;
    }

    public LsNavigation setContextLrn(String contextLrn) {

        this.contextLrn = contextLrn;
        return this;
    }

}
