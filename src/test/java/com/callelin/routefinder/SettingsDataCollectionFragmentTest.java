/*
 * Exercises the settings part of the main screen: the data-collection switch, the rows that open
 * the fan page and the issue report, and the version label. Each test starts from reset SDK state
 * through SdkLifecycleTest.freshProcess and a fully set-up main screen whose main looper has been
 * idled. The switch is checked against two places: RoutineService.isArmed and a boolean under
 * "switch_value" in the OPEN_SIGNAL preferences file, which must agree after every toggle.
 */
package com.callelin.routefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.liveroutefinder.number.tracker.and.compass.R;
import com.raltatia.datacollection.SdkLifecycleTest;
import com.raltatia.datacollection.routines.RoutineService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsDataCollectionFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Gps_Main_Activity_New main;

    @Before
    public void showMainScreen() {
        // Must run before the activity is built, so that the screen starts against the reset SDK
        // state.
        SdkLifecycleTest.freshProcess(app);
        main = Robolectric.setupActivity(Gps_Main_Activity_New.class);
        // Idled so that work the screen posted during setup has run before any test looks up
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSwitchStopsAndStartsCollection() {
        SwitchCompat collection = main.findViewById(R.id.location_tracking_on_off);
        // Collection is on by default.
        assertTrue(collection.isChecked());

        collection.performClick();
        assertFalse(RoutineService.isArmed());
        // The default of true in getBoolean means the assertion passes only if false was actually
        // written.
        assertFalse(app.getSharedPreferences("OPEN_SIGNAL", Context.MODE_PRIVATE).getBoolean("switch_value", true));

        collection.performClick();
        assertTrue(RoutineService.isArmed());
        // Here the default is false, so true must have been stored by the second click.
        assertTrue(app.getSharedPreferences("OPEN_SIGNAL", Context.MODE_PRIVATE).getBoolean("switch_value", false));
    }

    @Test
    public void rowsOpenTheFanPageAndReportAnIssueAndShowTheVersion() {
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.app_version_in_setting)).getText().toString());

        // Robolectric resolves no intents by default; registering a browser for this exact intent
        // lets the click find a handler and start it.
        Intent fanPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(fanPage, browser);
        main.findViewById(R.id.tv_fan_page).performClick();
        // Only the data URI is compared, since the started intent may carry flags or other fields
        // the test does not build.
        assertEquals(fanPage.getData(), shadowOf(main).getNextStartedActivity().getData());

        main.findViewById(R.id.tv_report_an_issue).performClick();
        // The report row wraps its intent in a chooser, which is recorded on the application.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // With no active network the same row must toast instead of starting the chooser.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.tv_report_an_issue).performClick();
        assertEquals("Please Check your Internet Connectivity", ShadowToast.getTextOfLatestToast());
    }
}
