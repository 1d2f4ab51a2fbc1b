/*
 * Turns collected data into JSON for upload. buildReport assembles a small in-memory report for
 * the daily send: an installation object from network state, device settings and permissions, plus
 * a one-element reports array of connection fields. compressReport instead streams a cursor's rows
 * as JSON text straight into a gzip buffer, writing the braces, keys and commas by hand and
 * letting writeRows type each column. Missing values are handled two ways: org.json drops a key
 * put with null, while writeRows keeps the key by writing JSONObject.NULL.
 */
package com.raltatia.datacollection.reporting;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.device.CellSnapshot;
import com.raltatia.datacollection.measurements.device.HumidityValues;
import com.raltatia.datacollection.measurements.device.LightValues;
import com.raltatia.datacollection.measurements.device.LocationValues;
import com.raltatia.datacollection.measurements.device.PressureData;
import com.raltatia.datacollection.measurements.device.SignalValues;
import com.raltatia.datacollection.measurements.device.TemperatureValues;
import com.raltatia.datacollection.measurements.device.TimeValues;
import com.raltatia.datacollection.measurements.device.TrafficSnapshot;
import com.raltatia.datacollection.measurements.tables.SignalTables;
import com.raltatia.datacollection.measurements.info.ConnectionInfo;
import com.raltatia.datacollection.measurements.info.DeviceSettings;
import com.raltatia.datacollection.measurements.info.NetworkStateTracker;
import com.raltatia.datacollection.settings.PreferencesHelper;
import com.raltatia.datacollection.settings.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportWriter {

    /**
     * If a put throws JSONException, the parts added so far are returned and the rest is left out.
     */
    static JSONObject buildReport() {
        JSONObject report = new JSONObject();
        try {
            report.put("installation", buildDeviceInfo());
            JSONArray reports = buildReportsArray();
            report.put("reports", reports);
        } catch (JSONException e) {
        }
        return report;
    }

    private static void writeRows(Cursor cursor, GZIPOutputStream stream)
            throws IOException, JSONException {
        // An empty cursor leaves isAfterLast true at once, so no rows are written and the brackets
        // from compressReport give an empty array.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            JSONObject row = new JSONObject();
            int n = cursor.getColumnCount();
            for (int i = 0; i < n; i++) {
                // Columns without a name are skipped and get no key.
                if (cursor.getColumnName(i) != null) {
                    // A column counts as present only if it is not SQL NULL and reads back as a
                    // non-null string; otherwise JSONObject.NULL below keeps the key with a JSON
                    // null.
                    boolean defined = !cursor.isNull(i) && cursor.getString(i) != null;
                    Object value; // a String, a Number or JSONObject.NULL
                    if (defined) {
                        // LATITUDE and LONGITUDE are matched by exact name, without the suffix
                        // stripping that columnMatches does, and are written as doubles.
                        if (cursor.getColumnName(i).equals("LATITUDE") || cursor.getColumnName(i)
                                .equals("LONGITUDE")) {
                            value = cursor.getDouble(i);
                        } else if (columnMatches(cursor.getColumnName(i), LocationValues
                                .LocationField.LOC_AGE.name()) ||
                                columnMatches(cursor.getColumnName(i), TimeValues.TimeField.TIME
                                        .name()) ||
                                columnMatches(cursor.getColumnName(i), CellSnapshot.CellField
                                        .CDMA_LAT.name()) ||
                                columnMatches(cursor.getColumnName(i), CellSnapshot.CellField
                                        .CDMA_LNG.name()) ||
                                columnMatches(cursor.getColumnName(i), SignalValues.SignalField
                                        .CDMA_ECIO.name()) ||
                                columnMatches(cursor.getColumnName(i), SignalValues.SignalField
                                        .CDMA_DBM.name()) ||
                                columnMatches(cursor.getColumnName(i), SignalTables
                                        .SignalColumn.SS_STATE.name()) ||
                                columnMatches(cursor.getColumnName(i), CellSnapshot.CellField
                                        .CDMA_SYS_ID.name()) ||
                                columnMatches(cursor.getColumnName(i), CellSnapshot.CellField
                                        .CDMA_NET_ID.name()) ||
                                columnMatches(cursor.getColumnName(i), CellSnapshot.CellField
                                        .CDMA_BSID.name()) ||
                                columnMatches(cursor.getColumnName(i), CellSnapshot.CellField
                                        .CS_CDMA_ASU.name()) ||
                                columnMatches(cursor.getColumnName(i), CellSnapshot.CellField
                                        .CS_CDMA_DBM.name()) ||
                                columnMatches(cursor.getColumnName(i), CellSnapshot.CellField
                                        .CS_CDMA_ECIO.name()) ||
                                columnMatches(cursor.getColumnName(i), SignalValues.SignalField
                                        .EVDO_DBM.name()) ||
                                columnMatches(cursor.getColumnName(i), SignalValues.SignalField
                                        .EVDO_ECIO.name()) ||
                                columnMatches(cursor.getColumnName(i), SignalValues.SignalField
                                        .EVDO_SNR.name()) ||
                                columnMatches(cursor.getColumnName(i), SignalValues.SignalField
                                        .GSM_BIT_ERROR_RATE.name()) ||
                                columnMatches(cursor.getColumnName(i), SignalValues.SignalField
                                        .GSM_SIGNAL_STRENGTH.name()) ||
                                columnMatches(cursor.getColumnName(i), PressureData.PressureType
                                        .PRESSURE_ACC.name()) ||
                                columnMatches(cursor.getColumnName(i), LightValues.LightField
                                        .LIGHT_ACC.name()) ||
                                columnMatches(cursor.getColumnName(i), HumidityValues
                                        .HumidityField.HUMIDITY_ACC.name()) ||
                                columnMatches(cursor.getColumnName(i), TemperatureValues
                                        .TemperatureField.TEMPERATURE_ACC.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_TX_BYTES_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_RX_BYTES_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_TX_BYTES_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_RX_BYTES_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_TX_BYTES_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_RX_BYTES_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_TX_BYTES_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_RX_BYTES_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_TX_DROPS_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_TX_PACKETS_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_TX_DROPS_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_TX_PACKETS_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_RX_DROPS_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_RX_PACKETS_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_RX_DROPS_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_DELTA_RX_PACKETS_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_TX_DROPS_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_TX_PACKETS_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_TX_DROPS_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_TX_PACKETS_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_RX_DROPS_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_RX_PACKETS_WIFI.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_RX_DROPS_CELL.name()) ||
                                columnMatches(cursor.getColumnName(i), TrafficSnapshot
                                        .TrafficField.DT_TOT_RX_PACKETS_CELL.name())
                                ) {
                            // Each listed field, with or without a START or END suffix, is written
                            // as a JSON integer from getLong on any API level, whereas other
                            // columns get a numeric type only through getType below.
                            value = cursor.getLong(i);
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && cursor.getType(i) == Cursor
                                .FIELD_TYPE_FLOAT) {
                            // Go through Float.toString to drop the extra digits that
                            // widening the float straight to a double would add.
                            String s = Float.toString(cursor.getFloat(i));
                            // Example: 0.1f gives the string 0.1 and so the double 0.1, where
                            // direct widening would give 0.10000000149011612.
                            value = Double.parseDouble(s);
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && cursor.getType(i) == Cursor
                                .FIELD_TYPE_INTEGER) {
                            // getType exists only from API 11, hence the check against
                            // GINGERBREAD_MR1 (API 10).
                            value = cursor.getLong(i);
                        } else {
                            // Text columns, and on API 10 or lower every column not matched above,
                            // are written as strings.
                            value = cursor.getString(i);
                        }
                    } else {
                        value = JSONObject.NULL;
                    }
                    // A non-finite double here makes put throw JSONException, which ends the whole
                    // report through compressReport.
                    row.put(cursor.getColumnName(i), value);
                }
            }
            // Each row is serialised whole, then a comma follows only if another row comes after
            // it, so the array has no trailing comma.
            writeString(stream, row.toString());
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
                writeString(stream, ",");
            }
        }
    }

    private static void writeString(GZIPOutputStream stream, String text) throws IOException {
        // Encoded as UTF-8 explicitly, independent of the platform default charset.
        stream.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean columnMatches(String columnName, String fieldName) {
        // Both suffixes are stripped in turn, so a name with either suffix still matches the bare
        // field name.
        columnName = stripSuffix(columnName, MeasurementRegistry.ConfigSuffix.START.suffix);
        columnName = stripSuffix(columnName, MeasurementRegistry.ConfigSuffix.END.suffix);
        return columnName.equals(fieldName);
    }

    /**
     * Streams the JSON straight into gzip in the shape {"installation": static info, "reports":
     * [rows]}. On IOException or JSONException, writing stops and the error is thrown as an
     * IOException, so no truncated report is sent.
     */
    public static byte[] compressReport(Cursor cursor) throws IOException {
        // Declared outside the try so finally can close it.
        GZIPOutputStream stream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Creating the stream writes the gzip header into baos.
            stream = new GZIPOutputStream(baos);
            writeString(stream, "{");
            writeString(stream, "\"installation\": ");
            // buildStaticInfo throws on its first failing field, unlike buildDeviceInfo, and that
            // JSONException becomes an IOException below.
            writeString(stream, buildStaticInfo().toString());
            writeString(stream, ", ");
            writeString(stream, "\"reports\": ");
            writeString(stream, "[");
            writeRows(cursor, stream);
            writeString(stream, "]");
            writeString(stream, "}");
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            // Closing finishes the gzip stream and writes its trailer into baos. The bytes are
            // read only after this, because reading them before the close would give an incomplete
            // archive.
            StreamUtils.closeQuietly(stream);
        }
        return baos.toByteArray();
    }

    public static long[] getFirstAndLast(Cursor measCursor, String columnName) {
        long[] result = new long[2];
        // Needs at least one row and the named column; getColumnIndex gives -1 for an unknown
        // name. The cursor is left on its last row, so a caller must reposition it before
        // iterating.
        measCursor.moveToFirst();
        result[0] = measCursor.getLong(measCursor.getColumnIndex(columnName));
        measCursor.moveToLast();
        result[1] = measCursor.getLong(measCursor.getColumnIndex(columnName));
        return result;
    }

    private static String stripSuffix(String columnName, String suffix) {
        // replace removes every occurrence of suffix, not only the trailing one. A name is changed
        // only when it ends with suffix.
        return columnName.endsWith(suffix) ? columnName.replace(suffix, "") : columnName;
    }

    private static JSONArray buildReportsArray() {
        JSONObject report = new JSONObject();
        for (ConnectionInfo.ConnectionField field : ConnectionInfo.ConnectionField.values()) {
            try {
                // A field whose read throws JSONException or NullPointerException is left out, and
                // org.json drops a field whose value is null, so the report holds only fields that
                // produced a value.
                report.put(field.name(), ConnectionInfo.readField(field));
            } catch (JSONException | NullPointerException ignored) {
            }
        }
        JSONArray reports = new JSONArray();
        // Always a one-element array holding that report.
        reports.put(report);
        return reports;
    }

    private static JSONObject buildStaticInfo() throws JSONException {
        JSONObject info = new JSONObject();
        for (NetworkStateTracker.NetworkStateField field : NetworkStateTracker.NetworkStateField
                .values()) {
            // No per-field catch: any JSONException aborts the whole object and reaches
            // compressReport.
            info.put(field.name(), NetworkStateTracker.getInstance().getValue(field));
        }
        return info;
    }

    private static JSONObject buildDeviceInfo() {
        JSONObject result = new JSONObject();
        for (NetworkStateTracker.NetworkStateField field : NetworkStateTracker.NetworkStateField
                .values()) {
            // Errors are caught per field here, so one bad value does not drop the rest.
            try {
                result.put(field.name(), NetworkStateTracker.getInstance().getValue(field));
            } catch (JSONException ignored) {
            }
        }
        DeviceSettings settings = new DeviceSettings();
        DeviceSettings.SettingField[] fields = DeviceSettings.SettingField.values();
        for (DeviceSettings.SettingField field : fields) {
            Object value;
            try {
                String key = field.name();
                // Fields in storedFields come from preferences as strings, with an empty string
                // when unset; the rest are computed per field below.
                if (settings.storedFields.contains(field)) {
                    String fieldName = field.name();
                    value = PreferencesHelper.getPreferences().getString(fieldName, "");
                } else {
                    switch (field) {
                        case PM_ACCESS_COARSE_LOCATION:
                            // Permission fields hold the hasPermission result for the matching
                            // Android permission.
                            value = settings.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                            break;
                        case PM_ACCESS_FINE_LOCATION:
                            value = settings.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                            break;
                        case PM_READ_PHONE_STATE:
                            value = settings.hasPermission(Manifest.permission.READ_PHONE_STATE);
                            break;
                        case TOS_LONGITUDE:
                            // Coordinates are read from the last location only when
                            // getLocationState is not null; otherwise the null value leaves the
                            // key out.
                            if (settings.getLocationState() == null) {
                                value = null;
                            } else {
                                value = LocationValues.getLastLocation().longitude;
                            }
                            break;
                        case TOS_LATITUDE:
                            if (settings.getLocationState() == null) {
                                value = null;
                            } else {
                                value = LocationValues.getLastLocation().latitude;
                            }
                            break;
                        case TOS_SB_NETWORK_ID:
                            value = settings.getSbNetworkId();
                            break;
                        case TOS_NETWORK_NAME:
                            // loadNetworkNames runs only while the name is still null, so later
                            // reads reuse it.
                            if (settings.networkName == null) {
                                settings.loadNetworkNames();
                            }
                            value = settings.networkName;
                            break;
                        case TOS_NETWORK_NAME_SIM:
                            if (settings.networkNameSim == null) {
                                settings.loadNetworkNames();
                            }
                            value = settings.networkNameSim;
                            break;
                        case IS_NETWORK_ROAMING:
                            // Flags go through formatBoolean rather than going in as JSON
                            // booleans.
                            value = DeviceSettings.formatBoolean(DeviceSettings.isNetworkRoaming());
                            break;
                        case IS_CORE_ENABLED:
                            value = DeviceSettings.formatBoolean(ConfigManager.getInstance().configurationSet.isCoreEnabled());
                            break;
                        case IS_SPEED_CELL_ENABLED:
                            value = DeviceSettings.formatBoolean(ConfigManager.getInstance().configurationSet
                                    .isSpeedCellEnabled());
                            break;
                        case IS_SPEED_WIFI_ENABLED:
                            value = DeviceSettings.formatBoolean(ConfigManager.getInstance().configurationSet
                                    .isSpeedWifiEnabled());
                            break;
                        case TOS_GOOGLE_PLAY_SERVICES_VERSION:
                            // A constant of the linked Play services client library, not a value
                            // queried from the device.
                            value = com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                            break;
                        default:
                            // A field without a case gets null, which leaves its key out of the
                            // result.
                            value = null;
                    }
                }
                // put with a null value removes the key rather than writing a JSON null.
                result.put(key, value);
            } catch (JSONException ignored) {
            }
        }
        return result;
    }
}
