package com.zenleria.android.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;

import java.util.ArrayList;

/**
 * The job Utils.scheduleJob schedules on every time tick. When the content is stale
 * (LsAPI.isDirty), it queries the playlists again and refreshes the preview channel, then records
 * the update time. A job that finds nothing stale records nothing, so staleness still comes.
 */
public class ChannelUpdateService extends JobService {

    private static final String TAG = "ChannelUpdateService";

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (!LsAPI.getInstance().isDirty()) {
            return false;
        }

        Log.d(TAG, "Updating playlists and preview channel");
        // queryPlaylists skips every LRN already in the set, so the set is emptied first.
        ArrayList<String> lrns = new ArrayList<>(LsAPI.getInstance().getPlaylists());
        LsAPI.getInstance().getPlaylists().clear();
        LsAPI.getInstance().queryPlaylists(lrns, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                ZenleriaTVApplication.getInstance().setupDefaultChannel();
                LsAPI.getInstance().setLastUpdate();
                jobFinished(params, false);
            }

            @Override
            public void onResponseError(String error) {
                Log.d(TAG, "Playlists update failed " + error);
                LsAPI.getInstance().setLastUpdate();
                jobFinished(params, false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
