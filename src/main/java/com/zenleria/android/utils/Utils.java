/*
 * Static helpers for screen unit conversion, email format checks, hiding the soft keyboard,
 * formatting durations in seconds, and scheduling the channel update job.
 */
package com.zenleria.android.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenleria.android.services.ChannelUpdateService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast. For example, 10 dp at density
     * 2.625 gives 26.75, which becomes 26.
     */
    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int padding_in_px = (int) (dp * scale + 0.5);
        return padding_in_px;
    }

    /**
     * Truncates instead of rounding. For example, 27 px at density 2.625 gives 10.28, which
     * becomes 10.
     */
    public static int pxToDp(Context context, double px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    public static boolean isEmailInvalid(String email) {
        String ePattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return !m.matches();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * duration is in seconds, and 0 gives "". For example, 3725 gives "1h 2m 5s", 3600 gives "1h
     * 0m", and 59 gives "0m 59s".
     */
    public static String convertDurationToString(int duration) {
        if (duration == 0) {
            return "";
        }
        int hour = duration / (60 * 60);
        int minute = (duration - (hour * 60 * 60)) / 60;
        int sec = duration % 60;
        if (hour > 0) {
            if (sec > 0) {
                return String.format("%dh %dm %ds", hour, minute, sec);
            } else {
                return String.format("%dh %dm", hour, minute);
            }
        } else {
            if (sec > 0) {
                return String.format("%dm %ds", minute, sec);
            } else {
                return String.format("%dm", minute);
            }
        }
    }

    public static void scheduleJob(Context context) {
        ComponentName serviceName = new ComponentName(context, ChannelUpdateService.class);
        // Job id 0 with any network type required, bound to ChannelUpdateService.
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceName);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Schedules only when the app has no pending jobs at all, so any other pending job of this
        // app also prevents scheduling.
        if (jobScheduler.getAllPendingJobs().size() == 0) {
            jobScheduler.schedule(builder.build());
        }
    }
}
