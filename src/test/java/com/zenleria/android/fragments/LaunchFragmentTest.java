/*
 * Drives MainActivity under Robolectric through two ways the app can start, using
 * MainFragmentTest's helpers: tvHost prepares the device and the StandIns servers, waitFor runs
 * the main looper until a condition holds, and navigate clicks a nav-bar entry. The first test has
 * the activity show an activation code, completes the activation itself over HTTP, picks an
 * onboarding category and channel, then checks that My Library lists that channel. The second
 * seeds a cached login whose token has already expired and checks that the activity settles on
 * LaunchFragment with nothing loading. Because the StandIns data persists between tests, the
 * @After hook removes the subscription rows that the first test leaves for user 1001.
 */
package com.zenleria.android.fragments;

import static com.zenleria.android.fragments.MainFragmentTest.navigate;
import static com.zenleria.android.fragments.MainFragmentTest.tvHost;
import static com.zenleria.android.fragments.MainFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenleria.android.R;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.standins.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/** What the Launch screen hands on to: onboarding after a device-code sign-in, and itself after a refused restore. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class LaunchFragmentTest {

    /**
     * Only the ResourceSubscription rows of the api data whose user field reads "1001" as a string
     * are removed; every other row stays.
     */
    @After
    public void unfollow() throws Exception {
        // The stand-ins run once per JVM; the other tests' viewer follows nothing.
        StandIns.start().data().list("api", "ResourceSubscription").removeIf(row -> "1001".equals(String.valueOf(row.get("user"))));
    }

    @Test
    public void aNewViewerPicksACategoryAndAChannelThenMyLibraryFromTheNavBarShowsThatChannel() throws Exception {
        // The servers, ANDROID_ID and TV input service must be in place before the activity is
        // built, since setup() runs its whole start-up at once.
        tvHost();
        ZenleriaTVApplication.getInstance().showOnboard(); // the onboarding pages were seen
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The code reaches rad_code only after a network answer, so the test waits until the
        // TextView holds some text before reading it.
        activity.findViewById(R.id.activate).performClick();
        waitFor(() -> ((TextView) activity.findViewById(R.id.rad_code)).length() > 0);
        String code = ((TextView) activity.findViewById(R.id.rad_code)).getText().toString();
        // The test acts as the viewer's second device: it sends the on-screen code and the
        // credentials as query parameters to the activation page, and only a 200 answer lets the
        // flow go on.
        HttpURLConnection page = (HttpURLConnection) new URL("https://tvapp.example/activate?code=" + code
                + "&email=ada@viewers.example&password=ada-password-1").openConnection();
        assertEquals(200, page.getResponseCode());

        // The category step's tiles may have no channel_name view, so its result is dropped; the
        // channel step's name is kept for the My Library check.
        pick(activity, "OnboardingCategoryFragment");
        String channel = pick(activity, "OnboardingChannelsFragment");
        // MainFragment appearing under its tag marks the end of onboarding.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainFragment") != null);

        navigate(activity, R.string.my_library);
        // My Library inflates its list some time after the click, so the view is checked for null
        // before the cast and the child count is read.
        waitFor(() -> activity.findViewById(R.id.channels_recycler_view) != null
                && ((ViewGroup) activity.findViewById(R.id.channels_recycler_view)).getChildCount() > 0);
        TextView title = ((ViewGroup) activity.findViewById(R.id.channels_recycler_view)).getChildAt(0).findViewById(R.id.title_view);
        assertEquals(channel, title.getText().toString());
        // isShown is true only if the title and every one of its ancestors are visible, so this
        // confirms the row is actually on screen and not merely bound.
        assertTrue(title.isShown());
    }

    @Test
    public void aGoogleLoginWhoseRefreshIsRefusedEndsOnTheLaunchScreen() throws Exception {
        tvHost();
        // The preferences hold an id_token with an expiration of 0, so the activity must try a
        // refresh with the refresh token; apply updates the in-memory preferences immediately,
        // before the activity reads them.
        ZenleriaTVApplication.getInstance().getSharedPreferences("user_login", Context.MODE_PRIVATE).edit()
                .putString("refresh_token", "rt-revoked").putString("id_token", "expired").putLong("expiration", 0).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LaunchFragment") != null);
        // The loading container must be GONE, so the launch screen is not covered by a spinner
        // after the refused refresh.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());
    }

    /** Picks the first tile of an onboarding step, then Continue; returns the tile's name, if it has one. */
    private static String pick(MainActivity activity, String step) throws InterruptedException {
        // Waits for both the step's fragment and its first tiles, because the tiles arrive from
        // the network after the fragment has been added.
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(step);
            return fragment != null && ((ViewGroup) fragment.requireView().findViewById(R.id.recycler_view)).getChildCount() > 0;
        });
        View view = activity.getSupportFragmentManager().findFragmentByTag(step).requireView();
        View tile = ((ViewGroup) view.findViewById(R.id.recycler_view)).getChildAt(0);
        // findViewById returns null when the tile has no channel_name view; pick then returns
        // null.
        TextView name = tile.findViewById(R.id.channel_name);
        // The tile is clicked before Continue, so the step already holds a choice when Continue
        // runs.
        tile.performClick();
        view.findViewById(R.id.continue_btn).performClick();
        return name == null ? null : name.getText().toString();
    }
}
