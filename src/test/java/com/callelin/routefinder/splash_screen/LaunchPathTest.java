/*
 * Walks the app's launch path under Robolectric: Splash_screen on a first launch with its terms
 * checkbox and permission request, the privacy-policy screens, and later launches that check
 * purchase history, show a loading view and reach the main screen after a delay. A launch counts
 * as first while FIRST_TIME_LAUNCH_CHECK holds no false value_of_launch; laterLaunch writes that
 * false and grants the permissions to reach the other path. Timed steps run by advancing the main
 * looper clock in whole seconds, and the next screen is read from the activity's queue of started
 * intents. StandInStore supplies purchases and is reset after each test.
 */
package com.callelin.routefinder.splash_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.StandInStore;
import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.callelin.routefinder.privacypolicy.PrivacyPolicyListActivity;
import com.callelin.routefinder.privacypolicy.PrivacyPolicyListActivity_NavigationDrawer;
import com.liveroutefinder.number.tracker.and.compass.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchPathTest {
    /**
     * The five permissions the splash asks for with request code 28; in a result array 0 is
     * PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so new int[5] grants all five.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStore() {
        StandInStore.reset();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs everything posted up to then,
     * so delayed navigation fires only once enough seconds have been idled.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A stored false value_of_launch skips the terms, and the permissions are granted as they
     * would be after a first launch.
     */
    private void laterLaunch() {
        prefs("FIRST_TIME_LAUNCH_CHECK").edit().putBoolean("value_of_launch", false).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) shadowOf(manager).setActiveNetworkInfo(null);
        else shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * Skips started intents with no component, such as implicit ones, and returns the class of the
     * first explicit target, or null once the queue is empty; every intent read is consumed.
     */
    private static Class<?> nextScreen(android.app.Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return shadowOf(next).getIntentClass();
        }
        return null;
    }

    /**
     * Null means no snackbar view is attached to the activity.
     */
    private static String snackbarText(android.app.Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void firstLaunchAsksForTheTermsThenThePermissionsThenOpensTheMainScreen() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_terms_contions).getVisibility());

        // Agreeing with the box unchecked only toasts; no permission is requested.
        splash.findViewById(R.id.btn_i_agree_splash_screen).performClick();
        assertEquals("Please accept terms and conditions first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getLastRequestedPermission());

        // acceptCheckBox is read directly as a field, so it has to stay visible to this package.
        splash.acceptCheckBox.setChecked(true);
        splash.findViewById(R.id.btn_i_agree_splash_screen).performClick();
        // Consent is stored as soon as the request goes out, before any result arrives.
        assertEquals(28, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(prefs("FIRST_TIME_LAUNCH_CHECK").getBoolean("value_of_launch", true));

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Five zeros grant every permission; the main screen opens only after the splash delay,
        // hence six seconds of idling.
        splash.onRequestPermissionsResult(28, PERMISSIONS, new int[5]);
        idle(6);
        assertEquals(Gps_Main_Activity_New.class, nextScreen(splash));
    }

    @Test
    public void termsLinkOpensThePolicyWhoseAgreeRecordsConsentAndWhoseRefusalShowsTheSnackbar() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        splash.findViewById(R.id.txt_term_conditions).performClick();
        assertEquals(PrivacyPolicyListActivity.class, nextScreen(splash));

        // Built without the splash's intent, so the policy screen has to work with no extras.
        PrivacyPolicyListActivity policy = Robolectric.buildActivity(PrivacyPolicyListActivity.class).setup().get();
        RecyclerView list = policy.findViewById(R.id.privacypolicy_recyclerview);
        // One row per entry of the privacy_policy_heading array.
        assertEquals(app.getResources().getStringArray(R.array.privacy_policy_heading).length, list.getAdapter().getItemCount());

        policy.findViewById(R.id.btn_i_agree).performClick();
        assertFalse(prefs("FIRST_TIME_LAUNCH_CHECK").getBoolean("value_of_launch", true));
        assertNotNull(shadowOf(policy).getLastRequestedPermission());

        // All five denied: after a second the snackbar points to the settings and no screen opens.
        policy.onRequestPermissionsResult(28, PERMISSIONS, new int[]{-1, -1, -1, -1, -1});
        idle(1);
        assertEquals("You have disabled the permissions, Enable it from setting", snackbarText(policy));
        assertNull(nextScreen(policy));

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Once granted, the main screen opens at once, with no idling.
        policy.onRequestPermissionsResult(28, PERMISSIONS, new int[5]);
        assertEquals(Gps_Main_Activity_New.class, nextScreen(policy));
    }

    @Test
    public void laterLaunchChecksThePurchaseHistoryShowsTheInterstitialAndOpensTheMainScreen() {
        laterLaunch();
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // After one second, with nothing owned, the history check stores remove_ads true so ads
        // stay on and marks the check done; the loading view shows and no screen has opened yet.
        idle(1);
        assertTrue(prefs("REMOVE_ADS").getBoolean("remove_ads", false));
        assertFalse(prefs("CHECK_PURCHASE_HISTORY").getBoolean("check_purchase_history", true));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_loading).getVisibility());
        assertNull(nextScreen(splash));

        // Six seconds in total open the main screen; five more pass the 8 s fallback without a
        // second start.
        idle(5);
        assertEquals(Gps_Main_Activity_New.class, nextScreen(splash));
        idle(5);
        assertNull("the 8 s fallback opens no second main screen", nextScreen(splash));
    }

    @Test
    public void aBoughtRemoveAdsTurnsAdsOffAndOpensTheMainScreenAtOnce() {
        // An owned in_app_remove_ads in the history stores remove_ads false and opens the main
        // screen within the first second, without the loading wait.
        StandInStore.addPurchase("in_app_remove_ads");
        laterLaunch();
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        idle(1);
        assertFalse(prefs("REMOVE_ADS").getBoolean("remove_ads", true));
        assertEquals(Gps_Main_Activity_New.class, nextScreen(splash));
    }

    @Test
    public void offlineShowsNoInternetWhoseRetryChecksAgain() {
        laterLaunch();
        setOnline(false);
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        idle(1);
        // The no-internet fragment's retry button is found through the activity and reused for
        // both clicks.
        View retry = splash.findViewById(R.id.btn_retry);
        retry.performClick();
        // Offline retry only toasts; check_purchase_history reads true, so it is still true or
        // unset, since the read defaults to true.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("CHECK_PURCHASE_HISTORY").getBoolean("check_purchase_history", true));

        setOnline(true);
        // Online retry closes the "no_internet" fragment and runs the check, which stores the flag
        // false.
        retry.performClick();
        idle(1);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("no_internet"));
        assertFalse(prefs("CHECK_PURCHASE_HISTORY").getBoolean("check_purchase_history", true));
    }

    @Test
    public void theSplashStoresTheCurrentLocationFix() {
        // Permissions are granted but value_of_launch is left unset, so this runs the first-launch
        // path and the last known GPS fix is still stored.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Robolectric.buildActivity(Splash_screen.class).setup();
        idle(1);
        // Coordinates are stored as strings in CURRENT_LOCATION, in the decimal text form of the
        // doubles.
        assertEquals("48.8566", prefs("CURRENT_LOCATION").getString("lat", null));
        assertEquals("2.3522", prefs("CURRENT_LOCATION").getString("lng", null));
    }

    @Test
    public void theMainScreensPolicyButtonOpensThePolicyWhoseCloseButtonClosesIt() {
        Gps_Main_Activity_New main = Robolectric.buildActivity(Gps_Main_Activity_New.class).setup().get();
        main.findViewById(R.id.btn_privacy_policy).performClick();
        assertEquals(PrivacyPolicyListActivity_NavigationDrawer.class, nextScreen(main));

        // The drawer variant of the policy screen labels its btn_i_agree CLOSE, and clicking it
        // finishes the activity.
        PrivacyPolicyListActivity_NavigationDrawer policy = Robolectric.buildActivity(PrivacyPolicyListActivity_NavigationDrawer.class).setup().get();
        TextView close = policy.findViewById(R.id.btn_i_agree);
        assertEquals("CLOSE", close.getText().toString());
        close.performClick();
        assertTrue(policy.isFinishing());
    }
}
