/*
 * Turns per-uid TrafficStats counter samples into one row of traffic columns. collectUidTotals
 * reads a uid's byte and packet counters into a map keyed by TrafficField names. Callers keep such
 * maps per uid in startUsage and endUsage, from which findBusiestUid picks the uid whose RX plus
 * TX bytes grew most. They keep the reported uid's maps in topUidStartUsage and topUidEndUsage.
 * toContentValues and toContentValuesWithSuffix walk every TrafficField, and getValue maps each
 * one to the package name, the interval, a raw total or an end-minus-start delta, with null where
 * the SDK range or a missing sample rules a value out.
 */
package com.raltatia.datacollection.measurements.device;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.util.SparseArray;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-uid traffic counters, stored as the TrafficField columns. Each value is gated by SDK level,
 * so unsupported levels write null.
 */
public class AppTrafficSnapshot implements MeasurementResult, ValueProvider {

    int uid;
    /**
     * Written to DT_APP_0_PACKAGE only while SDK is 23 or lower.
     */
    String packageName;

    /**
     * Later totals of the reported uid, in collectUidTotals' key form. totalValue reads this map
     * alone, while deltaValue subtracts topUidStartUsage from it.
     */
    Map<String, Long> topUidEndUsage;

    /**
     * Totals keyed by uid, compared only by findBusiestUid; a uid counts only when both arrays
     * hold it.
     */
    SparseArray<Map<String, Long>> startUsage;
    SparseArray<Map<String, Long>> endUsage;

    Map<String, Long> topUidStartUsage;

    /**
     * The interval column is intervalEnd minus intervalStart, in whatever unit the caller stored.
     */
    Long intervalStart;
    Long intervalEnd;

    /**
     * Returns the current total minus the earlier sample for the same key, e.g. 5000 - 3200 =
     * 1800. It is null when outside the SDK range or when either map is missing.
     */
    private Long deltaValue(TrafficField field, Integer minSdk, Integer maxSdk) {
        // Example: packet fields pass minSdk 12, so on SDK 10 this returns null before any map is
        // read; byte fields pass null and skip the check.
        if (minSdk != null && Build.VERSION.SDK_INT < minSdk)
            return null;

        if (maxSdk != null && Build.VERSION.SDK_INT > maxSdk)
            return null;

        if (topUidStartUsage == null || topUidEndUsage == null)
            return null;

        // Unboxing fails if a key is absent. Packet keys exist only from SDK 12, which the minSdk
        // of 12 used for packet fields matches.
        return topUidEndUsage.get(field.name()) - topUidStartUsage.get(field.name());
    }

    private Object getValue(CallEventKey key) {
        // The cast throws ClassCastException for a key that is not a TrafficField; both row
        // writers pass only TrafficField values.
        switch ((TrafficField) key) {
            case DT_APP_0_PACKAGE:
                // Package name and interval are reported up to SDK 23. The byte and packet values
                // stop at SDK 21.
                if (Build.VERSION.SDK_INT > 23)
                    return null;

                return packageName;
            case DT_APP_0_TOT_RX_BYTES:
                return totalValue(TrafficField.DT_APP_0_TOT_RX_BYTES, null, 21);
            case DT_APP_0_TOT_RX_PACKETS:
                return totalValue(TrafficField.DT_APP_0_TOT_RX_PACKETS, 12, 21);
            case DT_APP_0_TOT_TX_BYTES:
                return totalValue(TrafficField.DT_APP_0_TOT_TX_BYTES, null, 21);
            case DT_APP_0_TOT_TX_PACKETS:
                return totalValue(TrafficField.DT_APP_0_TOT_TX_PACKETS, 12, 21);
            case DT_APP_0_DELTA_INTERVAL:
                // This uses the package column's limit of 23, not the counters' 21.
                if (Build.VERSION.SDK_INT > 23)
                    return null;

                // A null intervalEnd means no second sample was taken.
                return intervalEnd == null ? null : intervalEnd - intervalStart;
            case DT_APP_0_DELTA_RX_BYTES:
                return deltaValue(TrafficField.DT_APP_0_TOT_RX_BYTES, null, 21);
            case DT_APP_0_DELTA_RX_PACKETS:
                return deltaValue(TrafficField.DT_APP_0_TOT_RX_PACKETS, 12, 21);
            case DT_APP_0_DELTA_TX_BYTES:
                return deltaValue(TrafficField.DT_APP_0_TOT_TX_BYTES, null, 21);
            case DT_APP_0_DELTA_TX_PACKETS:
                return deltaValue(TrafficField.DT_APP_0_TOT_TX_PACKETS, 12, 21);
        }

        // Every TrafficField constant has a case above, so this is reached only when the switch
        // matches none.
        return null;
    }

    public static String getColumnNames(SqliteHelper.SessionSuffixMode mode) {
        // Built from every TrafficField constant in declaration order, so a new constant adds a
        // column here and a value in both row writers.
        return SqliteHelper.joinColumnDefinitions(TrafficField.values(), mode);
    }

    /**
     * BigInteger keeps RX + TX from overflowing a long before the subtraction.
     */
    private static BigInteger totalBytes(Map<String, Long> totals) {
        // Unboxing throws if either byte key is missing; collectUidTotals always puts both.
        return BigInteger
                .valueOf(totals.get(TrafficField.DT_APP_0_TOT_RX_BYTES.name()))
                .add(BigInteger.valueOf(totals.get(TrafficField.DT_APP_0_TOT_TX_BYTES.name())));
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode mode) {
        // Takes the same field list as getColumnNames, so the upgraded schema matches the columns
        // the rows are written with.
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, TrafficField.values(), mode);
    }

    /**
     * Returns -1 when either sample set is null or no uid qualifies. Uids missing from either
     * sample are skipped.
     */
    final int findBusiestUid()
    {
        if (startUsage == null || endUsage == null)
            return -1;

        int resultId = -1;
        // Starting at -1 means only a difference of 0 or more can win. With strict > a tie keeps
        // the uid seen first.
        long maxBytes = -1;

        // Only uids in endUsage are visited, so a uid present only in startUsage is never
        // considered.
        for (int i = 0; i < endUsage.size(); i++) {
            int uid = endUsage.keyAt(i);

            Map<String, Long> uidEnd = endUsage.get(uid);
            Map<String, Long> uidStart = startUsage.get(uid, null);

            if (uidStart == null || uidEnd == null)
                continue;

            // Example: end 900 RX + 100 TX = 1000, start 600 + 150 = 750, giving 250.
            long totalBytes = totalBytes(uidEnd).subtract(totalBytes(uidStart)).longValue();
            if (totalBytes > maxBytes) {
                maxBytes = totalBytes;
                resultId = uid;
            }
        }

        return resultId;
    }

    /**
     * Keys are TrafficField names so totalValue and deltaValue can look them up. TrafficStats
     * reports UNSUPPORTED (-1) where a counter is unavailable.
     */
    static Map<String, Long> collectUidTotals(int uid) {
        // Each call builds a new map, so earlier samples are left as they were.
        Map<String, Long> tot = new HashMap<>();
        tot.put(TrafficField.DT_APP_0_TOT_RX_BYTES.name(), TrafficStats.getUidRxBytes(uid));
        tot.put(TrafficField.DT_APP_0_TOT_TX_BYTES.name(), TrafficStats.getUidTxBytes(uid));
        // Below SDK 12 the packet keys are not put at all, rather than being stored as null.
        if (Build.VERSION.SDK_INT >= 12) {
            tot.put(TrafficField.DT_APP_0_TOT_RX_PACKETS.name(), TrafficStats.getUidRxPackets(uid));
            tot.put(TrafficField.DT_APP_0_TOT_TX_PACKETS.name(), TrafficStats.getUidTxPackets(uid));
        }
        return tot;
    }

    private Long totalValue(TrafficField field, Integer minSdk, Integer maxSdk) {
        if (minSdk != null && Build.VERSION.SDK_INT < minSdk)
            return null;

        if (maxSdk != null && Build.VERSION.SDK_INT > maxSdk)
            return null;

        // Example: on SDK 22 the maxSdk check returns null first. Otherwise the raw counter is
        // returned, which may be UNSUPPORTED, and a missing packet key gives null through Map.get.
        return topUidEndUsage == null ? null : topUidEndUsage.get(field.name());
    }

    /**
     * Without an ActivityManager this returns an empty list rather than null.
     */
    static List<ActivityManager.RunningAppProcessInfo> runningProcesses() {
        // Uses the application-wide App.context, so no caller context is needed.
        ActivityManager activityManager = (ActivityManager) App.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
            return activityManager.getRunningAppProcesses();
        else
            return new ArrayList<>();
    }

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {

        // Every field is written, null included. Column names are the enum names.
        for (CallEventKey key : TrafficField.values()) {
            // Both the column name and the lookup use the enum name, so the stored columns follow
            // TrafficField exactly.
            SqliteHelper.putValue(contentValues, key.getName(), getValue(key));
        }

        return contentValues;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        // This result triggers no schedule event.
        return ScheduleManager.ScheduleEvent.EMPTY;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, MeasurementRegistry.ConfigSuffix callSuffix) {
        // Same columns as fillValues with the suffix appended, so several samples can share one
        // row.
        for (CallEventKey key : TrafficField.values()) {
            // Each column becomes the enum name followed by callSuffix.suffix, with the same value
            // as the unsuffixed form.
            SqliteHelper.putValue(contentValues, key.getName() + callSuffix.suffix, getValue(key));
        }

        return contentValues;
    }

    /**
     * Declaration order fixes column order. The TOT constants' names double as the map keys
     * written by collectUidTotals, so renaming one changes both the column and the key.
     */
    public enum TrafficField implements CallEventKey {
        DT_APP_0_PACKAGE(String.class),
        DT_APP_0_TOT_RX_BYTES(Long.class),
        DT_APP_0_TOT_RX_PACKETS(Long.class),
        DT_APP_0_TOT_TX_BYTES(Long.class),
        DT_APP_0_TOT_TX_PACKETS(Long.class),
        DT_APP_0_DELTA_INTERVAL(Long.class),
        DT_APP_0_DELTA_RX_BYTES(Long.class),
        DT_APP_0_DELTA_RX_PACKETS(Long.class),
        DT_APP_0_DELTA_TX_BYTES(Long.class),
        DT_APP_0_DELTA_TX_PACKETS(Long.class);

        final Class type;
        final int version;

        /**
         * All fields share one version value.
         */
        TrafficField(Class type) {
            this.type = type;
            version = 3021000;
        }

        @Override
        public final String getName() {
            // The enum name serves as both the column name and the counter map key.
            return name();
        }

        @Override
        public final Class getValueClass() {
            return type;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }

}
