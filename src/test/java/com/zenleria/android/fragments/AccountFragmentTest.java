/*
 * Exercises the account screen inside MainActivity. Each test signs in through LsAPI, swaps the
 * launch fragment for an AccountFragment, clicks one of its controls and checks the resulting
 * state. The active content host is read from LsAPI's private client through reflection, and
 * requests wait through LsAPIContentTest.await.
 */
package com.zenleria.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenleria.android.network.LsAPIContentTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

import com.apollographql.apollo.ApolloClient;
import com.zenleria.android.R;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.network.LsAPI;
import com.zenleria.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The signed-in account screen of MainActivity against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        Settings.Secure.putString(ZenleriaTVApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @Test
    public void stagingToggleSwitchesTheContentClientToTheStagingUrl() throws Exception {
        // The account is marked as an employee before login, so the account screen opens in the
        // employee state.
        StandIns.start().makeEmployee("ben@viewers.example");
        MainActivity activity = showAccount("ben@viewers.example", "ben-password-2");

        // an employee starts on staging, so the first click turns it off and the second on again
        activity.findViewById(R.id.staging_toggle).performClick();
        // The host of the content client shows which environment the toggle selected.
        assertEquals("content.mhq.mediaplatform.example", contentHost());
        activity.findViewById(R.id.staging_toggle).performClick();
        assertEquals("content.mhq-staging.mediaplatform.example", contentHost());
    }

    @Test
    public void logoutFromTheAccountScreenEndsOnTheLaunchScreen() throws Exception {
        MainActivity activity = showAccount("ada@viewers.example", "ada-password-1");
        // The live TV playlist is loaded first so setupDefaultChannel has programs to publish.
        await(listener -> LsAPI.getInstance().queryPlaylists(new ArrayList<>(Collections.singletonList(LsAPI.LiveTVPlaylistLrn())), listener));
        ZenleriaTVApplication.getInstance().setupDefaultChannel(); // as allContentQueries does
        // Copied so that later changes to the channel cannot alter the set compared after logout.
        Set<String> livePrograms = new HashSet<>(ZenleriaTVApplication.getInstance().getDefaultChannelPrograms());

        activity.findViewById(R.id.logout).performClick();
        // Idling runs whatever the logout posted to the main looper before the checks read the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager fm = activity.getSupportFragmentManager();
        assertNotNull(fm.findFragmentByTag("LaunchFragment"));
        assertNull(fm.findFragmentByTag("AccountFragment"));
        assertFalse(ZenleriaTVApplication.getInstance().isLoggedIn());
        assertFalse(ZenleriaTVApplication.getInstance().hasCachedLogin());
        // the TV's preview channel keeps the public live TV programs
        assertEquals(3, livePrograms.size());
        // Logout leaves the channel's program set unchanged.
        assertEquals(livePrograms, ZenleriaTVApplication.getInstance().getDefaultChannelPrograms());
    }

    /** Opens the app on its Launch screen, signs in, and puts the account screen in its place. */
    private static MainActivity showAccount(String email, String password) throws Exception {
        // setup shows LaunchFragment; sign-in follows, and commitNow swaps in the account screen
        // at once so that findViewById works right away.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(listener -> LsAPI.getInstance().login(email, password, listener));
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentByTag("LaunchFragment"))
                .add(R.id.form_container, new AccountFragment(), "AccountFragment").commitNow();
        return activity;
    }

    private static String contentHost() throws Exception {
        // Reads the private field by name, so renaming it in LsAPI breaks this helper.
        Field client = LsAPI.class.getDeclaredField("contentApolloClient");
        client.setAccessible(true);
        return ((ApolloClient) client.get(LsAPI.getInstance())).getServerUrl().host();
    }
}
