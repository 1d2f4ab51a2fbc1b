/*
 * Drives the nearby-places category screen under Robolectric, always reaching it through the main
 * screen's button and replaying the intent that button started. Helpers lay out a grid so its view
 * holders exist, read a cell's text, and tap a cell, returning the intent the tap started or null.
 * The tests cover the two tabs, how the ad cell at position 0 shifts category positions, the map
 * intent's extras, the start that waits behind the interstitial, and the toasts shown when GPS or
 * the network is off.
 */
package com.callelin.routefinder.nearest_places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.liveroutefinder.number.tracker.and.compass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The nearby-places category browser: its two grids and opening one category. */
@RunWith(RobolectricTestRunner.class)
public class NearestPlacesListTest {
    private Context app;

    /**
     * GPS is on before each test so taps pass the location check; the offline test turns it off
     * only after its grid is built.
     */
    @Before
    public void locationOn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The list is built from the exact intent the main screen's button started, so it gets the
     * same extras; idling afterwards runs work the list posted during setup.
     */
    private NearestPlacesList openFromMainScreen() {
        Gps_Main_Activity_New main = Robolectric.setupActivity(Gps_Main_Activity_New.class);
        main.findViewById(R.id.btn_nearest_places_list).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        NearestPlacesList list = Robolectric.buildActivity(NearestPlacesList.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * A RecyclerView binds holders only for laid-out positions, so without measure and layout
     * findViewHolderForAdapterPosition returns null; 480 by 2000 keeps the low positions used here
     * on screen.
     */
    private static RecyclerView grid(NearestPlacesList list, int id) {
        RecyclerView grid = list.findViewById(id);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    private static String text(RecyclerView grid, int position, int id) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Null means the click started nothing yet, for example while the start waits on the
     * interstitial or a check failed.
     */
    private Intent tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mainScreenButtonOpensBothGridsWithTheAdCellFirst() {
        NearestPlacesList list = openFromMainScreen();
        TabLayout tabs = list.findViewById(R.id.my_tab_layout);
        assertEquals("Featured Places", tabs.getTabAt(0).getText());
        assertEquals("All Places", tabs.getTabAt(1).getText());

        // Featured holds the ad cell at 0 plus 15 categories, giving 16, so Bank, the first
        // category, sits at position 1.
        RecyclerView featured = grid(list, R.id.recycler_view_featured_places);
        assertEquals(16, featured.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.admob_ad_unit_for_main_activity_after_6_position), text(featured, 0, R.id.appinstall_headline));
        assertEquals("Bank", text(featured, 1, R.id.placeName));

        // The all-places grid is on the second tab, so the tab is selected and the looper drained
        // before that grid is laid out.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView all = grid(list, R.id.recycler_view_all_places);
        assertEquals(82, all.getAdapter().getItemCount());
        assertEquals("Accounting", text(all, 1, R.id.placeName));
        Intent open = tap(all, 2);
        assertEquals("airport", open.getStringExtra("place_type"));
        assertEquals(R.drawable.icon_2_airport, open.getIntExtra("place_icon", 0));
    }

    @Test
    public void boughtAdRemovalLeavesOnlyCategoriesAndKeepsTheirIndex() {
        // A stored remove_ads of false is the bought state: the ad cell drops out, 16 becomes 15,
        // and Bank moves to position 0 yet still opens bank.
        app.getSharedPreferences("REMOVE_ADS", 0).edit().putBoolean("remove_ads", false).commit();
        RecyclerView featured = grid(openFromMainScreen(), R.id.recycler_view_featured_places);
        assertEquals(15, featured.getAdapter().getItemCount());
        assertEquals("Bank", text(featured, 0, R.id.placeName));
        assertEquals("bank", tap(featured, 0).getStringExtra("place_type"));
    }

    @Test
    public void tapOpensTheMapAndEverySecondTapShowsTheInterstitialFirst() {
        RecyclerView featured = grid(openFromMainScreen(), R.id.recycler_view_featured_places);
        // The first tap starts NearestPlaceOnMapActivity at once with the hospital type and icon
        // from position 3.
        Intent first = tap(featured, 3);
        assertEquals(NearestPlaceOnMapActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("hospital", first.getStringExtra("place_type"));
        assertEquals(R.drawable.icon_50_hospital, first.getIntExtra("place_icon", 0));

        // second tap: the place opens only when the interstitial closes
        assertNull(tap(featured, 1));
        // Draining the looper lets the interstitial path finish, after which the bank intent from
        // the second tap appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bank", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("place_type"));
        assertEquals(3, app.getSharedPreferences("AD_ADMOB", 0).getInt("clickcount", 0));
    }

    @Test
    public void offlineOrLocationOffShowsTheToastAndOpensNothing() {
        RecyclerView featured = grid(openFromMainScreen(), R.id.recycler_view_featured_places);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertNull(tap(featured, 1));
        assertEquals("OOPS! GPS Disabled. Please Turn On GPS", ShadowToast.getTextOfLatestToast());

        // GPS is still off, so this tap fails both checks; the test only fixes which toast shows
        // last and that no activity starts even after the looper drains.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(featured, 1));
        shadowOf(Looper.getMainLooper()).idle(); // the second tap waits for the interstitial
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
