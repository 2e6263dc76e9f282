/*
 * Runs the app's network layer end to end in Robolectric: each test calls LsAPI, LsLagerClient or
 * the application as the screens do, against servers started in setUp, then checks the caches and
 * objects those calls fill. Answers come through LsNetworkListener callbacks, so every wait goes
 * through await(), which idles the main looper until a latch opens or a condition holds, failing
 * after 30 s. call() turns one request into a blocking step and asserts that mError, the one field
 * the error callback writes, is still null. A test that provokes an error must clear mError
 * itself, and later calls in a test build on earlier ones, such as signing in before a watch
 * session or a follow.
 */
package com.zenleria.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.model.LsPlaylist;
import com.zenleria.android.network.model.User;
import com.zenleria.android.views.ChatAdapter;
import com.zenleria.standins.Analytics;
import com.zenleria.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app against the stand-in servers, through LsAPI as its screens call it: AccountFragment's
 * sign-in, MainFragment's home load, LaunchFragment's device code, the chat of a live stream and
 * the analytics events.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInSignInTest {

    /**
     * Content identifiers used as opaque keys for LsAPI's caches and calls; PRODUCT_FEATURE must
     * come out locked and FREE_FEATURE unlocked for a user with no purchase on record.
     */
    private static final String PRODUCT_FEATURE = "lrn:12core:media:content:feature:6b4cb242-4a23-d596-2217-beaddbc496cb";
    private static final String FREE_FEATURE = "lrn:12core:media:content:feature:0fd630f1-f29d-0da9-953f-48f1a09f76b5";
    private static final String CHANNEL = "lrn:12core:media:content:channel:36f675cc-81e7-4ef5-e8e2-5d940ed90475";
    private static final String LIVE_STREAM = "lrn:12core:media:content:stream:fe3c9c8f-2b85-5c1f-28aa-ca51b98c67c2";

    private ZenleriaTVApplication mApp;
    private LsAPI mAPI;
    /**
     * Set only by the listener's error callback, to "error: " followed by the message; nothing in
     * the listener clears it.
     */
    private String mError;

    @Before
    public void setUp() throws Exception {
        // Started before LsAPI is fetched or called, so every request in a test has servers to
        // answer it.
        StandIns.start();
        mApp = (ZenleriaTVApplication) RuntimeEnvironment.getApplication();
        // ZenleriaTVApplication.getUuid reads it for the analytics events.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "standin-tv");
        // One LsAPI object, reached through getInstance, serves every call in the test, and later
        // calls read the caches that earlier ones filled.
        mAPI = LsAPI.getInstance();
    }

    @Test
    public void signInWithEmailAndPasswordThenHomeRowsLoadIntoTheCaches() throws Exception {
        CountDownLatch refused = new CountDownLatch(1);
        // Called with a bare listener rather than through call(), since call() would fail on the
        // very error this wrong password is meant to produce.
        mAPI.login("ada@viewers.example", "not-her-password", listener(refused));
        await(refused);
        // The listener prefixes the message with "error: ", so this asserts the error arrived with
        // an empty message.
        assertEquals("error: ", mError);
        assertNull(mApp.getLoggedInUser());
        // Cleared by hand, because every call() below asserts that mError is null after its
        // callback.
        mError = null;

        call(l -> mAPI.login("ada@viewers.example", "ada-password-1", l));
        User user = mApp.getLoggedInUser();
        assertEquals(1001, user.getId());
        assertEquals(2001, user.getProfileId());
        assertFalse(user.isEmployee());

        // allContentQueries fills the caches that getPlaylist and getItem then read without
        // further requests.
        call(l -> mAPI.allContentQueries(l));
        // Home-featured leads; the protected and private rows are left out for an ordinary user.
        List<String> titles = new ArrayList<>();
        // The home playlist's content is a list of row identifiers; each row is itself a playlist
        // whose content is item identifiers, and every row must be non-empty and every item
        // already cached.
        for (String rowLrn : mAPI.getPlaylist(LsAPI.HomePlaylistLrn()).getContent()) {
            LsPlaylist row = mAPI.getPlaylist(rowLrn);
            titles.add(row.getTitle());
            assertFalse(rowLrn, row.getContent().isEmpty());
            for (String itemLrn : row.getContent()) {
                assertNotNull(itemLrn, mAPI.getItem(itemLrn));
            }
        }
        // A List comparison, so both the set of rows and their order are fixed.
        assertEquals(Arrays.asList("Featured", "New Releases", "Short Films", "Featured Videos", "Lifestyle", "Recommended Channels"), titles);
        // No purchase is on record, so the item sold as a product stays locked.
        assertTrue(mAPI.lockAccess(mAPI.getItem(PRODUCT_FEATURE)));
        assertFalse(mAPI.lockAccess(mAPI.getItem(FREE_FEATURE)));

        // NavBarFragment and LibrarySelectionFragment then ask the asset service.
        call(l -> mAPI.acquireUserAvatar(l));
        // acquireUserAvatar updates the same User taken from the application after sign-in, which
        // is why the URL is read off that object.
        assertEquals("https://media.mediaplatform.example/images/placeholder.png", user.getAvatarUrl());
        call(l -> mAPI.getRssFeeds(l));
        // getRssFeeds stores what the asset service returns; getRssFeedsFromDB reads it back, two
        // feeds here.
        assertEquals(2, mAPI.getRssFeedsFromDB().size());
    }

    @Test
    public void deviceCodeClaimedOnTheActivationPageSignsTheTvIn() throws Exception {
        CountDownLatch signedIn = new CountDownLatch(1);
        // getRadCode takes two listeners: the one from call() answers once the code is issued, and
        // listener(signedIn) only once the code is claimed and the TV signed in. Its Handler is
        // bound to the main looper, which Robolectric runs only while await idles it.
        call(l -> mAPI.getRadCode(new Handler(Looper.getMainLooper()), false, l, listener(signedIn)));
        String code = mAPI.getRadAuth().getCode();

        // Claims the code on the activation page as a browser would, with the account's email and
        // password in the query string.
        HttpURLConnection page = (HttpURLConnection) new URL("https://tvapp.example/activate?code=" + code
                + "&email=ben@viewers.example&password=ben-password-2").openConnection();
        assertEquals(200, page.getResponseCode());

        await(signedIn);
        assertNull(mError);
        assertEquals("ben@viewers.example", mApp.getLoggedInUser().getEmail());
        // After a successful claim LsAPI no longer holds the device code.
        assertNull(mAPI.getRadAuth());

        // The next start restores the sign-in from the token it kept.
        User claimed = mApp.getLoggedInUser();
        // restoreLogin signs in again from the kept token and stores a new User object, which
        // assertNotSame checks, with the same email.
        call(l -> mApp.restoreLogin(l));
        assertNotSame(claimed, mApp.getLoggedInUser());
        assertEquals("ben@viewers.example", mApp.getLoggedInUser().getEmail());
    }

    @Test
    public void aChatMessageSentOnAStreamComesBackThroughItsSubscription() throws Exception {
        call(l -> mAPI.login("ada@viewers.example", "ada-password-1", l));
        // Needs the sign-in above; the watch session's identifier is then kept per stream and must
        // be non-empty.
        call(l -> mAPI.getWatchSession(LIVE_STREAM, l));
        assertFalse(mAPI.getWatchSessionLrn(LIVE_STREAM).isEmpty());

        // As PlaybackVideoFragment: the adapter subscribes, the fragment listens and sends.
        new ChatAdapter(LIVE_STREAM, 1920);
        CountDownLatch received = new CountDownLatch(1);
        // Both arguments are ignored; any message on the stream opens the latch.
        mAPI.addChatListener(LIVE_STREAM, (message, count) -> received.countDown());
        // Messages reach only subscriptions already started, so send until one comes back.
        for (int i = 0; i < 20 && received.getCount() > 0; i++) {
            mAPI.createMessage(LIVE_STREAM, "Hello from the couch");
            received.await(500, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, received.getCount());
        assertEquals("Hello from the couch", mAPI.getMessages(LIVE_STREAM).get(0).getMessage());
        assertEquals("ada", mAPI.getMessages(LIVE_STREAM).get(0).getUsername());

        // Opened again, the chat shows its welcome line first and then the message.
        ChatAdapter reopened = new ChatAdapter(LIVE_STREAM, 1920);
        ChatAdapter.ViewHolder row = reopened.createViewHolder(new FrameLayout(mApp), 0);
        // Position 0 holds the welcome line, so the message sent above is bound at position 1.
        reopened.bindViewHolder(row, 1);
        assertEquals("Hello from the couch", row.mMessage.getText().toString());
        mAPI.unsubscribeFromChat();
    }

    @Test
    public void aFollowedChannelIsLoadedWhenTheFollowingsAnswer() throws Exception {
        call(l -> mAPI.login("ada@viewers.example", "ada-password-1", l));
        call(l -> mAPI.followResource(CHANNEL, l));
        // The sign-in is repeated after followResource and before queryFollowings; the test keeps
        // that order for the followed channel to be found.
        call(l -> mAPI.login("ada@viewers.example", "ada-password-1", l));
        List<String> names = new ArrayList<>();
        // Wraps call()'s listener: on success it first records the channel's username from LsAPI's
        // cache, then passes the outcome on so the latch opens.
        call(l -> mAPI.queryFollowings(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                names.add(mAPI.getChannel(CHANNEL).getUsername());
                l.onResponseSuccess();
            }

            @Override
            public void onResponseError(String message) {
                l.onResponseError(message);
            }
        }));
        // Runs two more seconds of main-looper time so any later callback from queryFollowings
        // would run too; a second success would add a second name and fail the size check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        call(l -> mAPI.unfollowResource(CHANNEL, l));

        assertEquals(1, names.size());
        assertFalse(names.get(0) == null || names.get(0).isEmpty());
    }

    @Test
    public void anEventLoggedWhileAFlushIsOnItsWayGoesWithTheNextFlush() throws Exception {
        // payloads() lists the requests the analytics server has received; its size is taken
        // before logging so the waits below count only new flushes.
        Analytics analytics = StandIns.start().analytics();
        int sent = analytics.payloads().size();
        // HOME is logged with true, then SHOW with ONBOARD as referrer is logged without it, while
        // the request for the first may still be under way.
        LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.HOME, null), true);
        LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.SHOW, LsEndpoint.View.ONBOARD));
        await(() -> analytics.payloads().size() > sent);
        Thread.sleep(500); // the first flush's answer
        // Runs what the answer to the first flush posted to the main looper before the next event
        // is logged.
        shadowOf(Looper.getMainLooper()).idle();
        LsLagerClient.getInstance().log(new LsNavigation(LsEndpoint.View.CHANNELS, null), true);
        // A second new payload must arrive; the assertion below then searches every event received
        // for the SHOW one logged in between.
        await(() -> analytics.payloads().size() > sent + 1);

        assertTrue(analytics.events().stream().anyMatch(event -> "show".equals(event.get("view")) && "onboard".equals(event.get("referrer"))));
    }

    /**
     * Lets a test hand call() a lambda that starts one request with the listener it is given.
     */
    private interface Call {
        void start(LsNetworkListener listener);
    }

    /**
     * Turns one request into a blocking step: a latch-backed listener, a wait that idles the main
     * looper until a callback comes or 30 s pass, then a check that the error callback did not
     * run.
     */
    private void call(Call call) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        call.start(listener(done));
        await(done);
        assertNull(mError);
    }

    /**
     * Both callbacks open the latch and only the error one writes mError, so callers tell failure
     * from success by mError alone; each latch holds one count, so a later callback changes
     * nothing but mError.
     */
    private LsNetworkListener listener(CountDownLatch done) {
        return new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                done.countDown();
            }

            @Override
            public void onResponseError(String message) {
                mError = "error: " + message;
                done.countDown();
            }
        };
    }

    /**
     * Idles 100 ms of main-looper time, then checks the deadline, then the condition, so the
     * condition is never tested before the first idle and one met after 30 s still fails.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue("timed out", System.currentTimeMillis() < end);
        } while (!condition.getAsBoolean());
    }

    /** Apollo and the app post work to the main looper, which Robolectric runs only when idled; polls wait 5 s. */
    private static void await(CountDownLatch done) throws InterruptedException {
        // idleFor also advances Robolectric's clock by 100 ms, so a poll posted 5 s ahead runs
        // after 50 rounds; the 20 ms latch wait comes first, so a callback that already arrived
        // ends the wait without idling.
        long end = System.currentTimeMillis() + 30000;
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
