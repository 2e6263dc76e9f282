/*
 * Keeps process-wide state for an Android TV app: the signed-in user, cached credentials and
 * employee toggles in SharedPreferences, and the entries the app publishes to the TV home screen.
 * Login data written by setLoggedInUser is read back by restoreLogin, needsRefresh and refresh,
 * which choose among an email/password login, an OAuth token pair and a single JWT.
 * setupDefaultChannel mirrors the default playlist into a preview channel. addToWatchNext turns
 * playheads into Watch Next rows: addProgram and addNextEpisode fill the shared builders,
 * playNextPrograms and included* maps, then handleFinalPrograms writes the rows and
 * handlePlayNextDiff deletes rows that dropped out. Provider row ids are cached per LRN in
 * SharedPreferences so later passes can update or delete the same rows.
 */
package com.zenleria.android;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.tvprovider.media.tv.WatchNextProgram;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsGoogleOAuth;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsPlaylist;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.android.network.model.OAuthToken;
import com.zenleria.android.network.model.User;
import com.zenleria.android.receivers.ServiceReceiver;
import com.zenleria.android.utils.LsSessionManager;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * onCreate publishes the instance through a static field, and every preference file used here is
 * opened by name on each call rather than held in a field.
 */
public class ZenleriaTVApplication extends Application {
    /**
     * Used only as the getBoolean fallback in getUseStaging, which is reached only when the
     * use_staging key already exists.
     */
    private static final boolean USE_STAGING = false;

    /**
     * Display name given to the preview channel on both insert and update in setupDefaultChannel.
     */
    public static final String DEFAULT_CHANNEL_NAME = "Rad TV";

    /**
     * A null value means logged out; isLoggedIn and the three employee getters test it.
     */
    private User mLoggedInUser;
    /**
     * Filled lazily by getUuid from the "uuid" preference file or, when absent, from the device's
     * ANDROID_ID.
     */
    private String mSessionId;
    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static ZenleriaTVApplication application;

    public static final String TAG = "ZenleriaTVApplication";

    public static final String LRN_PREFIX = "lrn:12core:media:";

    public static final String FEATURE_PREFIX = "feature";
    public static final String EPISODE_PREFIX = "episode";
    public static final String STREAM_PREFIX = "stream";
    public static final String SCHEME = "rad";
    public static final String HOST = "tvapp.example";
    private static final String DD_STAGING_ENV = "staging";
    private static final String DD_PROD_ENV = "production";
    private static final String DD_APPLICATION_ID = "YOUR_DATADOG_APPLICATION_ID";
    private static final String DD_CLIENT_TOKEN = "YOUR_DATADOG_CLIENT_TOKEN";

    private LsSessionManager mSessionManager;

    /**
     * Set at the start of an addToWatchNext pass and cleared only at the end of
     * handlePlayNextDiff, so a call made while a pass is running skips the work.
     */
    private boolean mMutatingWatchNext;


    /**
     * LRN to Watch Next builder, written by addProgram and addNextEpisode and read by
     * handleFinalPrograms; a later pass overwrites the entry for the same LRN.
     */
    private HashMap<String, WatchNextProgram.Builder> builders;
    /**
     * LRNs that should be in Watch Next after the current pass. Access is synchronized on the set
     * itself, and handlePlayNextDiff compares it with the persisted set.
     */
    private HashSet<String> playNextPrograms;
    /**
     * Series LRN to the season LRN whose episode currently represents that series; includedSeasons
     * then maps that season to the episode LRN.
     */
    private HashMap<String, String> includedSeries;
    private HashMap<String, String> includedSeasons;
    /**
     * Miniseries LRN to the single episode LRN kept for that miniseries.
     */
    private HashMap<String, String> includedMiniseries;
    /**
     * Latest playhead updated time seen per miniseries or series. addNextEpisode uses it as the
     * engagement time of the queued next episode.
     */
    private HashMap<String, Long> miniseriesLastEngagement;
    private HashMap<String, Long> seriesLastEngagement;

    /**
     * Returns the instance stored by onCreate, or null if called earlier.
     */
    public static ZenleriaTVApplication getInstance() {
        return application;
    }

    /**
     * Reads the device default zone on every call, so a zone change on the device shows up on the
     * next call.
     */
    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so code reached from the rest of onCreate can already
        // use getInstance.
        application = this;
        // Installs a ViewPump interceptor so inflated views get the font from R.string.font_reg,
        // or the one named in their R.attr.fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getResources().getString(R.string.font_reg))
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // The Watch Next collections are created once per process and keep their contents between
        // addToWatchNext passes.
        playNextPrograms = new HashSet<>();
        includedSeries = new HashMap<>();
        includedMiniseries = new HashMap<>();
        includedSeasons = new HashMap<>();
        builders = new HashMap<>();
        miniseriesLastEngagement = new HashMap<>();
        seriesLastEngagement = new HashMap<>();
    }

    public boolean isLoggedIn() {
        return mLoggedInUser != null;
    }

    public User getLoggedInUser() {
        return mLoggedInUser;
    }

    /**
     * Flips the stored flag. When the key is absent it writes false, because getHasProtectedAccess
     * treats an absent key as true, so the first toggle moves from granted to denied.
     */
    public void toggleEmployeeProtectedAccess() {
        LsAPI.getInstance().clear(false);
        SharedPreferences sharedPref = getSharedPreferences("employee_access", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (sharedPref.contains("protected_access")) {
            boolean hasAccess = sharedPref.getBoolean("protected_access", true);
            editor.putBoolean("protected_access", !hasAccess);
        } else {
            editor.putBoolean("protected_access", false);
        }

        editor.apply();
    }

    /**
     * Non-employees and logged-out sessions get false, and the whole employee_access file is wiped
     * at the same time. An employee's first read stores and returns true.
     */
    public boolean getHasProtectedAccess() {
        if (mLoggedInUser == null || !mLoggedInUser.isEmployee()) {
            clearEmployeeAccess();
            return false;
        }

        SharedPreferences sharedPref = getSharedPreferences("employee_access", Context.MODE_PRIVATE);
        if (sharedPref.contains("protected_access")) {
            return sharedPref.getBoolean("protected_access", true);
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("protected_access", true);
        editor.apply();

        return true;
    }

    /**
     * Same scheme as the protected toggle: an absent key counts as true, so the first toggle
     * writes false.
     */
    public void toggleEmployeePremiumAccess() {
        LsAPI.getInstance().clear(false);
        SharedPreferences sharedPref = getSharedPreferences("employee_access", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (sharedPref.contains("premium_access")) {
            boolean hasAccess = sharedPref.getBoolean("premium_access", true);
            editor.putBoolean("premium_access", !hasAccess);
        } else {
            editor.putBoolean("premium_access", false);
        }

        editor.apply();
    }

    /**
     * Mirrors getHasProtectedAccess for the premium_access key, including the wipe for
     * non-employees.
     */
    public boolean getHasPremiumAccess() {
        if (mLoggedInUser == null || !mLoggedInUser.isEmployee()) {
            clearEmployeeAccess();
            return false;
        }

        SharedPreferences sharedPref = getSharedPreferences("employee_access", Context.MODE_PRIVATE);
        if (sharedPref.contains("premium_access")) {
            return sharedPref.getBoolean("premium_access", true);
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("premium_access", true);
        editor.apply();

        return true;
    }

    /**
     * Keeps the stored flag and the LsAPI staging setting in step. A missing key writes false to
     * both, and an existing key flips the value in both.
     */
    public void toggleEmployeeUseStaging() {
        LsAPI.getInstance().clear(false);
        SharedPreferences sharedPref = getSharedPreferences("employee_access", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (sharedPref.contains("use_staging")) {
            boolean hasAccess = sharedPref.getBoolean("use_staging", false);
            editor.putBoolean("use_staging", !hasAccess);
            LsAPI.getInstance().setUseStaging(!hasAccess);
        } else {
            editor.putBoolean("use_staging", false);
            LsAPI.getInstance().setUseStaging(false);
        }

        editor.apply();
    }

    /**
     * Returns false and wipes the employee settings for non-employees. For an employee with no
     * stored key it stores and returns true, while toggleEmployeeUseStaging writes false in that
     * same situation.
     */
    public boolean getUseStaging() {
        if (mLoggedInUser == null || !mLoggedInUser.isEmployee()) {
            clearEmployeeAccess();
            return false;
        }

        SharedPreferences sharedPref = getSharedPreferences("employee_access", Context.MODE_PRIVATE);
        if (sharedPref.contains("use_staging")) {
            return sharedPref.getBoolean("use_staging", USE_STAGING);
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("use_staging", true);
        editor.apply();

        return true;
    }

    /**
     * Clears the last-update stamp, then stores credentials for the first branch that matches.
     * Only the email/password branch clears user_login first; the two token branches leave any
     * earlier keys in place.
     */
    public void setLoggedInUser(User user) {
        clearLastUpdate();
        mLoggedInUser = user;
        SharedPreferences sharedPref = getSharedPreferences("user_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Email/password takes priority whenever fields, email and password are all present, even
        // if the user also carries a token.
        if (user.getFields() != null && user.getEmail() != null && !user.getEmail().isEmpty() && user.getPassword() != null && !user.getPassword().isEmpty()) {
            editor.clear();
            editor.putString("email", user.getEmail());
            editor.putString("password", user.getPassword());
        } else if (user.getToken() != null) {
            OAuthToken oauth = user.getToken();

            // An existing refresh_token is never overwritten here, so after a token refresh the
            // stored refresh token is the one from the first login.
            if (!sharedPref.contains("refresh_token")) {
                editor.putString("refresh_token", oauth.getRefreshToken());
            }
            editor.putString("id_token", oauth.getIdToken());
            // expiresIn is in seconds: a token with expiresIn 3600 received at time T gets
            // expiration T + 3,600,000 ms.
            editor.putLong("expiration", Calendar.getInstance().getTimeInMillis() + (oauth.getExpiresIn() * 1000L) /* seconds -> milliseconds */);
        } else if (user.getRadToken() != null) {
            String idToken = user.getRadToken();
            JWT parsedToken = new JWT(idToken);
            // The JWT exp claim is in seconds since the epoch, so an exp of 2000 is stored as
            // 2,000,000 ms.
            Claim claim = parsedToken.getClaim("exp");
            long expTime = claim.asLong();

            editor.putString("id_token", idToken);
            editor.putLong("expiration", expTime * 1000 /* seconds -> milliseconds */);
        }
        editor.apply();
    }

    /**
     * True only when both email and password keys exist.
     */
    private boolean hasStandardLogin(SharedPreferences sharedPref) {
        return sharedPref.contains("email") && sharedPref.contains("password");
    }

    /**
     * Requires refresh_token as well, so every entry that passes hasToken also passes hasRadAuth;
     * callers test hasToken first so the OAuth path wins.
     */
    private boolean hasToken(SharedPreferences sharedPref) {
        return sharedPref.contains("refresh_token") && sharedPref.contains("id_token") && sharedPref.contains("expiration");
    }

    private boolean hasRadAuth(SharedPreferences sharedPref) {
        return sharedPref.contains("id_token") && sharedPref.contains("expiration");
    }

    /**
     * True for any of the three stored layouts, checked in the same order restoreLogin uses.
     */
    public boolean hasCachedLogin() {
        SharedPreferences sharedPref = getSharedPreferences("user_login", Context.MODE_PRIVATE);

        return hasStandardLogin(sharedPref) || hasToken(sharedPref) || hasRadAuth(sharedPref);
    }

    /**
     * Resumes a session from the stored keys, or reports success with no user when nothing is
     * stored. The first matching layout decides the path, and only that path reaches the listener.
     */
    public void restoreLogin(LsNetworkListener listener) {
        if (hasCachedLogin()) {
            SharedPreferences sharedPref = getSharedPreferences("user_login", Context.MODE_PRIVATE);

            String email = "";
            String password = "";
            String idToken = "";
            String refreshToken = "";
            // Defaults used only if the matching keys lack values; the layout checks above make
            // the keys present.
            long expiration = -1;
            long now = Calendar.getInstance().getTimeInMillis();

            // Handle standard login
            if (hasStandardLogin(sharedPref)) {
                email = sharedPref.getString("email", null);
                password = sharedPref.getString("password", null);

                // A stored email/password is always replayed through LsAPI.login, whatever token
                // keys exist.
                LsAPI.getInstance().login(email, password, listener);
            } else if (hasToken(sharedPref)) {
                expiration = sharedPref.getLong("expiration", -1);

                // needsRefresh reads the same file again and compares now against the stored
                // expiration.
                if (needsRefresh()) {
                    refreshToken = sharedPref.getString("refresh_token", "");

                    LsGoogleOAuth.getInstance().refreshToken(refreshToken, listener);
                } else {
                    idToken = sharedPref.getString("id_token", "");
                    refreshToken = sharedPref.getString("refresh_token", "");
                    Log.d(TAG, "Using old jwt");
                    OAuthToken token = new OAuthToken();
                    // Remaining lifetime in seconds: an expiration 90,000 ms after now becomes
                    // expiresIn 90.
                    token.setIdToken(idToken).setRefreshToken(refreshToken).setExpiresIn((expiration - now) / 1000);
                    LsAPI.getInstance().setJWT(token, listener);
                }
            } else if (hasRadAuth(sharedPref)) {
                idToken = sharedPref.getString("id_token", "");
                // A JWT layout without an id token cannot be used, so the listener receives an
                // error with an empty message.
                if (idToken.isEmpty()) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                } else {
                    // No refresh path exists for the single-JWT layout here, so an expired token
                    // is reported as an error instead of being renewed.
                    if (needsRefresh()) {
                        if (listener != null) {
                            listener.onResponseError("");
                        }
                    } else {
                        LsAPI.getInstance().setJWT(idToken, listener);
                    }
                }
            }
        } else {
            // With no cached login the caller is told to carry on, which makes a fresh install
            // behave like a successful restore.
            if (listener != null) {
                listener.onResponseSuccess();
            }
        }
    }

    /**
     * True only when a token layout is stored and the current time is past its expiration. A login
     * stored only as email/password never needs a refresh.
     */
    public boolean needsRefresh() {
        SharedPreferences sharedPref = getSharedPreferences("user_login", Context.MODE_PRIVATE);
        long expiration = -1;
        long now = Calendar.getInstance().getTimeInMillis();

        if (hasToken(sharedPref) || hasRadAuth(sharedPref)) {
            expiration = sharedPref.getLong("expiration", -1);

            return now > expiration;
        }

        return false;
    }

    /**
     * Acts only when the stored token has expired. The OAuth layout is renewed through
     * LsGoogleOAuth, and the JWT layout resubmits the stored id token to LsAPI. When no refresh is
     * needed, or neither layout matches, the listener is never called.
     */
    public void refresh(LsNetworkListener listener) {
        SharedPreferences sharedPref = getSharedPreferences("user_login", Context.MODE_PRIVATE);
        String refreshToken;

        if (needsRefresh()) {
            if (hasToken(sharedPref)) {
                refreshToken = sharedPref.getString("refresh_token", "");

                LsGoogleOAuth.getInstance().refreshToken(refreshToken, listener);
            } else if (hasRadAuth(sharedPref)) {
                String idToken = sharedPref.getString("id_token", "");
                LsAPI.getInstance().setJWT(idToken, listener);
            }
        }
    }

    /**
     * Removes all three employee toggles at once, so their next reads fall back to the defaults
     * applied by the getters.
     */
    private void clearEmployeeAccess() {
        SharedPreferences sharedPref = getSharedPreferences("employee_access", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Stored data is cleared only when a login was cached. The onboarding stamp is reset to now,
     * so showOnboard returns false for the next day. Employee settings and the in-memory user are
     * cleared in every case.
     */
    public void logout() {
        if (hasCachedLogin()) {
            clearLastUpdate();
            SharedPreferences sharedPref = getSharedPreferences("user_login", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.clear();
            editor.apply();
            SharedPreferences.Editor sharedPreferences = getSharedPreferences("show_onboard", Context.MODE_PRIVATE).edit();
            sharedPreferences.putLong("time", System.currentTimeMillis());
            sharedPreferences.apply();
        }

        clearEmployeeAccess();

        mLoggedInUser = null;
    }

    /**
     * The first call stores the time and returns true. Later calls return true only when more than
     * 24 hours have passed since the stored time, and every call restamps it. Example: a stamp at
     * t and a call at t + 25 h gives 90,000,000 > 86,400,000, so the result is true.
     */
    public boolean showOnboard() {
        SharedPreferences sharedPreferences = getSharedPreferences("show_onboard", Context.MODE_PRIVATE);
        if (!sharedPreferences.contains("time")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("time", System.currentTimeMillis());
            editor.apply();
            return true;
        }

        Long lastHide = sharedPreferences.getLong("time", System.currentTimeMillis());
        Long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("time", System.currentTimeMillis());
        editor.apply();
        return currentTime - lastHide > TimeUnit.DAYS.toMillis(1);
    }

    /**
     * Returns true once, on the call that creates the "shown" key; it stays false until that
     * preference file is cleared.
     */
    public boolean showSpotlight() {
        SharedPreferences sharedPref = getSharedPreferences("show_spotlight", Context.MODE_PRIVATE);
        if (!sharedPref.contains("shown")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("shown", true);
            editor.apply();
            return true;
        }

        return false;
    }

    /**
     * Returns the stored session_id, or derives a name-based UUID from the ANDROID_ID bytes when
     * none is stored. The same device therefore gets the same value even after the preference is
     * cleared.
     */
    public String getUuid() {
        SharedPreferences sharedPref = getSharedPreferences("uuid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (sharedPref.contains("session_id")) {
            mSessionId = sharedPref.getString("session_id", null);
        }

        if (mSessionId == null || mSessionId.isEmpty()) {
            String unique_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mSessionId = UUID.nameUUIDFromBytes(unique_id.getBytes()).toString();

            editor.putString("session_id", mSessionId);
            // commit writes synchronously, so the id is on disk before it is returned.
            editor.commit();
        }

        return mSessionId;
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered at
     * runtime. Each call registers another ServiceReceiver instance.
     */
    public void registerChannelUpdateService() {
        Context context = getApplicationContext();
        context.registerReceiver(new ServiceReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Publishes the default playlist as a preview channel on the home screen. The channel row is
     * updated if a channel id is cached and inserted otherwise. Each playable item that passes the
     * checks is then inserted or updated as a preview program, and programs from the previous run
     * that are no longer present are deleted.
     */
    public void setupDefaultChannel() {
        Context context = getApplicationContext();
        // Preview channels need API 26, so API 25 (N_MR1) and below return before touching the
        // provider.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 || context == null) {
            return;
        }

        Channel.Builder builder = new Channel.Builder();
        LsPlaylist playlist = LsAPI.getInstance().getDefaultChannelPlaylist();

        Log.d(TAG, "Setup default channel with " + playlist.getContent().size() + " items");

        // The app-link intent opens MainActivity when the channel itself is chosen.
        builder.setType(TvContractCompat.Channels.TYPE_PREVIEW).setDisplayName(DEFAULT_CHANNEL_NAME).setAppLinkIntent(new Intent(getApplicationContext(), MainActivity.class)).setAppLinkColor(context.getResources().getColor(R.color.primary));

        long channelId;
        Channel channel = builder.build();

        // First, check if it exists and update if needed
        if (getDefaultChannelId() > -1) {
            Log.d("ChannelUpdateService", "Updating channel " + channel.getDisplayName());
            channelId = getDefaultChannelId();

            context.getContentResolver().update(TvContractCompat.buildChannelUri(channelId), channel.toContentValues(), null, null);

            Bitmap bitmap;

            bitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.channel_logo);
            if (bitmap != null) {
                ChannelLogoUtils.storeChannelLogo(context, channelId, bitmap);
            }
            TvContractCompat.requestChannelBrowsable(context, channelId);
        } else {
            // A new channel's id is parsed from the returned URI and cached so later runs take the
            // update branch.
            Uri channelUri = context.getContentResolver().insert(TvContractCompat.Channels.CONTENT_URI, channel.toContentValues());
            channelId = ContentUris.parseId(channelUri);

            cacheDefaultChannelId(channelId);

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.channel_logo);
            ChannelLogoUtils.storeChannelLogo(context, channelId, bitmap);

            TvContractCompat.requestChannelBrowsable(context, channelId);
        }

        // The set returned by getStringSet must not be modified, so it is copied before the
        // removeAll below.
        Set<String> existingPrograms = new HashSet<>(getDefaultChannelPrograms());
        Set<String> updatedPrograms = new HashSet<>();
        // The label lets the nested episode and stream checks skip straight to the next playlist
        // entry.
        Loop:
        for (String lrn : playlist.getContent()) {
            LsPlayable item = LsAPI.getInstance().getPlayable(lrn);
            // Items not loaded in LsAPI, or failing checkACLLevel, are left out and later count as
            // stale.
            if (item != null && LsAPI.getInstance().checkACLLevel(item.getACL())) {
                boolean isEpisode = item instanceof LsEpisode;
                if (isEpisode) {
                    LsEpisode episode = (LsEpisode) item;
                    // An episode also needs its parent to pass: the miniseries for a miniseries
                    // episode, or both the season and that season's series for a season episode.
                    if ((episode.isMiniseriesEpisode() && !LsAPI.getInstance().checkACLLevel(LsAPI.getInstance().getItem(episode.getAssociatedMiniserie()).getACL())) ||
                            (episode.isSeasonEpisode() && (!LsAPI.getInstance().checkACLLevel(LsAPI.getInstance().getItem(episode.getAssociatedSeason()).getACL()) ||
                                    !LsAPI.getInstance().checkACLLevel(LsAPI.getInstance().getItem(((LsSeason) LsAPI.getInstance().getItem(episode.getAssociatedSeason())).getAssociatedSeries()).getACL())))) {
                        continue Loop;
                    }
                } else if (item instanceof LsStream && !item.availsCheck()) {
                    continue Loop;
                }

                // Recorded before the row is written, so the item survives the stale-program sweep
                // even if the insert returns null.
                updatedPrograms.add(item.getLRN());

                PreviewProgram.Builder programBuilder = new PreviewProgram.Builder();

                // Episodes map to TYPE_TV_EPISODE, while features and streams both map to
                // TYPE_MOVIE; the prefix picks the deep-link path.
                int type = -1;
                String displayName = "";
                if (isEpisode) {
                    type = TvContractCompat.PreviewPrograms.TYPE_TV_EPISODE;
                    displayName = EPISODE_PREFIX;
                } else if (item instanceof LsFeature) {
                    type = TvContractCompat.PreviewPrograms.TYPE_MOVIE;
                    displayName = FEATURE_PREFIX;
                } else if (item instanceof LsStream) {
                    type = TvContractCompat.PreviewPrograms.TYPE_MOVIE;
                    displayName = STREAM_PREFIX;
                }

                // Earlier playlist entries get higher weights: with 5 entries, index 0 gets weight
                // 5 and index 4 gets weight 1.
                int weight = playlist.getContent().size() - playlist.getContent().indexOf(lrn);
                Log.d(TAG, "Adding " + item.getTitle() + " to default channel");
                // Duration is converted from seconds to milliseconds, and a missing banner becomes
                // an empty URI.
                programBuilder.setChannelId(channelId)
                        .setWeight(weight)
                        .setType(type)
                        .setTitle(item.getTitle())
                        .setDescription(item.getSummary())
                        .setDurationMillis((int) item.getDuration() * 1000)
                        .setLive(false)
                        .setPosterArtUri(item.getBanner() == null ? Uri.EMPTY : Uri.parse(item.getBanner()))
                        .setIntentUri(Uri.parse(SCHEME + "://" + HOST + "/" + displayName + "/" + item.getLRN()));
                // Season number and title are added only for season episodes; miniseries episodes
                // carry just the episode number.
                if (isEpisode) {
                    LsEpisode episode = (LsEpisode) item;

                    programBuilder.setEpisodeNumber(episode.getNumber());

                    if (episode.isSeasonEpisode()) {
                        LsSeason season = LsAPI.getInstance().getSeason(episode.getAssociatedSeason());

                        programBuilder.setSeasonNumber(season.getNumber()).setSeasonTitle(season.getTitle());
                    }
                }

                // A cached program id of -1 means insert. When the insert returns null no id is
                // cached, and the next run tries the insert again.
                if (getDefaultChannelProgram(item.getLRN()) < 0) {
                    Uri programUri = context.getContentResolver().insert(TvContractCompat.PreviewPrograms.CONTENT_URI, programBuilder.build().toContentValues());
                    if (programUri != null) {
                        long programId = ContentUris.parseId(programUri);

                        cacheDefaultChannelProgram(item.getLRN(), programId);
                    }
                } else {
                    long programId = getDefaultChannelProgram(item.getLRN());

                    context.getContentResolver().update(TvContractCompat.buildPreviewProgramUri(programId), programBuilder.build().toContentValues(), null, null);

                }
            }
        }

        // Whatever was published last time but not this time is deleted from the provider and from
        // the id cache.
        existingPrograms.removeAll(updatedPrograms);
        if (existingPrograms.size() > 0) {
            for (String lrn : existingPrograms) {
                long programId = getDefaultChannelProgram(lrn);
                if (programId > -1) {
                    context.getContentResolver().delete(TvContractCompat.buildPreviewProgramUri(programId), null, null);

                    removeDefaultChannelProgram(lrn);
                }
            }
        }

        // Saved as the baseline that the next run diffs against.
        cacheDefaultChannelPrograms(updatedPrograms);
    }

    /**
     * Rebuilds the Watch Next row from LsAPI playheads. Each playhead's item goes through
     * addProgram, which may also queue a following episode; the survivors are then written and the
     * leftovers deleted. The listener is told success even when a pass already in progress caused
     * this call to do nothing.
     */
    public void addToWatchNext(LsNetworkListener listener) {
        // One pass at a time; handlePlayNextDiff clears the flag when the pass is done.
        if (!mMutatingWatchNext) {
            mMutatingWatchNext = true;
            // Playheads are handled in the order LsAPI returns them. Because of the
            // one-episode-per-show rule, a later playhead for the same show can remove an entry an
            // earlier one added.
            for (LsPlayhead playhead : LsAPI.getInstance().getPlayheads()) {
                LsPlayable item = LsAPI.getInstance().getPlayable(playhead.getLrn());
                if (item != null && addProgram(item, playhead)) {
                    synchronized (playNextPrograms) {
                        playNextPrograms.add(item.getLRN());
                    }
                }
            }
            // Rows are written before the diff, so the diff only deletes LRNs that are absent from
            // playNextPrograms.
            handleFinalPrograms();
            handlePlayNextDiff();
        }
        if (listener != null) {
            listener.onResponseSuccess();
        }
    }

    /**
     * Inserts or updates one Watch Next row for each LRN in playNextPrograms, caching new row ids.
     * The set's lock is held for the whole loop, provider calls included. LRNs whose playable is
     * no longer loaded are skipped.
     */
    private void handleFinalPrograms() {
        synchronized (playNextPrograms) {
            Iterator<String> iterator = playNextPrograms.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                LsPlayable playable = LsAPI.getInstance().getPlayable(item);
                if (playable == null) {
                    continue;
                }

                Log.d(TAG, "Adding " + playable.getTitle() + " to play next");
                // Every LRN added to playNextPrograms had its builder put first, in addProgram or
                // addNextEpisode.
                WatchNextProgram.Builder builder = builders.get(item);
                long programId = getPlayNextProgram(playable.getLRN());

                if (programId < 0) {
                    Uri programUri = getApplicationContext().getContentResolver().insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, builder.build().toContentValues());
                    programId = ContentUris.parseId(programUri);

                    cachePlayNextProgram(playable.getLRN(), programId);
                } else {
                    getApplicationContext().getContentResolver().update(TvContractCompat.buildWatchNextProgramUri(programId), builder.build().toContentValues(), null, null);
                }
            }
        }
    }

    /**
     * Deletes rows for LRNs that were persisted last time but are no longer in playNextPrograms,
     * saves the current set as the new baseline, and finally ends the pass.
     */
    private void handlePlayNextDiff() {
        Set<String> existingPrograms = new HashSet<>(getPlayNextPrograms());

        synchronized (existingPrograms) {
            existingPrograms.removeAll(playNextPrograms);
        }

        if (existingPrograms.size() > 0) {
            for (String lrn : existingPrograms) {
                removeProgram(lrn);
            }
        }

        synchronized (playNextPrograms) {
            cachePlayNextPrograms(playNextPrograms);
        }

        // Cleared last, so a new addToWatchNext pass cannot start until the baseline has been
        // saved.
        mMutatingWatchNext = false;
    }

    /**
     * Deletes the cached Watch Next row for the LRN and forgets its id, and does nothing when no
     * id is cached. It does not change playNextPrograms.
     */
    private void removeProgram(String lrn) {
        long programId = getPlayNextProgram(lrn);
        if (programId > -1) {
            getApplicationContext().getContentResolver().delete(TvContractCompat.buildWatchNextProgramUri(programId), null, null);
            removePlayNextProgram(lrn);
        }
    }

    /**
     * Decides whether an item gets a "continue" entry and, if so, stores its builder and returns
     * true. An episode counts as in progress when it is past 120 s and below 95% of its duration.
     * A finished episode (95% or more) queues the next episode instead and returns false. Example:
     * with a duration of 3000 s, a start of 1500 s is in progress, 2900 s is finished, and 100 s
     * is neither.
     */
    private boolean addProgram(LsPlayable item, LsPlayhead playhead) {
        int type = -1;
        int watchNextType = TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;
        boolean isEpisode = item instanceof LsEpisode;

        if (isEpisode) {
            LsEpisode episode = (LsEpisode) item;
            type = TvContractCompat.PreviewPrograms.TYPE_TV_EPISODE;
            watchNextType = TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;

            if (episode.isMiniseriesEpisode()) {
                LsMiniSeries miniseries = LsAPI.getInstance().getMiniseries(episode.getAssociatedMiniserie());

                // The newest playhead time across the miniseries' episodes is kept for
                // addNextEpisode.
                if (!miniseriesLastEngagement.containsKey(miniseries.getLRN()) || miniseriesLastEngagement.get(miniseries.getLRN()) < playhead.getUpdatedTime()) {
                    miniseriesLastEngagement.put(miniseries.getLRN(), playhead.getUpdatedTime());
                }

                if (playhead.getStartTime() > 120 && (playhead.getStartTime() < playhead.getDuration() * 0.95)) {
                    // If the episode or its miniseries fails checkACLLevel, the episode is dropped
                    // from the set, the row and the included mapping.
                    if (!LsAPI.getInstance().checkACLLevel(miniseries.getACL()) || !LsAPI.getInstance().checkACLLevel(episode.getACL())) {
                        if (episode.getLRN().equals(includedMiniseries.get(miniseries.getLRN()))) {
                            includedMiniseries.remove(miniseries.getLRN());
                        }
                        synchronized (playNextPrograms) {
                            playNextPrograms.remove(episode.getLRN());
                        }

                        removeProgram(episode.getLRN());
                        return false;
                    }

                    // Keep only one episode of a miniseries in Play Next
                    if (includedMiniseries.containsKey(miniseries.getLRN())) {
                        LsEpisode includedEpisode = LsAPI.getInstance().getEpisode(includedMiniseries.get(miniseries.getLRN()));
                        if (includedEpisode.getNumber() > episode.getNumber()) {
                            synchronized (playNextPrograms) {
                                if (playNextPrograms.contains(episode.getLRN())) {
                                    includedMiniseries.remove(episode.getLRN());

                                    playNextPrograms.remove(episode.getLRN());
                                }
                            }

                            removeProgram(episode.getLRN());
                            return false;
                        } else {
                            synchronized (miniseries.getEpisodes()) {
                                for (String episodeLrn: miniseries.getEpisodes()) {
                                    synchronized (playNextPrograms) {
                                        if (playNextPrograms.contains(episodeLrn)) {
                                            includedMiniseries.remove(episode.getLRN());

                                            playNextPrograms.remove(episodeLrn);
                                        }
                                    }

                                    removeProgram(episodeLrn);
                                }
                            }
                        }
                    }

                    // Marks this episode as the one representing its miniseries.
                    includedMiniseries.put(miniseries.getLRN(), episode.getLRN());
                } else {
                    // Episodes not in progress and below 95%, and the final episode, queue
                    // nothing. Example: with 6 episodes, finishing episode 6 fails the size check.
                    // The episode's row is removed only if it was the represented one and is no
                    // longer in the set.
                    if (playhead.getStartTime() < playhead.getDuration() * 0.95 || episode.getNumber() >= miniseries.getEpisodes().size()) {
                        synchronized (playNextPrograms) {
                            if (episode.getLRN().equals(includedMiniseries.get(miniseries.getLRN())) && !playNextPrograms.contains(episode.getLRN())) {
                                includedMiniseries.remove(miniseries.getLRN());

                                removeProgram(episode.getLRN());
                            }
                        }

                        return false;
                    }

                    // Reads index getNumber(), so with episodes numbered from 1 in list order,
                    // episode 3 maps to index 3, the fourth entry; the size check above keeps the
                    // index in range.
                    LsEpisode nextEpisode = (LsEpisode) LsAPI.getInstance().getPlayable(miniseries.getEpisodes().get(episode.getNumber()));

                    // The next episode is queued and the finished one is taken out, so the row
                    // moves on to the following episode.
                    addNextEpisode(nextEpisode);
                    synchronized (playNextPrograms) {
                        playNextPrograms.remove(episode.getLRN());
                    }
                    removeProgram(episode.getLRN());

                    return false;
                }
            } else if (episode.isSeasonEpisode()) {
                LsSeason season = LsAPI.getInstance().getSeason(episode.getAssociatedSeason());
                LsSeries series = LsAPI.getInstance().getSeries(LsAPI.getInstance().getSeason(episode.getAssociatedSeason()).getAssociatedSeries());

                // Without a loaded season or series, the episode gets no entry.
                if (season == null || series == null) {
                    return false;
                }

                if (!seriesLastEngagement.containsKey(series.getLRN()) || seriesLastEngagement.get(series.getLRN()) < playhead.getUpdatedTime()) {
                    seriesLastEngagement.put(series.getLRN(), playhead.getUpdatedTime());
                }

                if (playhead.getStartTime() > 120 && (playhead.getStartTime() < playhead.getDuration() * 0.95)) {
                    // The season, the series and the episode itself must all pass checkACLLevel;
                    // otherwise the entry is removed. The included mappings are dropped only if
                    // this episode was the one represented.
                    if (!LsAPI.getInstance().checkACLLevel(season.getACL()) || !LsAPI.getInstance().checkACLLevel(series.getACL()) || !LsAPI.getInstance().checkACLLevel(episode.getACL())) {
                        if (includedSeasons.containsValue(episode.getLRN())) {
                            includedSeries.remove(series.getLRN());
                            includedSeasons.remove(season.getLRN());
                        }

                        synchronized (playNextPrograms) {
                            playNextPrograms.remove(episode.getLRN());
                        }

                        removeProgram(episode.getLRN());

                        return false;
                    }

                    // Compares (season number, episode number) with the episode already
                    // represented. Example: an included S2E1 beats this S1E5, so S1E5 is dropped.
                    // Otherwise every episode row of every season is deleted, and all episodes
                    // except this one leave the set.
                    if (includedSeries.containsKey(series.getLRN())) {
                        LsSeason includedSeason = LsAPI.getInstance().getSeason(includedSeries.get(series.getLRN()));
                        LsEpisode includedEpisode = LsAPI.getInstance().getEpisode(includedSeasons.get(includedSeason.getLRN()));

                        if (includedSeason.getNumber() > season.getNumber() || (includedSeason.getNumber() == season.getNumber() && includedEpisode.getNumber() > episode.getNumber())) {
                            synchronized (playNextPrograms) {
                                if (playNextPrograms.contains(episode.getLRN())) {
                                    if (includedSeasons.containsValue(episode.getLRN())) {
                                        includedSeries.remove(series.getLRN());
                                        includedSeasons.remove(season.getLRN());
                                    }

                                    playNextPrograms.remove(episode.getLRN());
                                }
                            }

                            removeProgram(episode.getLRN());

                            return false;
                        } else {
                            synchronized (series.getSeasons()) {
                                Iterator<String> seasonsIterator = series.getSeasons().iterator();
                                while (seasonsIterator.hasNext()) {
                                    LsSeason seasonItem = LsAPI.getInstance().getSeason(seasonsIterator.next());
                                    if (seasonItem == null) {
                                        continue;
                                    }

                                    synchronized (seasonItem.getEpisodes()) {
                                        Iterator<String> episodeIterator = seasonItem.getEpisodes().iterator();
                                        while (episodeIterator.hasNext()) {
                                            String episodeId = episodeIterator.next();

                                            synchronized (playNextPrograms) {
                                                if (playNextPrograms.contains(episodeId) && !episodeId.equals(episode.getLRN())) {
                                                    playNextPrograms.remove(episodeId);
                                                }
                                            }

                                            removeProgram(episodeId);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Records this season and episode as the series' representative.
                    includedSeries.put(series.getLRN(), season.getLRN());
                    includedSeasons.put(season.getLRN(), episode.getLRN());
                } else {
                    // An episode below 95% that is not in progress gets no entry, and its row is
                    // removed only if it was the represented one and is no longer in the set.
                    if (playhead.getStartTime() < playhead.getDuration() * 0.95) {
                        synchronized (playNextPrograms) {
                            if (includedSeasons.containsValue(episode.getLRN()) && !playNextPrograms.contains(episode.getLRN())) {
                                includedSeries.remove(series.getLRN());
                                includedSeasons.remove(season.getLRN());

                                removeProgram(episode.getLRN());
                            }
                        }

                        return false;
                    }

                    // Next comes the following episode in the season, or else the first episode of
                    // the next season. Example: finishing E10 of a 10-episode season 1 in a
                    // 3-season series reads seasons index 1, the second season, and queues its
                    // first episode.
                    if (episode.getNumber() < season.getEpisodes().size()) {
                        LsEpisode nextEpisode = (LsEpisode) LsAPI.getInstance().getPlayable(season.getEpisodes().get(episode.getNumber()));
                        addNextEpisode(nextEpisode);
                    } else {
                        if (season.getNumber() < series.getSeasons().size()) {
                            LsSeason nextSeason = LsAPI.getInstance().getSeason(series.getSeasons().get(season.getNumber()));
                            if (!nextSeason.getEpisodes().isEmpty()) {
                                LsEpisode nextEpisode = (LsEpisode) LsAPI.getInstance().getPlayable(nextSeason.getEpisodes().get(0));
                                addNextEpisode(nextEpisode);
                            }
                        }
                    }

                    synchronized (playNextPrograms) {
                        playNextPrograms.remove(episode.getLRN());
                    }
                    removeProgram(episode.getLRN());

                    return false;
                }
            }
        } else if (item instanceof LsFeature) {
            type = TvContractCompat.PreviewPrograms.TYPE_MOVIE;
            watchNextType = TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;

            // Features are hidden near the start or end. With a duration of 6000 s, 3% is 180 s: a
            // start of 100 s is hidden, 150 s is kept because it exceeds 120 s, and 5700 s (95%)
            // is hidden.
            if ((playhead.getStartTime() <= playhead.getDuration() * 0.03 && playhead.getStartTime() <= 120) || playhead.getStartTime() >= playhead.getDuration() * 0.95) {
                synchronized (playNextPrograms) {
                    playNextPrograms.remove(item.getLRN());
                }

                // Same steps as removeProgram, done inline.
                long programId = getPlayNextProgram(item.getLRN());
                if (programId > -1) {
                    getApplicationContext().getContentResolver().delete(TvContractCompat.buildWatchNextProgramUri(programId), null, null);
                    removePlayNextProgram(item.getLRN());
                }

                return false;
            }
        } else if (item instanceof LsStream) {
            // Streams never get a Watch Next entry here.
            return false;
        }

        String displayName = "";
        if (isEpisode) {
            displayName = EPISODE_PREFIX;
        } else if (item instanceof LsFeature) {
            displayName = FEATURE_PREFIX;
        }

        // The engagement time is set 5 s before the playhead's update time, and positions and
        // durations go from seconds to milliseconds. Content id and internal provider id both come
        // from constructFeedId.
        WatchNextProgram.Builder builder = new WatchNextProgram.Builder();
        builder.setType(type)
                .setWatchNextType(watchNextType)
                .setLastEngagementTimeUtcMillis(playhead.getUpdatedTime() - 5000)
                .setLastPlaybackPositionMillis((int) (playhead.getStartTime() * 1000))
                .setDurationMillis((int) (playhead.getDuration() * 1000))
                .setTitle(item.getTitle())
                .setDescription(item.getSummary())
                .setPosterArtUri(item.getBanner() == null ? Uri.EMPTY : Uri.parse(item.getBanner()))
                .setIntentUri(Uri.parse(SCHEME + "://" + HOST + "/" + displayName + "/" + item.getLRN()))
                .setContentId(constructFeedId(item))
                .setInternalProviderId(constructFeedId(item));

        if (isEpisode) {
            LsEpisode episode = (LsEpisode) item;
            builder.setEpisodeNumber(episode.getNumber());

            if (episode.isSeasonEpisode()) {
                LsSeason season = LsAPI.getInstance().getSeason(episode.getAssociatedSeason());

                builder.setSeasonNumber(season.getNumber()).setSeasonTitle(season.getTitle());
            }
        }

        // The stored builder is what handleFinalPrograms writes; returning true tells
        // addToWatchNext to add the LRN to the set.
        builders.put(item.getLRN(), builder);

        return true;
    }

    /**
     * Queues a "next" entry for the episode after a finished one, applying the same access and
     * one-per-show rules as addProgram. It is called only from addProgram after that method
     * recorded the show's last engagement, so the engagement lookups below find a value.
     */
    private void addNextEpisode(LsEpisode episode) {
        long lastEngagement = System.currentTimeMillis();
        LsPlayhead playhead = LsAPI.getInstance().getPlayhead(episode.getLRN());

        // An episode already in progress is skipped, because its own playhead gives it a
        // "continue" entry.
        if (playhead != null && playhead.getStartTime() > 120 && playhead.getStartTime() < playhead.getDuration() * 0.95) {
            return;
        }

        if (episode.isMiniseriesEpisode()) {
            LsMiniSeries miniseries = LsAPI.getInstance().getMiniseries(episode.getAssociatedMiniserie());

            if (!LsAPI.getInstance().checkACLLevel(miniseries.getACL()) || !LsAPI.getInstance().checkACLLevel(episode.getACL())) {
                if (episode.getLRN().equals(includedMiniseries.get(miniseries.getLRN()))) {
                    includedMiniseries.remove(miniseries.getLRN());
                }
                synchronized (playNextPrograms) {
                    playNextPrograms.remove(episode.getLRN());
                }

                removeProgram(episode.getLRN());
                return;
            }

            // Keep only one episode of a miniseries in Play Next
            if (includedMiniseries.containsKey(miniseries.getLRN())) {
                LsEpisode includedEpisode = LsAPI.getInstance().getEpisode(includedMiniseries.get(miniseries.getLRN()));
                if (includedEpisode.getNumber() > episode.getNumber()) {
                    synchronized (playNextPrograms) {
                        if (playNextPrograms.contains(episode.getLRN())) {
                            includedMiniseries.remove(episode.getLRN());

                            playNextPrograms.remove(episode.getLRN());
                        }
                    }

                    removeProgram(episode.getLRN());
                    return;
                } else {
                    for (String episodeId: miniseries.getEpisodes()) {
                        synchronized (playNextPrograms) {
                            if (playNextPrograms.contains(episodeId)) {
                                includedMiniseries.remove(episode.getLRN());

                                playNextPrograms.remove(episodeId);
                            }
                        }

                        removeProgram(episodeId);
                    }
                }
            }

            // The queued episode takes the show's latest engagement time; the current time stays
            // only for episodes in neither a miniseries nor a season.
            lastEngagement = miniseriesLastEngagement.get(miniseries.getLRN());
            includedMiniseries.put(miniseries.getLRN(), episode.getLRN());
        } else if (episode.isSeasonEpisode()) {
            LsSeason season = LsAPI.getInstance().getSeason(episode.getAssociatedSeason());
            LsSeries series = LsAPI.getInstance().getSeries(LsAPI.getInstance().getSeason(episode.getAssociatedSeason()).getAssociatedSeries());

            if (season == null || series == null) {
                return;
            }

            if (!LsAPI.getInstance().checkACLLevel(season.getACL()) || !LsAPI.getInstance().checkACLLevel(series.getACL()) || !LsAPI.getInstance().checkACLLevel(episode.getACL())) {
                if (includedSeasons.containsValue(episode.getLRN())) {
                    includedSeries.remove(series.getLRN());
                    includedSeasons.remove(season.getLRN());
                }

                synchronized (playNextPrograms) {
                    playNextPrograms.remove(episode.getLRN());
                }

                removeProgram(episode.getLRN());
                return;
            }

            if (includedSeries.containsKey(series.getLRN())) {
                LsSeason includedSeason = LsAPI.getInstance().getSeason(includedSeries.get(series.getLRN()));
                LsEpisode includedEpisode = LsAPI.getInstance().getEpisode(includedSeasons.get(includedSeason.getLRN()));

                // Same (season, episode) ordering as in addProgram: a later episode already
                // represented wins over this one.
                if (includedSeason.getNumber() > season.getNumber() || (includedSeason.getNumber() == season.getNumber() && includedEpisode.getNumber() > episode.getNumber())) {
                    synchronized (playNextPrograms) {
                        if (playNextPrograms.contains(episode.getLRN())) {
                            if (includedSeasons.containsValue(episode.getLRN())) {
                                includedSeries.remove(series.getLRN());
                                includedSeasons.remove(season.getLRN());
                            }

                            playNextPrograms.remove(episode.getLRN());
                        }
                    }

                    removeProgram(episode.getLRN());

                    return;
                } else {
                    synchronized (series.getSeasons()) {
                        Iterator<String> seasonsIterator = series.getSeasons().iterator();
                        while (seasonsIterator.hasNext()) {
                            LsSeason seasonItem = LsAPI.getInstance().getSeason(seasonsIterator.next());
                            if (seasonItem == null) {
                                continue;
                            }

                            synchronized (seasonItem.getEpisodes()) {
                                Iterator<String> episodeIterator = seasonItem.getEpisodes().iterator();
                                while (episodeIterator.hasNext()) {
                                    String episodeId = episodeIterator.next();

                                    synchronized (playNextPrograms) {
                                        if (playNextPrograms.contains(episodeId) && !episodeId.equals(episode.getLRN())) {
                                            playNextPrograms.remove(episodeId);
                                        }
                                    }

                                    removeProgram(episodeId);
                                }
                            }
                        }
                    }
                }
            }

            lastEngagement = seriesLastEngagement.get(series.getLRN());
            includedSeries.put(series.getLRN(), season.getLRN());
            includedSeasons.put(season.getLRN(), episode.getLRN());
        }

        // A NEXT entry carries no playback position or duration, only metadata and the deep link.
        WatchNextProgram.Builder builder = new WatchNextProgram.Builder();
        builder.setType(TvContractCompat.PreviewPrograms.TYPE_TV_EPISODE)
                .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT)
                .setLastEngagementTimeUtcMillis(lastEngagement)
                .setTitle(episode.getTitle())
                .setDescription(episode.getSummary())
                .setPosterArtUri(episode.getBanner() == null ? Uri.EMPTY : Uri.parse(episode.getBanner()))
                .setIntentUri(Uri.parse(SCHEME + "://" + HOST + "/" + EPISODE_PREFIX + "/" + episode.getLRN()))
                .setContentId(constructFeedId(episode))
                .setInternalProviderId(constructFeedId(episode));
        builder.setEpisodeNumber(episode.getNumber());
        if (episode.isSeasonEpisode()) {
            LsSeason season = LsAPI.getInstance().getSeason(episode.getAssociatedSeason());

            builder.setSeasonNumber(season.getNumber()).setSeasonTitle(season.getTitle());
        }

        // The builder is stored before the LRN joins the set, keeping the pairing
        // handleFinalPrograms relies on.
        builders.put(episode.getLRN(), builder);
        synchronized (playNextPrograms) {
            playNextPrograms.add(episode.getLRN());
        }
    }

    private String constructFeedId(LsPlayable item) {
        String type = "";
        if (item instanceof LsEpisode) {
            type = EPISODE_PREFIX;
        } else if (item instanceof LsFeature) {
            type = FEATURE_PREFIX;
        } else if (item instanceof LsStream) {
            type = STREAM_PREFIX;
        }

        return "https://" + HOST + "/content/" + type + "/" + item.getLRN().substring(item.getLRN().lastIndexOf(":") + 1);
    }

    /**
     * Deletes every persisted Watch Next row and its cached id. The persisted LRN set and the
     * in-memory collections are left unchanged.
     */
    public void clearWatchNext() {
        Set<String> programs = getPlayNextPrograms();

        for (String lrn : programs) {
            long programId = getPlayNextProgram(lrn);
            if (programId > -1) {
                getApplicationContext().getContentResolver().delete(TvContractCompat.buildWatchNextProgramUri(programId), null, null);

                removePlayNextProgram(lrn);
            }
        }
    }

    /**
     * A single channel id is cached; getDefaultChannelId returns -1 until one is stored.
     */
    public void cacheDefaultChannelId(long id) {
        SharedPreferences sharedPreferences = getSharedPreferences("default_channel_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong("channel_id", id);
        editor.apply();
    }

    public long getDefaultChannelId() {
        SharedPreferences sharedPreferences = getSharedPreferences("default_channel_id", Context.MODE_PRIVATE);

        return sharedPreferences.getLong("channel_id", -1);
    }

    /**
     * Preview program ids are keyed by LRN in their own file, separate from the LRN set saved by
     * cacheDefaultChannelPrograms.
     */
    public void cacheDefaultChannelProgram(String lrn, long id) {
        SharedPreferences sharedPreferences = getSharedPreferences("default_channel_program", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(lrn, id);
        editor.apply();
    }

    public long getDefaultChannelProgram(String lrn) {
        SharedPreferences sharedPreferences = getSharedPreferences("default_channel_program", Context.MODE_PRIVATE);

        return sharedPreferences.getLong(lrn, -1);
    }

    public void removeDefaultChannelProgram(String lrn) {
        SharedPreferences sharedPreferences = getSharedPreferences("default_channel_program", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(lrn);
        editor.apply();
    }

    /**
     * Replaces the whole stored set. Callers of the getter copy it before changing it, as
     * SharedPreferences requires.
     */
    public void cacheDefaultChannelPrograms(Set<String> programs) {
        SharedPreferences sharedPreferences = getSharedPreferences("default_channel_programs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putStringSet("programs", programs);
        editor.apply();
    }

    public Set<String> getDefaultChannelPrograms() {
        SharedPreferences sharedPreferences = getSharedPreferences("default_channel_programs", Context.MODE_PRIVATE);

        return sharedPreferences.getStringSet("programs", new HashSet<String>());
    }

    /**
     * Watch Next row ids keyed by LRN; -1 from the getter means no row is known.
     */
    public void cachePlayNextProgram(String lrn, long id) {
        SharedPreferences sharedPreferences = getSharedPreferences("play_next_program", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(lrn, id);
        editor.apply();
    }

    public long getPlayNextProgram(String lrn) {
        SharedPreferences sharedPreferences = getSharedPreferences("play_next_program", Context.MODE_PRIVATE);

        return sharedPreferences.getLong(lrn, -1);
    }

    public void removePlayNextProgram(String lrn) {
        SharedPreferences sharedPreferences = getSharedPreferences("play_next_program", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(lrn);
        editor.apply();
    }

    /**
     * Baseline set that handlePlayNextDiff compares against and clearWatchNext iterates over.
     */
    public void cachePlayNextPrograms(Set<String> programs) {
        SharedPreferences sharedPreferences = getSharedPreferences("play_next_programs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putStringSet("programs", programs);
        editor.apply();
    }

    public Set<String> getPlayNextPrograms() {
        SharedPreferences sharedPreferences = getSharedPreferences("play_next_programs", Context.MODE_PRIVATE);

        return sharedPreferences.getStringSet("programs", new HashSet<String>());
    }

    /**
     * Returns -1 when never set; setLoggedInUser and logout both clear the value.
     */
    public long getLastUpdate() {
        SharedPreferences sharedPreferences = getSharedPreferences("dirty", Context.MODE_PRIVATE);

        return sharedPreferences.getLong("last_update", -1);
    }

    public void setLastUpdate() {
        SharedPreferences sharedPreferences = getSharedPreferences("dirty", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Stores the current time as milliseconds since the epoch.
        editor.putLong("last_update", Calendar.getInstance().getTime().getTime());
        editor.apply();
    }

    private void clearLastUpdate() {
        SharedPreferences sharedPreferences = getSharedPreferences("dirty", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.clear();
        editor.apply();
    }

    /**
     * Every call counts one more page viewed on the shared LsSessionManager instance.
     */
    public void startSessionManager() {
        mSessionManager = LsSessionManager.getInstance();
        mSessionManager.incrementPagesViewed();
    }

    /**
     * Starts the manager lazily, so the first access through this getter also counts one page.
     */
    public LsSessionManager getSessionManager() {
        if (mSessionManager == null) {
            startSessionManager();
        }

        return mSessionManager;
    }
}
