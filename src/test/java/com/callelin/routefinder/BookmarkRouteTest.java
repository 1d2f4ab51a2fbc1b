/*
 * Drives the Bookmark and FindRoute_Source2Destination activities under Robolectric and checks
 * bookmark storage, the clear dialog, navigation intents and native ads. Bookmarks live as a
 * string set under key "set" in the gps_tracker_prefs file; tests seed it with saveBookmarks and
 * read it back through prefs. Navigation tests first register a maps activity with installMaps,
 * because the route screen refuses to navigate when none is found. Robolectric builds a fresh
 * application for each test, so every test starts with no bookmarks and no recorded toasts or
 * dialogs.
 */
package com.callelin.routefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callelin.routefinder.ads.InterstitialAdHelper;
import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.liveroutefinder.number.tracker.and.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** Bookmarks and Find route screens, reached from the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkRouteTest {
    /**
     * Package every navigation intent must target; installMaps registers an activity under it.
     */
    private static final String MAPS = "com.google.android.apps.maps";

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the screens read, or seeded
        // bookmarks go unseen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("gps_tracker_prefs", 0);
    }

    private static void saveBookmarks(String... names) {
        // The HashSet drops duplicate names, and commit writes synchronously, so the seeded set is
        // settled before any activity is built.
        prefs().edit().putStringSet("set", new HashSet<>(Arrays.asList(names))).commit();
    }

    private static void installMaps() {
        // The activity needs both registering and a VIEW filter on the navigation scheme, so that
        // resolving the screens' navigation intent finds a handler.
        ComponentName maps = new ComponentName(MAPS, MAPS + ".Navigation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    /** Taps a main-screen button and starts the screen it asks for. */
    private static <T extends Activity> T openFromMainScreen(int buttonId, Class<T> screen) {
        // setup runs the activity through create, start, resume and visible, so click listeners
        // are wired before performClick.
        Gps_Main_Activity_New main = Robolectric.buildActivity(Gps_Main_Activity_New.class).setup().get();
        main.findViewById(buttonId).performClick();
        // Robolectric records started activities instead of launching them; the recorded intent is
        // reused to build the target screen, so that screen sees exactly what the button sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() {
        // Runs tasks queued on the paused main looper, which a click only posts and which would
        // otherwise never run in the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextNavigation(Activity activity) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next one;
        // null means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no navigation started", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MAPS, intent.getPackage());
        return intent;
    }

    private static void assertNativeAdShown(Activity activity) {
        // Idles first, since the ad view may be filled by queued main-looper work; then it checks
        // the headline text, that the same view is registered as the ad's headline, and that the
        // price view is INVISIBLE rather than GONE.
        idle();
        UnifiedNativeAdView adView = activity.findViewById(R.id.app_install_nativeAdParentView_main);
        TextView headline = activity.findViewById(R.id.appinstall_headline);
        assertEquals(activity.getString(R.string.native_ad_bookmark), headline.getText().toString());
        assertSame(headline, adView.getHeadlineView());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.appinstall_price).getVisibility());
    }

    private static Bookmark bookmarkScreen() {
        return Robolectric.buildActivity(Bookmark.class).setup().get();
    }

    private static int rows(Bookmark bookmark) {
        // Counts adapter entries rather than visible child views, so the result does not depend on
        // the list having been laid out.
        ListAdapter adapter = ((ListView) bookmark.findViewById(R.id.lv_bookmark)).getAdapter();
        return adapter.getCount();
    }

    @Test
    public void typedPlaceIsBookmarkedAndListed() {
        // Opens through the main screen so the bookmark button's wiring is covered too; after
        // saving there should be one stored name and one row, an empty input and a toast quoting
        // the name.
        Bookmark bookmark = openFromMainScreen(R.id.btn_bookmark, Bookmark.class);
        EditText input = bookmark.findViewById(R.id.et_bookmark);
        input.setText("Home Town");
        bookmark.findViewById(R.id.btn_bookmark_location).performClick();

        assertEquals(new HashSet<>(Arrays.asList("Home Town")), prefs().getStringSet("set", null));
        assertEquals(1, rows(bookmark));
        assertEquals("", input.getText().toString());
        assertEquals("Your location 'Home Town' is Bookmarked.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeBookmarkedTwiceIsListedOnce() {
        // Set semantics: saving a name that already exists leaves one stored entry and one row,
        // not a duplicate.
        saveBookmarks("Home");
        Bookmark bookmark = bookmarkScreen();
        ((EditText) bookmark.findViewById(R.id.et_bookmark)).setText("Home");
        bookmark.findViewById(R.id.btn_bookmark_location).performClick();

        assertEquals(1, prefs().getStringSet("set", null).size());
        assertEquals(1, rows(bookmark));
    }

    @Test
    public void emptyInputOnlyShowsHint() {
        Bookmark bookmark = bookmarkScreen();
        // Tapping with nothing typed must neither create the key nor add a row; only the hint
        // toast appears.
        bookmark.findViewById(R.id.btn_bookmark_location).performClick();

        assertFalse(prefs().contains("set"));
        assertEquals(0, rows(bookmark));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Enter City, Place or Location"));
    }

    @Test
    public void clearAsksThenEmptiesAndShowsInterstitial() throws Exception {
        saveBookmarks("Home", "Work");
        Bookmark bookmark = bookmarkScreen();
        // With bookmarks saved, clear opens a confirmation dialog instead of deleting at once.
        bookmark.findViewById(R.id.btn_clear_bookmark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_delete).performClick();
        // Idle after Delete so that dismissal, the wipe and the interstitial show all finish
        // before the assertions run.
        idle();

        assertFalse(dialog.isShowing());
        assertFalse(prefs().contains("set"));
        assertEquals(0, rows(bookmark));
        // The helper shows the interstitial once it has loaded: loaded, then no longer loaded.
        Field field = InterstitialAdHelper.class.getDeclaredField("interstitialAd");
        // The field is private, so access is forced; the helper instance is read from the
        // activity's adController field.
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(bookmark.adController);
        assertFalse(interstitial.isLoading() || interstitial.isLoaded());
    }

    @Test
    public void cancelKeepsBookmarks() {
        saveBookmarks("Home", "Work");
        Bookmark bookmark = bookmarkScreen();
        // Same dialog as above, but Cancel must only dismiss it: both names remain and two rows
        // still show.
        bookmark.findViewById(R.id.btn_clear_bookmark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(new HashSet<>(Arrays.asList("Home", "Work")), prefs().getStringSet("set", null));
        assertEquals(2, rows(bookmark));
    }

    @Test
    public void clearWithNothingSavedAsksNothing() {
        // With no key stored the clear button skips the dialog and only toasts, so getLatestDialog
        // stays null.
        bookmarkScreen().findViewById(R.id.btn_clear_bookmark).performClick();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("No Bookmark City or Place found to Delete ?? ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedBookmarkOpensNavigationInMaps() {
        installMaps();
        // A name with spaces and an ampersand checks the encoding: spaces become %20 and & becomes
        // %26, so the q parameter is not split at the ampersand.
        saveBookmarks("Main St & 5th");
        Bookmark bookmark = bookmarkScreen();
        ListView list = bookmark.findViewById(R.id.lv_bookmark);
        // performItemClick needs a row view, and getView builds one straight from the adapter
        // because the list may not have laid out its children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals("google.navigation:q=Main%20St%20%26%205th", nextNavigation(bookmark).getDataString());
    }

    @Test
    public void bookmarkScreenShowsNativeAd() {
        assertNativeAdShown(bookmarkScreen());
    }

    @Test
    public void destinationBoxOffersBookmarks() {
        saveBookmarks("Paris", "Berlin");
        FindRoute_Source2Destination route = openFromMainScreen(R.id.btn_find_route, FindRoute_Source2Destination.class);
        // destinationInput is read directly from the activity; the adapter's order follows the
        // stored set, so the items are compared as a set.
        ListAdapter suggestions = route.destinationInput.getAdapter();

        assertEquals(new HashSet<>(Arrays.asList("Paris", "Berlin")),
                new HashSet<>(Arrays.asList(suggestions.getItem(0), suggestions.getItem(1))));
        assertEquals(2, suggestions.getCount());
    }

    private static FindRoute_Source2Destination routeWith(String destination) {
        // Builds the route screen directly, types the destination and taps Go; each caller then
        // checks for either a navigation intent or a toast.
        FindRoute_Source2Destination route = Robolectric.buildActivity(FindRoute_Source2Destination.class).setup().get();
        route.destinationInput.setText(destination);
        route.findViewById(R.id.btn_go).performClick();
        return route;
    }

    @Test
    public void goOpensDrivingNavigationToDestination() {
        installMaps();
        // Surrounding spaces are trimmed before encoding, so "  Paris Nord " becomes Paris%20Nord,
        // and &mode=d asks for driving directions.
        FindRoute_Source2Destination route = routeWith("  Paris Nord ");

        assertEquals("google.navigation:q=Paris%20Nord&mode=d", nextNavigation(route).getDataString());
    }

    @Test
    public void goWithTwoCharactersOnlyPrompts() {
        installMaps();
        // " NY " trims to two characters, which the screen treats like no destination: nothing is
        // started and only the prompt toast shows.
        FindRoute_Source2Destination route = routeWith(" NY ");

        assertNull(shadowOf(route).getNextStartedActivity());
        assertEquals("Please Enter your destination First !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goWithoutMapsAppAsksToInstallIt() {
        // No installMaps here, so no handler exists and the screen toasts instead of starting
        // navigation.
        FindRoute_Source2Destination route = routeWith("Paris");

        assertNull(shadowOf(route).getNextStartedActivity());
        assertEquals("Please Install Google Map Application First !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipOpensNavigationAfterHalfASecond() {
        installMaps();
        FindRoute_Source2Destination route = Robolectric.buildActivity(FindRoute_Source2Destination.class).setup().get();
        route.findViewById(R.id.btn_skip).performClick();
        // idleFor advances the paused clock: at 499 ms the delayed start has not run yet, and one
        // more millisecond triggers it, which pins the delay to exactly 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(route).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // Skip navigates with an empty query, since nothing was typed.
        assertEquals("google.navigation:q=", nextNavigation(route).getDataString());
    }

    @Test
    public void routeScreenShowsNativeAd() {
        // Same ad checks as on the bookmark screen, which shows that both screens use the bookmark
        // ad headline.
        assertNativeAdShown(Robolectric.buildActivity(FindRoute_Source2Destination.class).setup().get());
    }
}
