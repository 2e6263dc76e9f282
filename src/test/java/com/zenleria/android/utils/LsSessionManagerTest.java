/*
 * Drives the application's LsSessionManager through a reset, two page views and one video view,
 * then a second reset. Each reset must hand out a new LsSession with zero counts and a later start
 * time, while the old session object keeps the counts it had.
 */
package com.zenleria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.provider.Settings;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.data.LsSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LsSessionManagerTest {

    @Test
    public void countsPagesAndVideosAndResetStartsANewSession() throws Exception {
        // Every device has an ANDROID_ID; the session's uuid is made from it.
        ZenleriaTVApplication app = ZenleriaTVApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0a9e2b7d4c36");
        LsSessionManager manager = app.getSessionManager();
        // Reset first so that counts from anything earlier do not enter the totals.
        manager.resetSession();
        manager.incrementPagesViewed();
        manager.incrementPagesViewed();
        manager.incrementVideosViewed();
        LsSession first = manager.getSession();
        assertEquals(2, (int) first.getNumPagesViewed());
        assertEquals(1, (int) first.getVideosWatched());

        // The start time is kept to the second.
        Thread.sleep(1100);
        manager.resetSession();
        LsSession next = manager.getSession();
        assertNotSame(first, next);
        // 1100 ms is over one second, so with whole-second start times the two stamps cannot be
        // equal.
        assertNotEquals(first.getStartTimestamp(), next.getStartTimestamp());
        assertEquals(0, (int) next.getNumPagesViewed());
        assertEquals(0, (int) next.getVideosWatched());
        // The old session is not cleared in place: it still reports 2 pages.
        assertEquals(2, (int) first.getNumPagesViewed());
    }
}
