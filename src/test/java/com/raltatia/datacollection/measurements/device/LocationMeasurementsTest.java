package com.raltatia.datacollection.measurements.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.schedules.monitors.SignificantLocationMonitor;
import com.raltatia.datacollection.threading.MeasurementExecutor;
import com.raltatia.datacollection.threading.MeasurementRunnable;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Location measurements over the fused location stand-in, off the main thread as Play services
 * requires. The location source is process-wide, so fixes go to the location manager of the
 * context it was made with, whichever test made it.
 */
public class LocationMeasurementsTest extends MeasurementTestBase {
    private LocationManager manager;

    @Before
    public void freshFix() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationService source = offMainThread(LocationServiceSelector::select);
        Field contextField = source.getClass().getDeclaredField("context");
        contextField.setAccessible(true);
        Context sourceContext = (Context) contextField.get(source);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2082);
        fix.setLongitude(16.3738);
        fix.setAccuracy(12f);
        fix.setAltitude(-12.5);
        fix.setTime(System.currentTimeMillis());
        manager = (LocationManager) sourceContext.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static <T> T offMainThread(Callable<T> task) throws Exception {
        return Executors.newSingleThreadExecutor().submit(task).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aFreshFixIsARecentLocation() throws Exception {
        assertTrue(offMainThread(() -> ScheduleManager.isActive(ScheduleEvent.HAS_RECENT_LOCATION)));
    }

    @Test
    public void aFixBelowSeaLevelKeepsItsAltitude() throws Exception {
        assertEquals(Double.valueOf(-12.5), offMainThread(() -> row(new LocationValues())).getAsDouble("ALTITUDE"));
    }

    @Test
    public void significantLocationChangeRaisesItsEventGivesTheLocationRowAndLeavesNoUpdatesRunning() throws Exception {
        SignificantLocationMonitor.enabled.set(true);
        SignificantLocationChangeMeasurement measurement = new SignificantLocationChangeMeasurement();
        MeasurementConfig config = MeasurementConfig.create();
        config.measurement = measurement;
        // The source holds the fresh fix when the run starts.
        offMainThread(() -> LocationServiceSelector.select().getLastLocation());
        MeasurementExecutor.getInstance().execute(new MeasurementRunnable(config));
        boolean raised = false;
        for (int wait = 0; wait < 100 && !raised; wait++) {
            Thread.sleep(50);
            // The place and time are recorded only where the event is raised.
            raised = !SignificantLocationMonitor.isTimeSignificant(System.currentTimeMillis());
        }
        SignificantLocationMonitor.enabled.set(false);
        assertTrue(raised);
        // The fresh fix ended the run while it was adding its listener: no request outlives it.
        Thread.sleep(3000);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        ContentValues row = offMainThread(() -> row(measurement.getResult()));
        assertEquals(48.2082, row.getAsDouble("LATITUDE"), 1e-6);
        assertEquals(12f, row.getAsFloat("LOC_ACCURACY"), 0f);
    }
}
