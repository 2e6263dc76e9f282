/*
 * Message value with LRN, username, timestamp string, avatar URL and text, all set in the
 * constructor and exposed through getters; no setters exist.
 */
package com.zenleria.android.network.model;

public class LsMessage {
    private String mLrn;
    private String mUsername;
    private String mTimestamp;
    private String mAvatarUrl;
    private String mMessage;

    public LsMessage(String lrn, String username, String timestamp, String avatarUrl, String message) {
        mLrn = lrn;
        mUsername = username;
        mTimestamp = timestamp;
        mAvatarUrl = avatarUrl;
        mMessage = message;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getLrn() {
        return mLrn;
    }
}
