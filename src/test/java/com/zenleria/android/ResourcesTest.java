/*
 * Robolectric checks that the app's layouts, resources and strings match what its code expects of
 * them, plus two walks through the running app. setUp gives each test an AppTheme context, an
 * inflater and a detached FrameLayout parent; with attachToRoot false, that parent only lends its
 * LayoutParams type to each inflated root. The first three tests inflate and load directly, and
 * fail either by assertion or by the exception a lookup or cast throws. The last two launch a
 * signed-in MainActivity through MainFragmentTest's helpers at a landscape 960x540 dp size and
 * move between screens by nav label.
 */
package com.zenleria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenleria.android.fragments.MainFragmentTest.launchSignedIn;
import static com.zenleria.android.fragments.MainFragmentTest.navigate;
import static com.zenleria.android.fragments.MainFragmentTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.ImageCardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.activities.WebViewActivity;
import com.zenleria.android.databinding.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private Context mContext;
    private LayoutInflater mInflater;
    private FrameLayout mParent;

    @Before
    public void setUp() {
        // A bare Activity taken through setup() gives a context with a window behind it; the app's
        // own activities start only in the last two tests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wrapping it in AppTheme makes theme attribute references in the layouts resolve to the
        // app's values instead of the bare activity's default theme.
        mContext = new ContextThemeWrapper(activity, R.style.AppTheme);
        mInflater = LayoutInflater.from(mContext);
        // Never attached to anything; it only decides the LayoutParams type of each inflated root.
        mParent = new FrameLayout(mContext);
    }

    /** Each binding inflates its layout and throws if a view it binds is missing or of another type. */
    @Test
    public void everyLayoutInflatesUnderTheAppThemeWithTheViewsItsBindingNeeds() {
        // No assertions are needed: each generated inflate looks up every view its binding holds,
        // so one missing or mistyped view fails the test by its exception.
        AccountBinding.inflate(mInflater, mParent, false);
        ActivityMainBinding.inflate(mInflater, mParent, false);
        ActivityOnboardingBinding.inflate(mInflater, mParent, false);
        ActivityWebViewBinding.inflate(mInflater, mParent, false);
        ArtworkPlayerViewBinding.inflate(mInflater, mParent, false);
        CategoriesDetailViewBinding.inflate(mInflater, mParent, false);
        CategoriesListingViewBinding.inflate(mInflater, mParent, false);
        ChannelDetailViewBinding.inflate(mInflater, mParent, false);
        ChannelPlaylistViewBinding.inflate(mInflater, mParent, false);
        ChannelsCircularViewBinding.inflate(mInflater, mParent, false);
        ChatMessageBinding.inflate(mInflater, mParent, false);
        GoogleCodeBinding.inflate(mInflater, mParent, false);
        HorizontalChannelInfoViewBinding.inflate(mInflater, mParent, false);
        LaunchBinding.inflate(mInflater, mParent, false);
        LibraryChannelsViewBinding.inflate(mInflater, mParent, false);
        LibraryContentViewBinding.inflate(mInflater, mParent, false);
        LibraryItemViewBinding.inflate(mInflater, mParent, false);
        LibraryPlaylistContentViewBinding.inflate(mInflater, mParent, false);
        LibrarySelectionViewBinding.inflate(mInflater, mParent, false);
        LoginRegisterFormsBinding.inflate(mInflater, mParent, false);
        OnboardBinding.inflate(mInflater, mParent, false);
        PrivacyTermsBinding.inflate(mInflater, mParent, false);
        ProductBuyDialogBinding.inflate(mInflater, mParent, false);
        RadCodeBinding.inflate(mInflater, mParent, false);
        RssDetailViewBinding.inflate(mInflater, mParent, false);
        SingleCategoriesListingViewBinding.inflate(mInflater, mParent, false);
        SuggestedVideoSingleViewBinding.inflate(mInflater, mParent, false);
        SuggestedVideoViewBinding.inflate(mInflater, mParent, false);
        ViewCategoryOnboardingBinding.inflate(mInflater, mParent, false);
    }

    /** The lookups, casts and tags that the code uses beyond what the bindings check. */
    @Test
    public void layoutsHoldWhatTheCodeLooksUpCastsAndCompares() {
        ActivityMainBinding main = ActivityMainBinding.inflate(mInflater, mParent, false);
        View root = main.getRoot();
        // The root view itself carries main_frame, so a lookup of main_frame finds the root rather
        // than a child.
        assertEquals(R.id.main_frame, root.getId());
        assertNotNull(root.findViewById(R.id.background_container));
        // A view's LayoutParams class follows its parent's type, so these lines pin loadingMessage
        // and loadingSpinner as children of a FrameLayout and spotlightMessage as a child of a
        // RelativeLayout; a cast of their params to another type would throw ClassCastException at
        // run time.
        assertTrue(main.loadingMessage.getLayoutParams() instanceof FrameLayout.LayoutParams);
        assertTrue(main.loadingSpinner.getLayoutParams() instanceof FrameLayout.LayoutParams);
        assertTrue(main.spotlightMessage.getLayoutParams() instanceof RelativeLayout.LayoutParams);

        OnboardBinding onboard = OnboardBinding.inflate(mInflater, mParent, false);
        assertEquals(R.id.container, onboard.getRoot().getId());
        assertTrue(RadCodeBinding.inflate(mInflater, mParent, false).radLink.getLayoutParams() instanceof LinearLayout.LayoutParams);
        assertTrue(GoogleCodeBinding.inflate(mInflater, mParent, false).googleLink.getLayoutParams() instanceof LinearLayout.LayoutParams);

        // library_selection_view includes library_channels_view, whose views the fragment looks up.
        View selection = mInflater.inflate(R.layout.library_selection_view, mParent, false);
        // The check is by type as well as presence: the view under channels_recycler_view must be
        // a LinearLayout, and the one under rss_recycler_view a RecyclerView.
        assertTrue(selection.findViewById(R.id.channels_recycler_view) instanceof LinearLayout);
        assertTrue(selection.findViewById(R.id.rss_recycler_view) instanceof RecyclerView);
        assertTrue(selection.findViewById(R.id.horizontal_view_channels) instanceof HorizontalScrollView);
        assertTrue(selection.findViewById(R.id.channels_view_parent) instanceof ScrollView);
        assertNotNull(selection.findViewById(R.id.channels_title_view));
        assertNotNull(selection.findViewById(R.id.rss_title_view));

        // The tab click and focus handlers switch on the tab's tag.
        String[] selectionTabs = {"channels_tab", "purchases_tab", "artwork_tab", "upnp_tab"};
        // findViewWithTag returns null when no view carries the tag, so a missing tab fails here
        // with a NullPointerException rather than an assertion message.
        for (String tab : selectionTabs) {
            assertEquals(tab, selection.findViewWithTag(tab).getTag());
        }
        // The channel screen keeps four tags, home_tab among them; the category screen below keeps
        // the same tabs without home_tab.
        View channel = mInflater.inflate(R.layout.channel_detail_view, mParent, false);
        assertEquals("home_tab", channel.findViewById(R.id.home_tab).getTag());
        assertEquals("videos_tab", channel.findViewById(R.id.videos_tab).getTag());
        assertEquals("tv_tab", channel.findViewById(R.id.tv_tab).getTag());
        assertEquals("content_store_tab", channel.findViewById(R.id.content_store_tab).getTag());
        View category = mInflater.inflate(R.layout.categories_detail_view, mParent, false);
        assertEquals("videos_tab", category.findViewById(R.id.videos_tab).getTag());
        assertEquals("tv_tab", category.findViewById(R.id.tv_tab).getTag());
        assertEquals("content_store_tab", category.findViewById(R.id.content_store_tab).getTag());

        // Eight adapters cast child 0 of a content item to FrameLayout.
        for (int layout : new int[] {R.layout.library_content_view, R.layout.library_playlist_content_view}) {
            // The cast also requires each content item's root to be a LinearLayout.
            LinearLayout item = (LinearLayout) mInflater.inflate(layout, mParent, false);
            assertTrue(item.getChildAt(0) instanceof FrameLayout);
        }

        ChatMessageBinding chat = ChatMessageBinding.inflate(mInflater, mParent, false);
        for (View v : new View[] {chat.avatar, chat.messageContainer, chat.username, chat.message}) {
            assertTrue(v.getLayoutParams() instanceof LinearLayout.LayoutParams);
        }
        assertTrue(SuggestedVideoViewBinding.inflate(mInflater, mParent, false).itemViewParent.getLayoutParams()
                instanceof LinearLayout.LayoutParams);

        // The card presenters take child 0 of info_field, under CustomImageCardTheme, as the title.
        ImageCardView card = new ImageCardView(new ContextThemeWrapper(mContext, R.style.CustomImageCardTheme));
        // info_field is leanback's id for the card's text area, so the library's layout decides
        // this check.
        ViewGroup info = card.findViewById(androidx.leanback.R.id.info_field);
        assertTrue(info.getChildAt(0) instanceof TextView);
    }

    /** Resources the code loads by number, by asset path, through BitmapFactory or by size. */
    @Test
    public void resourcesLoadTheWayTheCodeLoadsThem() throws Exception {
        // MainActivity plays raw resource 2131820550 as the loading video.
        assertEquals(2131820550, R.raw.tv_loader);
        // The literal number is opened as MainActivity opens it, and the assertion above ties it
        // to tv_loader, so a shift in resource numbering fails there first; available() above zero
        // shows the stream is not empty.
        try (InputStream video = mContext.getResources().openRawResource(2131820550)) {
            assertTrue(video.available() > 0);
        }
        // decodeResource returns null for a resource it cannot decode as a bitmap, such as a
        // vector drawable.
        assertNotNull(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.channel_logo));
        for (int badge : new int[] {R.drawable.live, R.drawable.coming, R.drawable.ended, R.drawable.protected_badge}) {
            // A drawable with no intrinsic size, such as a plain color, reports -1 here.
            assertTrue(mContext.getDrawable(badge).getIntrinsicWidth() > 0);
        }
        // Each font string holds an asset path; createFromAsset fails when no asset is found
        // there.
        for (int font : new int[] {R.string.font_reg, R.string.font_bold, R.string.font_semi, R.string.font_black}) {
            assertNotNull(Typeface.createFromAsset(mContext.getAssets(), mContext.getString(font)));
        }
        assertNotNull(ResourcesCompat.getFont(mContext, R.font.poppins_bold));
        // The synchronous parse returns a result whose value is null when the animation cannot be
        // parsed.
        assertNotNull(LottieCompositionFactory.fromRawResSync(mContext, R.raw.great_picks).getValue());

        // NavBarFragment routes by label text, so no two labels may be equal.
        int[] labels = {R.string.home, R.string.live_tv, R.string.my_library, R.string.my_artwork,
                R.string.categories, R.string.channels, R.string.account};
        // A HashSet keeps one copy of equal strings: with seven labels of which two are equal,
        // texts.size() is 6 and the assertion fails.
        java.util.Set<String> texts = new java.util.HashSet<>();
        for (int label : labels) {
            texts.add(mContext.getString(label));
        }
        assertEquals(labels.length, texts.size());
    }

    /** Each link of Privacy and terms opens its page, which the site serves, in the web view; Back returns to the account. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void privacyAndTermsLinksOpenTheirPagesInTheWebView() throws Exception {
        MainActivity activity = launchSignedIn().get();
        navigate(activity, R.string.account);
        // The account screen appears asynchronously, so the test polls until its privacy_terms
        // entry exists before clicking it.
        waitFor(() -> activity.findViewById(R.id.privacy_terms) != null);
        activity.findViewById(R.id.privacy_terms).performClick();
        for (int id : new int[] {R.id.privacy, R.id.terms}) {
            TextView view = activity.findViewById(id);
            // The text must be a Spanned carrying exactly one ClickableSpan; plain text fails the
            // cast.
            Spanned text = (Spanned) view.getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            assertEquals(1, links.length);
            // Robolectric does not start the activity the span launches; it records the intent,
            // which getNextStartedActivity hands back.
            links[0].onClick(view);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            String url = intent.getStringExtra(WebViewActivity.WEB_URL);
            assertEquals("https://" + text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])), url);
            // The WebViewActivity is set up from that very intent, and the WebView shadow records
            // the address it was asked to load.
            WebView web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            // This makes a real HTTP request, so the test needs network access and fails unless
            // the page answers 200.
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
        // Back must return to the account screen, recognised by its logout view.
        activity.findViewById(R.id.back).performClick();
        assertNotNull(activity.findViewById(R.id.logout));
    }

    /** A nav entry opens its screen while the last screen's views, with their own loading spinners, are still attached. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void navEntriesOpenOneAfterAnother() throws Exception {
        MainActivity activity = launchSignedIn().get(); // Home is left before its first-visit spotlight shows (4 s)
        FragmentManager fm = activity.getSupportFragmentManager();
        // entries and screens are parallel arrays; channels and categories each appear twice, so
        // screens are also reopened after being left, and the channels entry shows MainFragment.
        int[] entries = {R.string.categories, R.string.channels, R.string.my_library, R.string.channels, R.string.account, R.string.categories};
        String[] screens = {"CategoryListingFragment", "MainFragment", "LibrarySelectionFragment", "MainFragment", "AccountFragment", "CategoryListingFragment"};
        for (int i = 0; i < entries.length; i++) {
            navigate(activity, entries[i]);
            // Copied into effectively final locals for the lambda; the screen before the first
            // entry is MainFragment, the one shown after launch.
            String screen = screens[i];
            String last = i == 0 ? "MainFragment" : screens[i - 1];
            // The wait ends only when the new screen is resumed and no fragment is left under the
            // previous screen's tag, which means it was removed rather than hidden.
            waitFor(() -> fm.findFragmentByTag(screen) != null && fm.findFragmentByTag(screen).isResumed() && fm.findFragmentByTag(last) == null);
        }
    }

}
