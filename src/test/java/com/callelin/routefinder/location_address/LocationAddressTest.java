/*
 * Drives the address screen under Robolectric with a last known GPS fix at 48.8584, 2.2945, while
 * the GeocoderAnswer shadow supplies addresses. setUp prepares the fix and clears the geocoder's
 * answer. start builds the activity and drains the main looper, and mapOf and shownAddress then
 * read the map and the address panel once the asynchronous work has run. The tests cover opening
 * from the main screen, centring and address lookup, refused permission, the zoom bar, the
 * map-type tabs and the ad banner.
 */
package com.callelin.routefinder.location_address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.callelin.routefinder.GeocoderAnswer;
import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.liveroutefinder.number.tracker.and.compass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderAnswer.class)
public class LocationAddressTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called with no address, lookups find nothing until a test calls answer with one, so
        // every test starts from the fallback case.
        GeocoderAnswer.answer();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider and the last known fix are both in place before any test builds the
        // activity, so the screen finds the fix during setup.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private LocationAddress_New start() {
        LocationAddress_New activity = Robolectric.buildActivity(LocationAddress_New.class).setup().get();
        // Idling runs the callbacks posted during setup, such as map readiness, before a test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private GoogleMap mapOf(LocationAddress_New activity) {
        // A one-slot array lets the lambda hand the map out; it stays null if the callback has not
        // run by the time the looper is idle.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The address panel's text once the lookup off the UI thread has answered, or null while it is hidden. */
    private String shownAddress(LocationAddress_New activity) {
        // Polls up to 200 times with 10 ms sleeps, about two seconds in all, because the result
        // comes from another thread and appears only after its posted work runs on the idled main
        // looper.
        for (int i = 0; i < 200 && activity.findViewById(R.id.address_relativelayout).getVisibility() != View.VISIBLE; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the panel is still hidden after polling, the result is null, which the
        // refused-permission test expects.
        return activity.findViewById(R.id.address_relativelayout).getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.address_text_view)).getText().toString() : null;
    }

    @Test
    public void mainScreenButtonOpensTheAddressScreen() {
        Gps_Main_Activity_New main = Robolectric.buildActivity(Gps_Main_Activity_New.class).setup().get();
        main.findViewById(R.id.btn_location_address).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationAddress_New.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstFixCentresTheMapAndTheAddressOfItsTargetIsShown() {
        // Granting before start lets the screen use the fix at once; without the grant it asks for
        // permission, as the refused test shows.
        shadowOf(app).grantPermissions(LOCATION);
        GeocoderAnswer.answer("Champ de Mars, 75007 Paris");
        LocationAddress_New activity = start();

        CameraPosition camera = mapOf(activity).getCameraPosition();
        assertEquals(48.8584, camera.target.latitude, 1e-9);
        assertEquals(2.2945, camera.target.longitude, 1e-9);
        assertEquals(8f, camera.zoom, 0f);
        assertEquals("Champ de Mars, 75007 Paris", shownAddress(activity));
        // The thread recorded by GeocoderAnswer differs from the main thread, which proves the
        // geocoding ran off the UI thread.
        assertNotEquals(Looper.getMainLooper().getThread(), GeocoderAnswer.lookupThread);
        // the my-location button (view 2 of the map's controls) is moved to the top
        View button = activity.findViewById(R.id.map).findViewById(2);
        assertEquals(85, ((android.widget.RelativeLayout.LayoutParams) button.getLayoutParams()).topMargin);
    }

    @Test
    public void withoutAnAddressTheFallbackIsShown() {
        shadowOf(app).grantPermissions(LOCATION);
        LocationAddress_New activity = start();
        assertEquals("No Address Available", shownAddress(activity));
    }

    @Test
    public void permissionRefusedLeavesTheMapUncentred() {
        LocationAddress_New activity = start();
        // Without granted permissions the screen asks, fine location first; the test then denies
        // both and feeds the result back itself.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(999, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // Latitude 0 is the map's initial target, which shows the camera never moved, and the
        // address panel stays hidden.
        assertEquals(0d, mapOf(activity).getCameraPosition().target.latitude, 0d);
        assertEquals(null, shownAddress(activity));
    }

    @Test
    public void zoomBarZoomsTheMapWithinItsLimits() {
        LocationAddress_New activity = start();
        GoogleMap map = mapOf(activity);
        VerticalSeekBar zoomBar = activity.findViewById(R.id.zoombar);
        // The bar's range is the map's zoom range rounded to whole numbers, so each progress step
        // matches one zoom level.
        assertEquals(Math.round(map.getMinZoomLevel()), zoomBar.getMin());
        assertEquals(Math.round(map.getMaxZoomLevel()), zoomBar.getMax());

        zoomBar.setProgress(15);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        // Progress 100 is past the bar's maximum and clamps to it, so the camera ends at the map's
        // top zoom.
        zoomBar.setProgress(100);
        assertEquals(map.getMaxZoomLevel(), map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void mapTypeTabsSwitchTheMapType() {
        LocationAddress_New activity = start();
        GoogleMap map = mapOf(activity);
        TabLayout tabs = activity.findViewById(R.id.tablayout);

        // Tabs 0, 1 and 2 select normal, satellite and hybrid; selecting 0 last checks the way
        // back from another type.
        tabs.getTabAt(1).select();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        tabs.getTabAt(2).select();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        tabs.getTabAt(0).select();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void bannerStaysWhileAdsAreOnAndShrinksOnceRemoved() {
        assertNotEquals(0, start().findViewById(R.id.admob_smart_banner).getLayoutParams().width);

        // Storing remove_ads as false shrinks the banner to width 0 on the next screen; with no
        // stored value the banner keeps its width.
        app.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE).edit().putBoolean("remove_ads", false).commit();
        assertEquals(0, start().findViewById(R.id.admob_smart_banner).getLayoutParams().width);
    }
}
