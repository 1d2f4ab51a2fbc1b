package com.raltatia.datacollection.measurements.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.settings.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.util.Collections;

/**
 * Cell and Wi-Fi measurements; the scans store their rows in the SDK's database.
 */
public class RadioMeasurementsTest extends MeasurementTestBase {
    private static final String BSSID = "12:34:56:78:9a:bc";

    private void servingLteCell() {
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("262").setMnc("01").setCi(4242).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrq(-11).build())
                .build();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setAllCellInfo(Collections.singletonList(cell));
    }

    private static Cursor rows(String table) {
        return MeasurementDatabase.database.query(table, null, null, null, null, null, null);
    }

    private static int count(String table) {
        try (Cursor cursor = rows(table)) {
            return cursor.getCount();
        }
    }

    @Test
    public void cellScanStoresOneRowPerCell() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        servingLteCell();
        run(new CellScan());
        try (Cursor cursor = rows("cell_scan")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("LTE", cursor.getString(cursor.getColumnIndex("CN_TYPE")));
            assertEquals(4242, cursor.getInt(cursor.getColumnIndex("CN_LTE_CI")));
            assertEquals("CELL_SCAN", cursor.getString(cursor.getColumnIndex("name")));
        }
    }

    @Test
    public void cellScanReadsANeighbouringLteCell() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        CellInfo neighbour = CellInfoLteBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("262").setMnc("01").setCi(4343).build())
                .build();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setAllCellInfo(Collections.singletonList(neighbour));
        run(new CellScan());
        try (Cursor cursor = rows("cell_scan")) {
            assertTrue(cursor.moveToLast());
            assertEquals("LTE", cursor.getString(cursor.getColumnIndex("CN_TYPE")));
            assertEquals(4343, cursor.getInt(cursor.getColumnIndex("CN_LTE_CI")));
        } finally {
            // cellScanStoresOneRowPerCell counts the table's rows.
            MeasurementDatabase.database.delete("cell_scan", null, null);
        }
    }

    @Test
    public void currentCellHoldsTheServingCellsIdentityAndSignal() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        servingLteCell();
        ContentValues row = row(run(new CurrentCellLocationMeasurement()));
        assertEquals(true, row.getAsBoolean("CI_POPULATED"));
        assertEquals(4242, (int) row.getAsInteger("LTE_CI"));
        assertEquals(-11, (int) row.getAsInteger("CS_LTE_RSRQ"));
        assertTrue(row.getAsString("CELLS_INFO").contains("\"type\":\"lte\""));
    }

    @Test
    public void wifiConnectionRowAndTheRememberedAccessPoint() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setRssi(-60);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ContentValues row = row(run(new WifiConnectionScan()));
        assertEquals(BSSID, row.getAsString("WF_BSSID"));
        assertEquals(-60, (int) row.getAsInteger("WF_RSSI"));
        assertEquals(BSSID, PreferencesHelper.getInstance().getString("pref_last_wifi_connection", ""));
    }

    @Test
    public void wifiScanStoresRowsIntoWifiScan() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                new WifiScanResultBuilder().setBssid(BSSID).setSsid("cafe").setRssi(-70).setFrequency(2412).build()));
        run(new WifiScanMeasurement());
        MeasurementDatabase.initialize();
        for (int wait = 0; wait < 50 && count("wifi_scan") == 0; wait++) {
            Thread.sleep(50);
        }
        try (Cursor cursor = rows("wifi_scan")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(BSSID, cursor.getString(cursor.getColumnIndex("WFS_BSSID")));
            assertEquals(2412, cursor.getInt(cursor.getColumnIndex("WFS_FQ")));
        }
    }

    @Test
    public void wifiScanKeepsTheChannelWidth() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        MeasurementDatabase.initialize();
        MeasurementDatabase.database.delete("wifi_scan", null, null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                new WifiScanResultBuilder().setBssid(BSSID).setFrequency(5180)
                        .setChannelWidth(ScanResult.CHANNEL_WIDTH_80MHZ).build()));
        run(new WifiScanMeasurement());
        for (int wait = 0; wait < 50 && count("wifi_scan") == 0; wait++) {
            Thread.sleep(50);
        }
        try (Cursor cursor = rows("wifi_scan")) {
            assertTrue(cursor.moveToFirst());
            assertEquals(ScanResult.CHANNEL_WIDTH_80MHZ, cursor.getInt(cursor.getColumnIndex("WFS_CHANNEL_WD")));
        } finally {
            // wifiScanStoresRowsIntoWifiScan counts the table's rows.
            MeasurementDatabase.database.delete("wifi_scan", null, null);
        }
    }
}
