/*
 * Checks the LsAPI rules that decide what a viewer may see and play: convertLrnToType maps an LRN
 * to a content type, checkACLLevel filters by ACL, and lockAccess decides whether a feature is
 * locked. signIn installs a User with or without the employee flag as the app's logged-in user,
 * and feature builds an LsFeature with a given ACL and presentation condition. The tests then
 * change the returned user's owned items and subscription, or toggle the application's employee
 * switches, and check the answers after each change.
 */
package com.zenleria.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.LsAPI.CONTENT_TYPE;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The access rules that gate playback and the locked overlay. */
@RunWith(RobolectricTestRunner.class)
public class LsAPIAccessTest {

    private static final String PREFIX = "lrn:12core:media:content:";
    private static final String FEATURE = PREFIX + "feature:4f0e2c1a-0b7d-4e55-9d1e-3a2b1c0d9e8f";

    private final LsAPI mApi = LsAPI.getInstance();

    /** Signs in as LsAPI.login does: the role sets the employee flag, then the user is published. */
    private static User signIn(boolean employee) {
        // The user is returned so a test can add owned items or a subscription to it after signing
        // in.
        User user = new User("ada@viewers.example", "ada-password-1");
        user.setUserLRN("lrn:12core:api:user:7f3c2a10-0001-4c1e-9a00-000000001001")
                .setEmail("ada@viewers.example")
                .setIsEmployee(employee);
        ZenleriaTVApplication.getInstance().setLoggedInUser(user);
        return user;
    }

    private static LsItem feature(String acl, String condition) {
        LsItem.Presentation presentation = condition == null ? null
                : new LsItem.Presentation(condition, PREFIX + "presentation:1");
        return new LsFeature().setLRN(FEATURE).setACL(acl).setPresentation(presentation);
    }

    @Test
    public void convertLrnToTypeNamesEachKind() {
        // Each pair is an LRN kind segment and the name of the CONTENT_TYPE constant it must map
        // to; for example "eth-metadata" maps to ETH_METADATA and "variant-collection" maps to
        // VARIANT.
        String[][] kinds = {
                {"channel", "CHANNEL"}, {"playlist", "PLAYLIST"}, {"series", "SERIES"},
                {"miniseries", "MINISERIES"}, {"feature", "FEATURE"}, {"stream", "STREAM"},
                {"season", "SEASON"}, {"episode", "EPISODE"}, {"category", "CATEGORY"},
                {"metadata", "METADATA"}, {"eth-metadata", "ETH_METADATA"},
                {"bsv-metadata", "BSV_METADATA"}, {"variant-collection", "VARIANT"}};
        for (String[] kind : kinds) {
            String lrn = PREFIX + kind[0] + ":0d9e8f4f-0e2c-4a0b-8d1e-3a2b1c7d5e55";
            // The LRN doubles as the failure message, so a failure names the kind that mapped
            // wrongly.
            assertEquals(lrn, CONTENT_TYPE.valueOf(kind[1]), LsAPI.convertLrnToType(lrn));
        }
        // An unlisted kind and a null LRN both give null.
        assertNull(LsAPI.convertLrnToType(PREFIX + "program-guide:0d9e8f4f"));
        assertNull(LsAPI.convertLrnToType(null));
    }

    @Test
    public void checkACLLevelLetsOnlyEmployeesSeeProtected() {
        signIn(false);
        // For an ordinary viewer only public passes; for an employee public and protected pass;
        // private fails for both.
        assertTrue(mApi.checkACLLevel("public"));
        assertFalse(mApi.checkACLLevel("protected"));
        assertFalse(mApi.checkACLLevel("private"));

        signIn(true);
        assertTrue(mApi.checkACLLevel("public"));
        assertTrue(mApi.checkACLLevel("protected"));
        assertFalse(mApi.checkACLLevel("private"));

        // The employee's protected-access switch off hides protected content again.
        ZenleriaTVApplication.getInstance().toggleEmployeeProtectedAccess();
        assertFalse(mApi.checkACLLevel("protected"));
    }

    @Test
    public void lockAccessForViewerFollowsOwnedProductsAndSubscription() {
        User user = signIn(false);
        // A public feature without a presentation, or with the condition "none", is unlocked for a
        // viewer.
        assertFalse(mApi.lockAccess(feature("public", null)));
        assertFalse(mApi.lockAccess(feature("public", "none")));
        // A protected feature stays locked for an ordinary viewer even when its condition is
        // "none".
        assertTrue(mApi.lockAccess(feature("protected", "none")));

        assertTrue(mApi.lockAccess(feature("public", "product")));
        user.addOwnedItem(FEATURE + "-other");
        assertTrue(mApi.lockAccess(feature("public", "product")));
        user.addOwnedItem(FEATURE);
        assertFalse(mApi.lockAccess(feature("public", "product")));

        assertTrue(mApi.lockAccess(feature("public", "subscription")));
        // A canceled subscription still leaves the feature locked; only the active one set on the
        // next line unlocks it.
        user.setSubscription("canceled", "month", "2026-01-01T00:00:00.000Z", true);
        assertTrue(mApi.lockAccess(feature("public", "subscription")));
        user.setSubscription("active", "month", "2027-01-01T00:00:00.000Z", false);
        assertFalse(mApi.lockAccess(feature("public", "subscription")));
        assertFalse(mApi.lockAccess(feature("public", "none")));
    }

    @Test
    public void lockAccessForEmployeeFollowsPremiumAccess() {
        signIn(true);
        // With premium access on, an employee gets past both the protected ACL and the product or
        // subscription conditions.
        assertFalse(mApi.lockAccess(feature("protected", "product")));
        assertFalse(mApi.lockAccess(feature("public", "subscription")));

        // With premium access off, an employee passes the ACL but not a product or subscription.
        ZenleriaTVApplication.getInstance().toggleEmployeePremiumAccess();
        assertFalse(mApi.lockAccess(feature("protected", "none")));
        assertTrue(mApi.lockAccess(feature("public", "product")));
        assertTrue(mApi.lockAccess(feature("public", "subscription")));
    }
}
