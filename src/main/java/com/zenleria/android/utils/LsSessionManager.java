package com.zenleria.android.utils;

import android.util.Log;

import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsSession;

/**
 * Holds the session being counted for analytics. Its methods are synchronized because
 * PlaybackActivity reads the session from its logging thread.
 */
public class LsSessionManager {

    private static final String TAG = "LsSessionManager";

    private static LsSessionManager instance;

    private LsSession mSession;
    private boolean mNeedsRefresh = false;

    public static synchronized LsSessionManager getInstance() {
        if (instance == null) {
            instance = new LsSessionManager();
        }
        return instance;
    }

    private LsSessionManager() {
        mSession = new LsSession();
    }

    public synchronized LsSession getSession() {
        return mSession;
    }

    /**
     * Starts a new session: a new start time and counters at 0.
     */
    public synchronized void resetSession() {
        Log.d(TAG, "New session");
        mSession = new LsSession();
    }

    public synchronized boolean needsRefresh() {
        return mNeedsRefresh;
    }

    public synchronized void setNeedsRefresh(boolean needsRefresh) {
        mNeedsRefresh = needsRefresh;
    }

    public synchronized void setEntryView(LsEndpoint.View view) {
        mSession.setEntryView(view.name);
    }

    public synchronized void incrementPagesViewed() {
        mSession.setNumPagesViewed(mSession.getNumPagesViewed() + 1);
    }

    public synchronized void incrementVideosViewed() {
        mSession.setVideosWatched(mSession.getVideosWatched() + 1);
    }
}
