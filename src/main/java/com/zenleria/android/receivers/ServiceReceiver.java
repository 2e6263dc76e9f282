package com.zenleria.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenleria.android.utils.Utils;

/**
 * Registered for ACTION_TIME_TICK, so it runs every minute. It schedules the channel update job,
 * which Utils.scheduleJob does only when no job is pending.
 */
public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.scheduleJob(context);
    }
}
