/*
 * Checks LsAPI's content queries against the StandIns content server. Before each test, setUp
 * starts the servers and clears LsAPI's cache, so every test loads its data from scratch. await
 * turns a call that takes a listener into a blocking wait for its first success. The tests check
 * that a playlist made of seasons reports success only after those seasons' episodes have loaded,
 * and that a category lists its series and miniseries in order.
 */
package com.zenleria.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenleria.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Content queries of LsAPI against the stand-in content server (stubs/data/mhq_content.json). */
@RunWith(RobolectricTestRunner.class)
public class LsAPIContentTest {

    private static final String SEASONS_PLAYLIST = "lrn:12core:media:content:playlist:5ea5015e-0000-4000-8000-000000000900";
    private static final String SEASON_1 = "lrn:12core:media:content:season:119a72d1-74c9-df6a-cc01-1cdd9474031b";
    private static final String SEASON_2 = "lrn:12core:media:content:season:49952399-c4aa-eac1-37dc-76fb0f17a300";
    private static final String DRAMA = "lrn:12core:media:content:category:6513270e-269e-0d37-f2a7-4de452e6b438";
    private static final String DRAMA_SERIES = "lrn:12core:media:content:series:ca02135e-92b1-d3f2-8ede-0d7ac3baea9e";
    private static final String DRAMA_MINISERIES = "lrn:12core:media:content:miniseries:fa529ba3-fe3b-fada-7cf2-0724d953ee26";

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Clearing the cache ensures the season and category objects read later came from this
        // test's queries.
        LsAPI.getInstance().clear();
    }

    @Test
    public void playlistOfSeasonsLoadsItsSeasonsBeforeItsListenerSucceeds() throws Exception {
        List<Integer> episodesAtSuccess = new ArrayList<>();
        // The inner listener records the episode counts at the moment of success and only then
        // signals await's listener, so the counts reflect what was loaded when success was
        // reported.
        await(listener -> LsAPI.getInstance().queryPlaylists(new ArrayList<>(Collections.singletonList(SEASONS_PLAYLIST)),
                new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        episodesAtSuccess.add(LsAPI.getInstance().getSeason(SEASON_1).getEpisodes().size());
                        episodesAtSuccess.add(LsAPI.getInstance().getSeason(SEASON_2).getEpisodes().size());
                        listener.onResponseSuccess();
                    }

                    @Override
                    public void onResponseError(String error) {
                    }
                }));

        // the playlist itself names the seasons; their episodes come with the seasons' own query
        assertEquals(Arrays.asList(2, 2), episodesAtSuccess);
    }

    @Test
    public void categorySeriesAppearInItsTvShowsList() throws Exception {
        // await returns only after a success, so the category query runs only once the category
        // list has loaded.
        await(listener -> LsAPI.getInstance().queryCategories(listener));
        await(listener -> LsAPI.getInstance().queryCategory(DRAMA, listener));

        // The TV shows list must hold the series first and then the miniseries.
        assertEquals(Arrays.asList(DRAMA_SERIES, DRAMA_MINISERIES), LsAPI.getInstance().getCategory(DRAMA).getTvShowsList());
    }

    /** Runs call and waits for the first success it reports. */
    public static void await(Consumer<LsNetworkListener> call) throws InterruptedException {
        // The latch counts down on the first success; later successes have no effect, and an error
        // leaves it unchanged, so await then fails after 30 s.
        CountDownLatch done = new CountDownLatch(1);
        call.accept(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                done.countDown();
            }

            @Override
            public void onResponseError(String error) {
            }
        });
        // await returns false if no success arrives within 30 s, which fails the assertion.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }
}
