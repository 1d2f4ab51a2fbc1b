/*
 * Runs the nearby-places screen against a PlacesServer started for each test, with fine-location
 * permission and a GPS fix at 52.52, 13.405 delivered through simulateLocation. Searches, details,
 * photos and distances arrive off the main thread, so await polls a condition while sleeping in
 * real time and advancing the main looper, and every helper that reads results waits through it.
 * open keeps the ActivityController so the recreation tests can rebuild the same screen, and list
 * forces a layout so view holders can be read by position. The tests cover results, empty and
 * offline cases, the filter dialog, the details sheet, photos, directions and favourites.
 */
package com.callelin.routefinder.nearest_places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import com.liveroutefinder.number.tracker.and.compass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.maps.PlacesServer;

/** The nearby-places screen against the Places stand-in server: search, filter, details, favourites. */
@RunWith(RobolectricTestRunner.class)
public class NearestPlaceOnMapActivityTest {
    private PlacesServer server;
    private Context app;
    private ActivityController<NearestPlaceOnMapActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Started for each test and stopped in tearDown, so every test gets its own server.
        server = PlacesServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        // Besides setting the last known location, simulateLocation also hands the fix to
        // registered listeners.
        shadowOf(locations).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds of a 20 ms sleep plus 100 ms of looper time, about 6 s of wall
        // time and 30 s of looper time, then fails if the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private NearestPlaceOnMapActivity open(String type) {
        // The place_type extra picks what is searched; the icon extra is the hospital icon
        // whatever the type.
        Intent intent = new Intent(app, NearestPlaceOnMapActivity.class).putExtra("place_type", type).putExtra("place_icon", R.drawable.icon_50_hospital);
        // The controller is kept in a field so the recreation tests can rebuild this activity.
        controller = Robolectric.buildActivity(NearestPlaceOnMapActivity.class, intent).setup();
        return controller.get();
    }

    private static RecyclerView list(NearestPlaceOnMapActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Measuring with zero specs, which are UNSPECIFIED, and laying out at 480 by 2000 binds
        // the visible rows, so findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private NearestPlaceOnMapActivity searched(String type) throws InterruptedException {
        NearestPlaceOnMapActivity activity = open(type);
        // An adapter is set only when a search answers, even an empty one, so its presence marks
        // the end of the search.
        await(() -> ((RecyclerView) activity.findViewById(R.id.nearby_places_list)).getAdapter() != null);
        return activity;
    }

    /** Opens the details sheet of a hospital; row 0 is City Central Hospital, 0.5 km away. */
    private NearestPlaceOnMapActivity details(int row, String name) throws InterruptedException {
        NearestPlaceOnMapActivity activity = searched("hospital");
        list(activity, R.id.nearby_places_list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.nearby_place_details_btn).performClick();
        // Waits until the sheet's name field shows the chosen place, which happens once the
        // details have been fetched.
        await(() -> name.contentEquals(((TextView) activity.findViewById(R.id.tv_place_name)).getText()));
        return activity;
    }

    private NearestPlaceOnMapActivity details() throws InterruptedException {
        return details(0, "City Central Hospital");
    }

    private NearestPlaceOnMapActivity filterShown() throws InterruptedException {
        NearestPlaceOnMapActivity activity = searched("hospital");
        activity.findViewById(R.id.btn_filter).performClick();
        // Idles 300 ms of looper time so the filter dialog is shown and laid out before its views
        // are used.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void searchListsTheTypeNearestFirstWithItsOpeningState() throws Exception {
        NearestPlaceOnMapActivity activity = searched("hospital");
        RecyclerView places = list(activity, R.id.nearby_places_list);
        // Four hospitals come back, nearest first, with City Central at row 0 and Lakeside at row
        // 3.
        assertEquals(4, places.getAdapter().getItemCount());
        assertEquals("City Central Hospital", row(places, 0, R.id.nearby_place_name));
        assertEquals("Open now", row(places, 0, R.id.place_open_now));
        assertEquals("St. Anne Hospital", row(places, 1, R.id.nearby_place_name));
        // A place without opening data shows this text instead of an open or closed state.
        assertEquals("Opening hours not listed", row(places, 1, R.id.place_open_now));
        assertEquals("Lakeside Hospital", row(places, 3, R.id.nearby_place_name));
        // a search row has no delete icon: that icon takes a row out of the stored favourites
        assertEquals(View.GONE, places.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete_forever).getVisibility());
        CameraPosition[] camera = new CameraPosition[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> camera[0] = map.getCameraPosition());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(52.52, camera[0].target.latitude, 1e-9);
        // Once the search has run, the camera sits on the fix at zoom 14.
        assertEquals(14f, camera[0].zoom, 0f);
    }

    @Test
    public void noResultsAndOfflineShowTheirMessages() throws Exception {
        NearestPlaceOnMapActivity zoo = searched("zoo");
        assertEquals(0, ((RecyclerView) zoo.findViewById(R.id.nearby_places_list)).getAdapter().getItemCount());
        // An empty result still sets an adapter, with zero items, and shows a toast.
        assertEquals("No places found nearby", ShadowToast.getTextOfLatestToast());

        // With no active network the screen shows its offline toast and sets no adapter.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NearestPlaceOnMapActivity offline = open("hospital");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) offline.findViewById(R.id.nearby_places_list)).getAdapter());
    }

    @Test
    public void filterAppliesOpenNowByProminenceWithinTheRadius() throws Exception {
        // Stored before the dialog opens, so the dialog starts from a seekbar value of 2.
        app.getSharedPreferences("FILTER_SETTING", 0).edit().putInt("seekbar_value", 2).commit();
        NearestPlaceOnMapActivity activity = filterShown();
        TabLayout types = activity.findViewById(R.id.tablayout_place_type);
        // The type tabs open on the type the screen was started with.
        assertEquals("Hospital", types.getTabAt(types.getSelectedTabPosition()).getText());
        ((TabLayout) activity.findViewById(R.id.tablayout_sotby)).getTabAt(1).select();
        activity.findViewById(R.id.rb_only_open_place).performClick();
        activity.findViewById(R.id.btn_apply_filter).performClick();
        // Applying closes the dialog tagged filter and searches again; the await lasts until that
        // dialog is gone.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("filter") == null);
        RecyclerView places = list(activity, R.id.nearby_places_list);
        // With open-now only, prominence order and the stored value, a single row remains, City
        // Central.
        assertEquals(1, places.getAdapter().getItemCount());
        assertEquals("City Central Hospital", row(places, 0, R.id.nearby_place_name));
    }

    @Test
    public void filterResetRestoresTheDefaults() throws Exception {
        NearestPlaceOnMapActivity activity = filterShown();
        ((TabLayout) activity.findViewById(R.id.tablayout_sotby)).getTabAt(1).select();
        activity.findViewById(R.id.rb_only_open_place).performClick();
        activity.findViewById(R.id.tv_rest_all).performClick();
        SharedPreferences filter = app.getSharedPreferences("FILTER_SETTING", 0);
        // Reset writes the defaults straight into FILTER_SETTING (rank 0, seekbar 10, both places
        // on, open-only off) and sets the views back to match.
        assertEquals(0, filter.getInt("rank_by_position", -1));
        assertEquals(10, filter.getInt("seekbar_value", 0));
        // Each boolean is read with the opposite of its expected value as the default, so a
        // missing key fails the check.
        assertTrue(filter.getBoolean("rb_both_place", false) && !filter.getBoolean("rb_only_open_place", true));
        assertTrue(((CompoundButton) activity.findViewById(R.id.rb_both_place)).isChecked());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tablayout_sotby)).getSelectedTabPosition());
    }

    @Test
    public void detailsFillTheSheetWithWalkingDistanceAndOpeningHours() throws Exception {
        NearestPlaceOnMapActivity activity = details();
        // The details button both fills the sheet and expands it.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet_place_details)).getState());
        assertEquals("030 100 200", ((TextView) activity.findViewById(R.id.tv_place_phone)).getText().toString());
        assertEquals("Walking Distance : ", ((TextView) activity.findViewById(R.id.tv_distance_heading)).getText().toString());
        // The walking distance arrives later than the rest of the sheet, so it is awaited
        // separately.
        await(() -> "499 m (6 mins)".contentEquals(((TextView) activity.findViewById(R.id.tv_distance)).getText()));

        activity.findViewById(R.id.tv_opening_hours_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The hours dialog is a DialogFragment tagged weekdays, listing the days one per line from
        // Monday.
        DialogFragment hours = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("weekdays");
        assertTrue(((TextView) hours.getView().findViewById(R.id.weekdays_text)).getText().toString().startsWith("Monday: Open 24 hours\nTuesday"));
    }

    @Test
    public void detailsOfAPlaceWithoutHoursOrPhotos() throws Exception {
        NearestPlaceOnMapActivity activity = details(1, "St. Anne Hospital");
        assertEquals("Opening hours not listed", ((TextView) activity.findViewById(R.id.tv_opening_hours_btn)).getText().toString());
        // A place without photos still gets a pager adapter, with no pages.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.place_photos_pager)).getAdapter().getCount());
    }

    @Test
    public void photosLoadInThePagerAndATapOpensTheFullScreenSlider() throws Exception {
        NearestPlaceOnMapActivity activity = details();
        ViewPager pager = activity.findViewById(R.id.place_photos_pager);
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((PlaceImageFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // A page's progress bar turns INVISIBLE once its photo has loaded, and that is the signal
        // awaited here.
        await(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);

        page.findViewById(R.id.img_fragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout dots = activity.findViewById(R.id.tablayout_for_viewpager_full_screen);
        // The slider's dot indicator has one tab per photo, two here.
        assertEquals(2, dots.getTabCount());
    }

    @Test
    public void theSliderAndItsPhotosComeBackWhenTheScreenIsRecreated() throws Exception {
        ViewPager pager = details().findViewById(R.id.place_photos_pager);
        shadowOf(Looper.getMainLooper()).idle();
        ((PlaceImageFragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.img_fragment).performClick();
        // Tapping page 1 opened the slider at that photo, so the recreated screen must restore
        // both the open slider and its position.
        shadowOf(Looper.getMainLooper()).idle();

        NearestPlaceOnMapActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager slider = activity.findViewById(R.id.place_details_images_view_pager_full_screen);
        assertEquals(1, slider.getCurrentItem());
        // Page 1's photo loads again after recreation, which shows as its progress bar hiding.
        View photo = ((PhotoFragment) slider.getAdapter().instantiateItem(slider, 1)).getView();
        await(() -> photo.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aPhotoPageRecreatedWithTheScreenOpensTheSlider() throws Exception {
        ViewPager pager = details().findViewById(R.id.place_photos_pager);
        shadowOf(Looper.getMainLooper()).idle();
        // Instantiating page 0 adds its PlaceImageFragment to the fragment manager, which is where
        // the recreated screen restores it from.
        pager.getAdapter().instantiateItem(pager, 0);

        NearestPlaceOnMapActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // The restored page is looked up among the manager's fragments; if none was restored, page
        // stays null and the click below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaceImageFragment) page = f.getView();
        }
        page.findViewById(R.id.img_fragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored page still opens the slider with both photos.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tablayout_for_viewpager_full_screen)).getTabCount());
    }

    @Test
    public void theOpeningHoursDialogKeepsItsTextWhenTheScreenIsRecreated() throws Exception {
        details().findViewById(R.id.tv_opening_hours_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NearestPlaceOnMapActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment hours = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("weekdays");
        // The recreated dialog shows the same hours text rather than an empty one.
        assertTrue(((TextView) hours.getView().findViewById(R.id.weekdays_text)).getText().toString().startsWith("Monday: Open 24 hours\nTuesday"));
    }

    @Test
    public void directionsOpenTheWalkingRouteToThePlace() throws Exception {
        NearestPlaceOnMapActivity activity = details();
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        // A browser activity that handles https VIEW intents is registered so the directions
        // intent resolves and gets started.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        activity.findViewById(R.id.tv_show_direction_btn).performClick();
        String route = shadowOf(activity).getNextStartedActivity().getDataString();
        // The route uses the fix as its origin and the place id hosp_central as its destination,
        // in walking mode.
        assertTrue(route, route.startsWith("https://www.google.com/maps/dir/?api=1&origin=52.52,13.405&destination="));
        assertTrue(route, route.endsWith("&destination_place_id=hosp_central&travelmode=walking"));
    }

    @Test
    public void bookmarkAddsTheFirstFavouriteAndRemovesItAgain() throws Exception {
        NearestPlaceOnMapActivity activity = details();
        activity.findViewById(R.id.iv_bookmark_bs).performClick();
        assertEquals("Place Added to Favorite List", ShadowToast.getTextOfLatestToast());
        String stored = app.getSharedPreferences("ADD_TO_FAVOURITE", 0).getString("list", "");
        // Favourites are stored as a JSON list under list in ADD_TO_FAVOURITE, and each entry
        // carries the place's placeId.
        assertTrue(stored, stored.contains("\"placeId\":\"hosp_central\""));
        RecyclerView favourites = list(activity, R.id.nearby_favourite_list);
        // The favourites list on screen shows the new entry at once.
        assertEquals("City Central Hospital", row(favourites, 0, R.id.nearby_place_name));

        activity.findViewById(R.id.iv_bookmark_bs).performClick();
        assertEquals("Place Removed from Favorite List", ShadowToast.getTextOfLatestToast());
        // A second tap on the same place removes it, leaving an empty JSON array and an empty
        // favourites list.
        assertEquals("[]", app.getSharedPreferences("ADD_TO_FAVOURITE", 0).getString("list", ""));
        assertEquals(0, favourites.getAdapter().getItemCount());
    }

    @Test
    public void bookmarkOffOnOffTakesOnlyThisPlaceFromTheList() throws Exception {
        // Seeded with City Central, so the three taps remove it, add it and remove it again.
        app.getSharedPreferences("ADD_TO_FAVOURITE", 0).edit().putString("list",
                "[{\"name\":\"City Central Hospital\",\"placeId\":\"hosp_central\",\"distance\":\"0.50\"}]").commit();
        NearestPlaceOnMapActivity activity = details();
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.iv_bookmark_bs).performClick();
        assertEquals("[]", app.getSharedPreferences("ADD_TO_FAVOURITE", 0).getString("list", ""));
        RecyclerView places = list(activity, R.id.nearby_places_list);
        // Afterwards the search list holds three rows, St. Anne first and Lakeside last, so City
        // Central no longer appears there while the other hospitals do.
        assertEquals(3, places.getAdapter().getItemCount());
        assertEquals("St. Anne Hospital", row(places, 0, R.id.nearby_place_name));
        assertEquals("Lakeside Hospital", row(places, 2, R.id.nearby_place_name));
    }

    @Test
    public void favouritesListDeletesOne() throws Exception {
        app.getSharedPreferences("ADD_TO_FAVOURITE", 0).edit().putString("list",
                "[{\"name\":\"Riverside Bank\",\"placeId\":\"bank_riverside\",\"distance\":\"0.80\"},"
                        + "{\"name\":\"Old Town Park\",\"placeId\":\"park_old_town\",\"distance\":\"1.00\"}]").commit();
        // Stored favourites are listed whatever the search type, which here is bank.
        NearestPlaceOnMapActivity activity = searched("bank");
        RecyclerView favourites = list(activity, R.id.nearby_favourite_list);
        assertEquals(2, favourites.getAdapter().getItemCount());
        // The delete icon, hidden on search rows, appears on favourite rows and removes that entry
        // from storage.
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete_forever).performClick();
        String stored = app.getSharedPreferences("ADD_TO_FAVOURITE", 0).getString("list", "");
        assertTrue(stored, stored.contains("park_old_town") && !stored.contains("bank_riverside"));
        // The list is laid out again so the holder at position 0 reflects the data after the
        // delete.
        favourites = list(activity, R.id.nearby_favourite_list);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Old Town Park", row(favourites, 0, R.id.nearby_place_name));
    }
}
