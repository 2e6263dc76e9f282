/*
 * Tracks which program guide belongs to each stream and expires each guide's current program as
 * its end time passes. The manager keeps two maps: stream LRN to guide LRN, and guide LRN to
 * LsProgramGuide. A Runnable on a Handler reschedules itself so that it fires near every tenth
 * second of the wall clock. On each run it walks the LsAPI live TV playlist and expires any
 * program whose end time is in the past. It then notifies the general listeners and any listeners
 * registered for that guide. The no-argument Handler binds to the constructing thread's Looper, so
 * the manager must be built on a Looper thread, and the task runs there.
 */
package com.zenleria.android.network.model;

import android.os.Handler;
import android.util.Log;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.LsAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LsProgramGuideManager {

    private static final String TAG = "ProgramGuideManager";
    /**
     * Period in milliseconds; it must stay a whole number of seconds because the task divides it
     * by 1000 to get the second-of-minute step.
     */
    private static final int REFRESH_INTERVAL = 10000;

    private LinkedHashMap<String, String> streamToProgramGuide = new LinkedHashMap<>();
    private LinkedHashMap<String, LsProgramGuide> programGuides = new LinkedHashMap<>();
    private ArrayList<GuideUpdateListener> generalListeners = new ArrayList<>();
    private Map<String, ArrayList<GuideUpdateListener>> specificListeners = new HashMap<>();
    private Handler handler = new Handler();
    /**
     * Each run first checks alignment to the ten-second grid; for example, at second 37, 37 % 10 =
     * 7, so the task reposts itself after 10000 - 7000 = 3000 ms and lands on second 40.
     */
    private Runnable task = () -> {
        int unsyncedBy = Calendar.getInstance().get(Calendar.SECOND) % (REFRESH_INTERVAL / 1000);
        if(unsyncedBy != 0) {
            Log.d(TAG, "Refresh task unsynced by " + unsyncedBy + ", recalibrating...");
            // Dropping every pending post on this handler keeps a single copy of the task
            // scheduled, so a realignment cannot leave a second chain of runs behind.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this.task, REFRESH_INTERVAL - unsyncedBy * 1000);
            return;
        }
        // The index counts only playlist entries that pass every skip check below, which are the
        // same entries getCurrPrograms adds, so position k in that list matches index k here.
        int i = 0;
        for (String lrn : LsAPI.getInstance().getPlaylist(LsAPI.LiveTVPlaylistLrn()).getContent()) {
            LsItem item = LsAPI.getInstance().getItem(lrn);
            if(item == null) continue;
            String streamLrn = item.getLRN();
            String guideLrn = streamToProgramGuide.get(streamLrn);
            if(guideLrn == null || guideLrn.isEmpty()) continue;
            LsProgramGuide guide = programGuides.get(guideLrn);
            if (guide == null || guide.getItems().isEmpty()) continue;

            // The end time is read as epoch milliseconds because it is passed to new Date.
            long endTime = programGuides.get(guideLrn).getCurrProgramEndTime();
            // The formatter is used only for the log line, showing times in the application's time
            // zone.
            SimpleDateFormat df = new SimpleDateFormat("h:mm:ssa");
            df.setTimeZone(ZenleriaTVApplication.getTimeZone());
            Date endDate = new Date(endTime);
            Date now = new Date();

            ArrayList<GuideUpdateListener> listeners = specificListeners.get(guideLrn);
            if (endDate.before(now)) {
                Log.d(TAG, "Program " + guide.getLinearStreamLrn() + " expired at " + df.format(endDate) + "; currently " + df.format(now));
                // A returned end time of 0 is what listeners receive as removed = true.
                endTime = guide.expireCurrentProgram();
                if(endTime == 0) {
                    Log.d(TAG, "Remove program at " + i);
                }

                // General listeners are called before the guide's own listeners, and both get the
                // same index and removed flag.
                for(GuideUpdateListener listener : generalListeners)
                    listener.guideUpdated(i, endTime == 0);
                if(listeners != null) {
                    for (GuideUpdateListener listener : listeners)
                        listener.guideUpdated(i, endTime == 0);
                }
            }
            i++;
        }
        // The next delay is the time left to the next multiple of ten seconds, for example second
        // 3 gives 10000 - (3000 % 10000) = 7000 ms; at second 0 it waits the full 10000 ms.
        int seconds = Calendar.getInstance().get(Calendar.SECOND);
        handler.postDelayed(this.task, REFRESH_INTERVAL-(seconds * 1000) % REFRESH_INTERVAL);
    };

    public LsProgramGuideManager(){
        // The first run is scheduled for the next ten-second boundary; at second 25, 25000 % 10000
        // = 5000, so the delay is 5000 ms.
        handler.postDelayed(task, REFRESH_INTERVAL-((Calendar.getInstance().get(Calendar.SECOND)* 1000) % REFRESH_INTERVAL));
    }

    public void addGuideListener(GuideUpdateListener listener) {
        generalListeners.add(listener);
    }
    /**
     * The list for a guide is created on its first registration; the later put stores that same
     * list again.
     */
    public void addGuideListener(String guideLrn, GuideUpdateListener listener) {
        if(specificListeners.get(guideLrn) == null)
            specificListeners.put(guideLrn, new ArrayList<>());
        ArrayList<GuideUpdateListener> listeners = specificListeners.get(guideLrn);
        listeners.add(listener);
        Log.d(TAG, "Registered listener for " + guideLrn);
        specificListeners.put(guideLrn, listeners);
    }

    /**
     * Removes the listener only from the general list; per-guide registrations stay until
     * clearSpecificListeners.
     */
    public void removeGuideListener(GuideUpdateListener listener) {
        generalListeners.remove(listener);
    }
    public void clearGeneralListeners() {
        generalListeners.clear();
    }
    /**
     * Empties each per-guide list but keeps its key, so a guide added later reuses an existing
     * empty list.
     */
    public void clearSpecificListeners() {
        for(String guideLrn : specificListeners.keySet()) {
            ArrayList<GuideUpdateListener> listeners = specificListeners.get(guideLrn);
            listeners.clear();
            specificListeners.put(guideLrn, listeners);
        }
    }

    /**
     * Listeners and the scheduled task are left in place; the task skips streams until guides are
     * added again.
     */
    public void clearGuide() {
        streamToProgramGuide.clear();
        programGuides.clear();
    }

    /**
     * A second guide with the same LRN replaces the first, and the stream is remapped to it. The
     * per-guide listener list is created here if absent, so lookups by guide LRN find a list.
     */
    public void addProgramGuide(String streamLrn, LsProgramGuide guide) {
        streamToProgramGuide.put(streamLrn, guide.getLRN());
        programGuides.put(guide.getLRN(), guide);
        Log.d(TAG, "adding program guide " + guide.getLRN() + " for stream " + streamLrn);
        if(specificListeners.get(guide.getLRN()) == null)
            specificListeners.put(guide.getLRN(), new ArrayList<>());
    }

    public LsProgramGuide getProgramGuide(String lrn) {
        return programGuides.get(lrn);
    }

    /**
     * This returns true for any mapping, including an empty guide LRN, whereas the refresh task
     * and getCurrPrograms skip empty ones.
     */
    public boolean streamHasProgramGuide(String streamLrn) {
        return streamToProgramGuide.get(streamLrn) != null;
    }
    /**
     * Returns null when the stream has no mapping or the mapped guide is not stored.
     */
    public LsProgramGuide getStreamProgramGuide(String streamLrn) {
        String guideLrn = streamToProgramGuide.get(streamLrn);
        return programGuides.get(guideLrn);
    }

    /**
     * Collects the first item of each non-empty guide in playlist order.
     */
    public ArrayList<String> getCurrPrograms() {
        ArrayList programs = new ArrayList<>();
        for(String lrn : LsAPI.getInstance().getPlaylist(LsAPI.LiveTVPlaylistLrn()).getContent()) {
            LsItem item = LsAPI.getInstance().getItem(lrn);
            if(item == null) continue;
            String streamLrn = item.getLRN();
            String guideLrn = streamToProgramGuide.get(streamLrn);
            if(guideLrn == null || guideLrn.isEmpty()) continue;
            LsProgramGuide guide = programGuides.get(guideLrn);
            if (guide == null || guide.getItems().isEmpty()) continue;
            programs.add(guide.getItems().get(0));
        }

        Log.d(TAG, "getCurrPrograms " + programs.size());
        return programs;
    }
     /** 
     * Interface definition for a callback to be invoked every time program guide is updated.
     */
    public interface GuideUpdateListener {
        /**
         * Index is the position among playlist streams that have a non-empty guide; removed is
         * true when expiring returned an end time of 0.
         */
        void guideUpdated(int index, boolean removed);
    }
}
