/*
 * Hosts one playback fragment under a fixed tag, replaces it whenever a new item arrives, and on
 * back hands the launching intent back as the result with the source view and the playhead in
 * seconds. On resume it starts a fresh analytics session if the previous one was closed. On memory
 * trim it closes the current session on a background thread, stamps its end, duration and gap
 * since the last session, and sends it. The session manager's needs-refresh flag links the two:
 * closing sets it and resuming clears it, so a closed session is not closed again before a reset.
 */
package com.zenleria.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.Player;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.data.LsSession;
import com.zenleria.android.fragments.PlaybackVideoFragment;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PlaybackActivity extends FragmentActivity {
    public static final int REQUEST_CODE_DEEP_LINK = 0;
    public static final int REQUEST_CODE_IN_APP = 1;
    /**
     * Intent extra keys; PLAYHEAD is also written back into the result intent by onBackPressed.
     */
    public static final String PLAYABLE = "Playable";
    public static final String VIDEO = "Video";
    public static final String FEED = "Feed";
    public static final String CHANNEL = "Channel";
    public static final String SEASON = "Season";
    public static final String MINISERIES = "Miniseries";
    public static final String PLAYNEXT = "Playnext";
    public static final String EPISODE_NUMBER = "EpisodeNumber";
    public static final String PLAYHEAD = "Playhead";
    private static final int SPEECH_REQUEST_CODE = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Only on first creation: after a configuration change the fragment manager restores the
        // existing fragment, and adding another here would stack a second player.
        if (savedInstanceState == null) {
            PlaybackVideoFragment fragment = new PlaybackVideoFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "PlaybackVideoFragment").commit();
        }
    }


    @Override
    public void onResume() {
        super.onResume();


        // True after logSession has closed the session, so returning to playback resets it, clears
        // the flag so the new session can be closed later, and records the player as its entry
        // view.
        if (ZenleriaTVApplication.getInstance().getSessionManager().needsRefresh()) {
            ZenleriaTVApplication.getInstance().getSessionManager().resetSession();
            ZenleriaTVApplication.getInstance().getSessionManager().setNeedsRefresh(false);
            ZenleriaTVApplication.getInstance().getSessionManager().setEntryView(LsEndpoint.View.PLAYER);
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new fragment and the back result read the new item's extras.
        setIntent(intent);

        if (getSupportFragmentManager().findFragmentByTag("PlaybackVideoFragment") != null) {

            // A new fragment is built rather than reusing the current one, so playback starts
            // again from the new item's extras.
            PlaybackVideoFragment fragment = new PlaybackVideoFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "PlaybackVideoFragment").setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
        }
    }


    @Override
    public void onBackPressed() {

        PlaybackVideoFragment fragment = (PlaybackVideoFragment) getSupportFragmentManager().findFragmentByTag("PlaybackVideoFragment");


        Intent intent = getIntent();

        if (intent != null) {

            // The screen that opened playback; may be null, which LsNavigation sends as an empty
            // view name.
            LsEndpoint.View from = (LsEndpoint.View) intent.getSerializableExtra("from");

            LsNavigation navigation = new LsNavigation(from, LsEndpoint.View.PLAYER);
            // Logs a move to that screen with the player as referrer, and flushes at once because
            // the activity is about to finish.
            LsLagerClient.getInstance().log(navigation, true);

            if (fragment != null) {

                Player player = fragment.getPlayer();
                if (player != null) {

                    // The position is in milliseconds and integer division keeps whole seconds,
                    // e.g. 95750 ms is stored as 95.
                    intent.putExtra(PLAYHEAD, player.getCurrentPosition() / 1000);
                }
            }
            intent.putExtra("from", from);
            // Returns the launching intent itself, with its first extras plus the updated
            // playhead, so the caller can resume at that point.
            setResult(Activity.RESULT_OK, intent);
        }

        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        finish();
    }

    @Override
    public void onTrimMemory(int level) {
        // Any trim level closes the session; the system also reports one when the app's UI is
        // hidden, so moving to the background ends it.
        logSession();
    }

    private void logSession() {


        // Skips a session already closed and waiting for onResume to reset it.
        if(!ZenleriaTVApplication.getInstance().getSessionManager().needsRefresh()) {

            // Runs off the main thread.
            new Thread(() -> {
                LsSession session = ZenleriaTVApplication.getInstance().getSessionManager().getSession();

                // A set exit view marks a session this method has already closed.
                if (session.getExitView() == null) {
                    session.setExitView(LsEndpoint.View.PLAYER.name);

                    // The pattern has no zone suffix so the same format can parse these strings
                    // back; 'Z' is appended only to the copies stored on the session.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("utc"));
                    String endTimestamp = dateFormat.format(new Date());

                    session.setEndTimestamp(endTimestamp + "Z");
                    // Start and end are parsed back to epoch seconds and the duration is their
                    // difference, e.g. a start at 12:00:00 and an end at 12:05:30 give 330.
                    long startTimestamp = dateFormat.parse(session.getStartTimestamp(), new ParsePosition(0)).getTime() / 1000;
                    session.setDuration((int) ((dateFormat.parse(endTimestamp, new ParsePosition(0)).getTime() / 1000) - startTimestamp));

                    SharedPreferences sharedPrefs = getSharedPreferences("last_session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    // The first session has no stored time, so its gap field stays unset and is
                    // left out of the JSON.
                    if (sharedPrefs.contains("last_session_time")) {
                        // Gap in seconds from the previous session's end to this session's start.
                        session.setTimeSinceLastSession((int) (startTimestamp - dateFormat.parse(sharedPrefs.getString("last_session_time", ""), new ParsePosition(0)).getTime() / 1000));
                    }
                    // Stored without 'Z' so the next session can parse it with the same pattern.
                    editor.putString("last_session_time", endTimestamp);
                    editor.apply();


                    // 'Z' is added only now, after the start has been parsed for the duration and
                    // the gap.
                    session.setStartTimestamp(session.getStartTimestamp() + "Z");
                    LsLagerClient.getInstance().log(session, true);

                    // Marks the session closed so onResume resets it and this method does nothing
                    // until then.
                    ZenleriaTVApplication.getInstance().getSessionManager().setNeedsRefresh(true);
                }
            }).start();
        }
    }



}
