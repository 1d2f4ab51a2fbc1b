/*
 * Exercises the location history screen, its per-row menu and toolbar actions, the repeating
 * recording alarm, and what that alarm stores. Records are kept as a Gson JSON array under key in
 * the LOCATION_LIST preferences, oldest first. storeRecords writes that array and stored reads it
 * back, so tests seed and check storage directly. start builds the list and idles, row forces a
 * layout so view holders exist, and chooseFromRowMenu and toolbarAction drive the row popup and
 * the toolbar's action views. fireRecordingAlarm arms the alarm through the real switch and fires
 * it through ShadowAlarmManager.
 */
package com.callelin.routefinder.location_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callelin.routefinder.GeocoderAnswer;
import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liveroutefinder.number.tracker.and.compass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderAnswer.class)
public class LocationHistoryTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Cleared here so a record's address stays the fallback unless a test sets one.
        GeocoderAnswer.answer();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores records r0..r(n-1), oldest first, as the recorder appends them. */
    private void storeRecords(int n) {
        List<LocationRecord> records = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            LocationRecord record = new LocationRecord();
            record.setAddress("r" + i);
            // The leading space in the date and time carries into the share text, which gives it
            // two spaces after each colon.
            record.setDate(" day " + i);
            record.setTime(" time " + i);
            // Record i gets battery 50 + i and position (10 + i, 20 + i); for r6 that is 56 and
            // (16, 26).
            record.setBatteryPercentage(50 + i);
            record.setLatLng(new LatLng(10 + i, 20 + i));
            records.add(record);
        }
        prefs("LOCATION_LIST").edit().putString("key", new Gson().toJson(records)).commit();
    }

    private List<LocationRecord> stored() {
        // The TypeToken makes Gson build LocationRecord objects rather than maps.
        return new Gson().fromJson(prefs("LOCATION_LIST").getString("key", null),
                new TypeToken<ArrayList<LocationRecord>>() { }.getType());
    }

    private List<String> storedAddresses() {
        List<String> addresses = new ArrayList<>();
        for (LocationRecord record : stored()) addresses.add(record.getAddress());
        return addresses;
    }

    private android.content.SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private User_Location_History_List start() {
        User_Location_History_List activity = Robolectric.buildActivity(User_Location_History_List.class).setup().get();
        idle();
        return activity;
    }

    private View row(User_Location_History_List activity, int position) {
        RecyclerView list = activity.findViewById(R.id.user_location_list);
        // An exact 480 by 8000 measure leaves room for every row these tests use, so after layout
        // the holder at any position up to 8 is bound; an unbound position would give a null
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowAddress(User_Location_History_List activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.single_row_user_address)).getText().toString();
    }

    private void chooseFromRowMenu(User_Location_History_List activity, int position, String title) {
        row(activity, position).findViewById(R.id.lh_option_menu_more_iv).performClick();
        idle();
        // The row's overflow icon opens a popup whose content is a ListView of menu items, reached
        // through the latest popup window.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            // Titles are compared as text, so several items with the same title would all be
            // clicked.
            if (title.contentEquals(((android.view.MenuItem) menu.getItemAtPosition(i)).getTitle())) {
                menu.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private Intent startedFromNewestRowMenu(int records, String title) {
        storeRecords(records);
        User_Location_History_List activity = start();
        // Position 1 holds the newest record because position 0 is an ad row.
        chooseFromRowMenu(activity, 1, title);
        return shadowOf(activity).getNextStartedActivity();
    }

    private View toolbarAction(User_Location_History_List activity, int itemId, int viewId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_location_history_list);
        // The switch and buttons sit inside the menu items' action views, so they are found
        // through the item and not the activity.
        return toolbar.getMenu().findItem(itemId).getActionView().findViewById(viewId);
    }

    private void grantAFix() {
        // Permission and a fix at 51.5007, -0.1246 are given only in tests that expect a record to
        // be made.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5007);
        fix.setLongitude(-0.1246);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The alarm the recording switch arms: fires it, as AlarmManager would. */
    private void fireRecordingAlarm() {
        // Storing false first keeps the switch off when the screen opens, so setChecked(true) is a
        // real change and its listener arms the alarm.
        prefs("LOCATION_SERVICE").edit().putBoolean("service_boolean", false).commit();
        SwitchCompat recording = (SwitchCompat) toolbarAction(start(), R.id.item_switchcompat, R.id.location_history_on_off);
        recording.setChecked(true);
        // Fires the next scheduled alarm at once rather than waiting out its interval, then idles
        // so the recorder's posted work runs before storage is read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
    }

    @Test
    public void mainScreenButtonOpensTheHistoryList() {
        Gps_Main_Activity_New main = Robolectric.buildActivity(Gps_Main_Activity_New.class).setup().get();
        main.findViewById(R.id.btn_location_history).performClick();
        assertEquals(User_Location_History_List.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listShowsRecordsNewestFirstWithAnAdRowEveryFiveRows() {
        storeRecords(7);
        User_Location_History_List activity = start();

        RecyclerView list = activity.findViewById(R.id.user_location_list);
        // Seven records plus two ad rows: ads sit at positions 0 and 5, and records run newest
        // first at 1 to 4 (r6 to r3) and at 6 to 8 (r2 to r0).
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("r6", rowAddress(activity, 1));
        assertEquals("r3", rowAddress(activity, 4));
        assertEquals("r2", rowAddress(activity, 6));
        assertEquals("Battery Percentage : 56%",
                ((TextView) row(activity, 1).findViewById(R.id.lh_batteryPercentage)).getText().toString());
        // The ad row's headline is filled by work posted to the main looper, so the looper is
        // idled before it is read.
        idle();
        assertEquals(activity.getString(R.string.native_ad_location_history),
                ((TextView) row(activity, 5).findViewById(R.id.appinstall_headline)).getText().toString());
        assertNotEquals(0, activity.findViewById(R.id.admob_smart_banner).getLayoutParams().width);
    }

    @Test
    public void withNoRecordsTheListIsEmpty() {
        RecyclerView list = start().findViewById(R.id.user_location_list);
        // With nothing stored, no adapter is set at all, rather than an empty one.
        assertNull(list.getAdapter());
    }

    @Test
    public void viewOnMapMarksTheRecordOnAMap() {
        // Of two records the newest, r1, lies at (11, 21); the map screen centres there at zoom
        // 14, and the address travels as the address extra.
        Intent intent = startedFromNewestRowMenu(2, "View on map");
        View_Location_On_Map map = Robolectric.buildActivity(View_Location_On_Map.class, intent).setup().get();
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        idle();
        CameraPosition camera = shown[0].getCameraPosition();
        assertEquals(11d, camera.target.latitude, 0d);
        assertEquals(21d, camera.target.longitude, 0d);
        assertEquals(14f, camera.zoom, 0f);
        assertEquals("r1", intent.getStringExtra("address"));
    }

    @Test
    public void deleteRemovesThatRecordFromListAndStorage() {
        storeRecords(7);
        User_Location_History_List activity = start();

        // Position 8 is the oldest record, r0; once it is gone, position 2 holds r5, so the two
        // deletes leave r1 to r4 and r6.
        chooseFromRowMenu(activity, 8, "Delete");
        assertEquals("[r1, r2, r3, r4, r5, r6]", storedAddresses().toString());
        chooseFromRowMenu(activity, 2, "Delete");
        assertEquals("[r1, r2, r3, r4, r6]", storedAddresses().toString());
        // Five records remain, and the count stays at seven because the ad rows at 0 and 5 are
        // still there.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.user_location_list)).getAdapter().getItemCount());
    }

    @Test
    public void shareSendsTheAddressAsText() {
        Intent share = startedFromNewestRowMenu(1, "Share address");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text joins Date, time and Address lines with newlines, each label followed by " : "
        // and the record's value.
        assertEquals("Date :  day 0\ntime :  time 0\nAddress : r0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearAllAsksThenEmptiesTheStoredList() {
        storeRecords(3);
        User_Location_History_List activity = start();
        toolbarAction(activity, R.id.item_delete_history, R.id.icon_btn_location_history_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog asks first: until its positive button is pressed, storage still holds all
        // three records.
        assertEquals(3, stored().size());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clearing writes an empty JSON array instead of removing the key.
        assertEquals("[]", prefs("LOCATION_LIST").getString("key", null));
    }

    @Test
    public void switchArmsAndCancelsTheRepeatingAlarm() {
        User_Location_History_List activity = start();
        SwitchCompat recording = (SwitchCompat) toolbarAction(activity, R.id.item_switchcompat, R.id.location_history_on_off);
        // With no stored flag the switch opens checked.
        assertTrue(recording.isChecked());

        recording.setChecked(false);
        assertEquals(0, alarms.getScheduledAlarms().size());
        recording.setChecked(true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // With no stored interval the alarm repeats every 10 minutes, which is 600000 ms, and its
        // PendingIntent targets MyBroadcastForAlamManager.
        assertEquals(10 * 60 * 1000L, alarm.interval);
        assertEquals(MyBroadcastForAlamManager.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The switch state is kept in LOCATION_SERVICE as service_boolean, which the boot test
        // later relies on.
        assertTrue(prefs("LOCATION_SERVICE").getBoolean("service_boolean", false));

        recording.setChecked(false);
        assertEquals(0, alarms.getScheduledAlarms().size());
        // The default here is true, the opposite of the expected value, so the check fails unless
        // false was actually stored.
        assertTrue(!prefs("LOCATION_SERVICE").getBoolean("service_boolean", true));
    }

    @Test
    public void intervalPickerShowsTheStoredMinutesKeepsThemAndReArmsTheAlarm() {
        prefs("Location_History_Time").edit().putInt("Seekbar_Value", 5).commit();
        User_Location_History_List activity = start();
        toolbarAction(activity, R.id.item_select_time, R.id.icon_btn_select_time).performClick();
        idle();
        SeekBar minutes = ((User_Location_History_List.MinutesPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("mydoialoge")).getView().findViewById(R.id.minutes_selection_Seekbar);
        // The bar shows the stored minutes minus one: 5 stored gives progress 4, and progress 6
        // later stores 7.
        assertEquals(4, minutes.getProgress());

        // released without a move
        ReflectionHelpers.callInstanceMethod(SeekBar.class, minutes, "onStopTrackingTouch");
        idle();
        assertEquals(5, prefs("Location_History_Time").getInt("Seekbar_Value", 0));
        assertEquals(5 * 60 * 1000L, alarms.peekNextScheduledAlarm().interval);

        // with the switch off, a new interval is kept for later and arms nothing
        ((SwitchCompat) toolbarAction(activity, R.id.item_switchcompat, R.id.location_history_on_off)).setChecked(false);
        minutes.setProgress(6);
        ReflectionHelpers.callInstanceMethod(SeekBar.class, minutes, "onStopTrackingTouch");
        idle();
        assertEquals(7, prefs("Location_History_Time").getInt("Seekbar_Value", 0));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void recordingServiceStopsWhileItsClientIsConnected() {
        // There is no assertion: the test passes as long as creating the service, running its
        // posted work and destroying it throw nothing.
        org.robolectric.android.controller.ServiceController<LocationRecordingService> service =
                Robolectric.buildService(LocationRecordingService.class).create();
        idle();
        service.destroy();
    }

    @Test
    public void alarmRecordsOneLocationWithAddressBatteryDateAndTime() {
        grantAFix();
        GeocoderAnswer.answer("Westminster, London SW1A 0AA");
        // The recorder reads its battery percentage from the sticky battery broadcast, here level
        // 57.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        fireRecordingAlarm();

        List<LocationRecord> records = stored();
        assertEquals(1, records.size());
        LocationRecord record = records.get(0);
        assertEquals("Westminster, London SW1A 0AA", record.getAddress());
        assertEquals(51.5007, record.getLatLng().latitude, 1e-9);
        assertEquals(-0.1246, record.getLatLng().longitude, 1e-9);
        assertEquals(57, record.getBatteryPercentage());
        // Date and time come from the clock, so only their presence is checked.
        assertTrue(record.getDate().trim().length() > 0 && record.getTime().trim().length() > 0);
    }

    @Test
    public void withoutAnAddressTheRecordKeepsTheFallbackText() {
        grantAFix();
        fireRecordingAlarm();
        // With no geocoder answer the record keeps the fallback text, which is checked by prefix
        // only.
        assertTrue(stored().get(0).getAddress().startsWith("No address found"));
    }

    @Test
    public void withoutLocationPermissionNothingIsRecorded() {
        fireRecordingAlarm();
        // Without permission the alarm stores nothing; the key is never written, not even as an
        // empty array.
        assertNull(prefs("LOCATION_LIST").getString("key", null));
    }

    @Test
    public void restartReArmsTheScreensAlarmWhichItsSwitchCancels() {
        prefs("LOCATION_SERVICE").edit().putBoolean("service_boolean", true).commit();
        prefs("Location_History_Time").edit().putInt("Seekbar_Value", 3).commit();
        // A boot broadcast, with the flag true and 3 minutes stored, re-arms the alarm at 180000
        // ms without the screen ever being opened.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(3 * 60 * 1000L, alarms.peekNextScheduledAlarm().interval);

        SwitchCompat recording = (SwitchCompat) toolbarAction(start(), R.id.item_switchcompat, R.id.location_history_on_off);
        // Turning the screen's switch off cancels the boot-armed alarm as well, which leaves
        // nothing scheduled.
        recording.setChecked(false);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
