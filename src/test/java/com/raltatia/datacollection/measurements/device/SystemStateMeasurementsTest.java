/*
 * Tests measurements that read device settings and counters. Each test prepares a Robolectric
 * shadow service, runs the measurement through the base class and checks columns of its row. Some
 * state outlives a single run: the call data source and the CallEventData singleton are
 * process-wide, so the message test restores the field it sets. The traffic test moves the shadow
 * TrafficStats counters inside the run action, so the measurement sees one value before its
 * interval and another after it.
 */
package com.raltatia.datacollection.measurements.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccInfo;
import android.telephony.euicc.EuiccManager;

import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.datasources.DataSourceRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEuiccManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * Measurements of the device's settings and counters, run through MeasurementRunnable.
 */
public class SystemStateMeasurementsTest extends MeasurementTestBase {

    @Test
    public void appStandbyBucketIsReadFromUsageStats() throws Exception {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE);
        ContentValues row = row(run(new AppStandbyMeasurement()));
        assertEquals(UsageStatsManager.STANDBY_BUCKET_RARE, (int) row.getAsInteger("APP_STANDBY_BUCKET"));
    }

    /**
     * Robolectric's EuiccManager has no eUICC behind getEuiccInfo; this one reports OS "1.2".
     */
    @Implements(EuiccManager.class)
    public static class ShadowEuiccWithInfo extends ShadowEuiccManager {
        /**
         * Only tests that name this class in their Config use it; all others keep the stock
         * shadow's getEuiccInfo.
         */
        @Implementation
        protected EuiccInfo getEuiccInfo() {
            return new EuiccInfo("1.2");
        }
    }

    @Test
    @Config(shadows = ShadowEuiccWithInfo.class)
    public void esimStatusIsReadFromEuiccManager() throws Exception {
        // The manager reports eSIM as enabled; the OS version the test expects comes from the
        // shadow above.
        shadowOf((EuiccManager) app.getSystemService(Context.EUICC_SERVICE)).setIsEnabled(true);
        ContentValues row = row(run(new EsimMeasurement()));
        assertEquals(true, row.getAsBoolean("IS_ESIM_ENABLED"));
        assertEquals("1.2", row.getAsString("ESIM_OS_VERSION"));
    }

    @Test
    public void permissionRowHoldsEachGrantState() throws Exception {
        // Only fine location is granted, so READ_PHONE_STATE must read PERMISSION_DENIED: each
        // permission has its own column holding its own grant state.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        ContentValues row = row(run(new PermissionMeasurement()));
        assertEquals(PackageManager.PERMISSION_GRANTED, (int) row.getAsInteger("PM_ACCESS_FINE_LOCATION"));
        assertEquals(PackageManager.PERMISSION_DENIED, (int) row.getAsInteger("PM_READ_PHONE_STATE"));
    }

    @Test
    public void networkCapabilitiesOfTheActiveNetwork() throws Exception {
        grant(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to whatever getActiveNetwork returns, read with
        // ACCESS_NETWORK_STATE granted above. A transport or capability not added, such as
        // cellular, must read false.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        ContentValues row = row(run(new NetworkCapabilitiesMeasurement()));
        assertEquals(true, row.getAsBoolean("NC_IS_TRANSPORT_WIFI"));
        assertEquals(true, row.getAsBoolean("NC_IS_INTERNET_AVAILABLE"));
        assertEquals(false, row.getAsBoolean("NC_IS_TRANSPORT_CELLULAR"));
    }

    @Test
    public void interfaceTrafficIsTheDeltaOverTheInterval() throws Exception {
        // These are the starting values; inside the action the counters move. Mobile going from
        // 1000 to 1500 gives a cellular delta of 500, and total going from 5000 to 7000 gives
        // 2000. The expected Wi-Fi delta of 1500 is the total delta less the mobile one.
        ShadowTrafficStats.setMobileTxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(5000);
        ContentValues row = row(run(new DeviceDataUsageMeasurement(300), () -> {
            ShadowTrafficStats.setMobileTxBytes(1500);
            ShadowTrafficStats.setTotalTxBytes(7000);
        }));
        assertEquals(500, (long) row.getAsLong("DT_DELTA_TX_BYTES_CELL"));
        assertEquals(1500, (long) row.getAsLong("DT_DELTA_TX_BYTES_WIFI"));
    }

    @Test
    public void busiestAppIsFoundAmongRunningProcesses() throws Exception {
        // The measurement's own result is cast to AppTrafficSnapshot; with only this app's process
        // running, it must name this app's package.
        AppTrafficSnapshot result = (AppTrafficSnapshot) run(new AppDataUsageMeasurement(50));
        assertEquals(app.getPackageName(), result.packageName);
        ContentValues row = row(result);
        // From API 24 the per-app columns are left empty.
        assertEquals("", row.get("DT_APP_0_PACKAGE"));
    }

    @Test
    public void callParametersHoldTheDirectionTheCallSourceSaw() throws Exception {
        DataSourceRegistry.getCallDataSource().start();
        // The RINGING broadcast is queued on the main looper; idling the looper delivers it to the
        // started call source before the measurement reads the direction.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        ContentValues row = row(run(new CallParametersMeasurement()));
        assertEquals("IN", row.getAsString("CALL_DIRECTION"));
    }

    @Test
    public void callMessageIsStoredAsItsText() throws Exception {
        // The singleton field is set just before the run and cleared right after, so the message
        // does not carry into later tests.
        CallEventData.getInstance().ceMsg = "0042";
        run(new CallParametersMeasurement());
        CallEventData.getInstance().ceMsg = null;
        // The row is read back from call_parameters rather than from the result. "0042" keeping
        // its leading zeros shows the column holds the text and did not turn it into a number.
        try (Cursor cursor = MeasurementDatabase.database.query("call_parameters", null, null, null, null, null, null)) {
            assertTrue(cursor.moveToLast());
            assertEquals("0042", cursor.getString(cursor.getColumnIndex("CE_MSG")));
        }
    }
}
