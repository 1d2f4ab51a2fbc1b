/*
 * Holds traffic counters taken at two moments and turns them into per-field values for database
 * rows. Nothing in this class assigns the start and end fields. They are package-private, and
 * readCounter gives package code access to the platform reader that supplies live counters.
 * valueOf maps each TrafficField constant to either an end-minus-start delta or a start counter.
 * The two toContentValues methods write every constant as one column. getColumnNames and
 * getCreateTableSql derive the schema from the same enum, so columns and values stay aligned.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.os.Build;

import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

public class TrafficSnapshot implements MeasurementResult, ValueProvider {

    /**
     * Interval bounds; DT_DELTA_INTERVAL is their difference, and it is null if either bound is
     * unset.
     */
    Long endTime;
    Long startTime;

    // Start bytes
    Long startWifiTxBytes;
    Long startWifiRxBytes;
    Long startCellTxBytes;
    Long startCellRxBytes;

    // Start packets
    Long startWifiTxPackets;
    Long startWifiRxPackets;
    Long startCellTxPackets;
    Long startCellRxPackets;

    // Start dropped packets
    Long startWifiTxDrops;
    Long startWifiRxDrops;
    Long startCellTxDrops;
    Long startCellRxDrops;

    // End bytes
    Long endWifiTxBytes;
    Long endWifiRxBytes;
    Long endCellTxBytes;
    Long endCellRxBytes;

    // End packets
    Long endWifiTxPackets;
    Long endWifiRxPackets;
    Long endCellTxPackets;
    Long endCellRxPackets;

    // End dropped packets
    Long endWifiTxDrops;
    Long endWifiRxDrops;
    Long endCellTxDrops;
    Long endCellRxDrops;

    /**
     * Chosen once per instance: API level 24 (N) and up reads through TrafficStatsReader, and
     * older levels read through NetStatsReader.
     */
    private final TrafficReader reader = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? new TrafficStatsReader()
            : new NetStatsReader();

    /**
     * Null-propagating difference: with end 1500 and start 1000 it returns 500. The null check
     * avoids the NullPointerException that unboxing a null Long would throw, so an unrecorded side
     * stores null instead.
     */
    private static Long subtract(Long x, Long y) {
        return (x == null || y == null) ? null : (x - y);
    }

    /**
     * Computes the value of one TrafficField from the captured counters. The cast means only
     * TrafficField keys may be passed, and each DELTA constant is its end counter minus its start
     * counter.
     */
    private Object valueOf(CallEventKey type) {
        switch ((TrafficField) type) {
            case DT_DELTA_TX_BYTES_WIFI:
                return subtract(endWifiTxBytes, startWifiTxBytes);
            case DT_DELTA_RX_BYTES_WIFI:
                return subtract(endWifiRxBytes, startWifiRxBytes);
            case DT_DELTA_TX_BYTES_CELL:
                return subtract(endCellTxBytes, startCellTxBytes);
            case DT_DELTA_RX_BYTES_CELL:
                return subtract(endCellRxBytes, startCellRxBytes);


            // TOT fields report the raw counter as read at the start of the interval, not the end.
            case DT_TOT_TX_BYTES_WIFI:
                return startWifiTxBytes;
            case DT_TOT_RX_BYTES_WIFI:
                return startWifiRxBytes;
            case DT_TOT_TX_BYTES_CELL:
                return startCellTxBytes;
            case DT_TOT_RX_BYTES_CELL:
                return startCellRxBytes;

            case DT_DELTA_INTERVAL:
                return subtract(endTime, startTime);

            // Deltas
            case DT_DELTA_TX_DROPS_WIFI:
                return subtract(endWifiTxDrops, startWifiTxDrops);
            case DT_DELTA_TX_PACKETS_WIFI:
                return subtract(endWifiTxPackets, startWifiTxPackets);
            case DT_DELTA_TX_DROPS_CELL:
                return subtract(endCellTxDrops, startCellTxDrops);
            case DT_DELTA_TX_PACKETS_CELL:
                return subtract(endCellTxPackets, startCellTxPackets);

            case DT_DELTA_RX_DROPS_WIFI:
                return subtract(endWifiRxDrops, startWifiRxDrops);
            case DT_DELTA_RX_PACKETS_WIFI:
                return subtract(endWifiRxPackets, startWifiRxPackets);
            case DT_DELTA_RX_DROPS_CELL:
                return subtract(endCellRxDrops, startCellRxDrops);
            case DT_DELTA_RX_PACKETS_CELL:
                return subtract(endCellRxPackets, startCellRxPackets);


            // Totals
            case DT_TOT_TX_DROPS_WIFI:
                return startWifiTxDrops;
            case DT_TOT_TX_PACKETS_WIFI:
                return startWifiTxPackets;
            case DT_TOT_TX_DROPS_CELL:
                return startCellTxDrops;
            case DT_TOT_TX_PACKETS_CELL:
                return startCellTxPackets;

            case DT_TOT_RX_DROPS_WIFI:
                return startWifiRxDrops;
            case DT_TOT_RX_PACKETS_WIFI:
                return startWifiRxPackets;
            case DT_TOT_RX_DROPS_CELL:
                return startCellRxDrops;
            case DT_TOT_RX_PACKETS_CELL:
                return startCellRxPackets;
        }
        // Reached only for a constant with no case above; its column is then stored as null.
        return null;
    }

    /**
     * Column definitions for every TrafficField in declaration order, built by SqliteHelper for
     * the given suffix mode.
     */
    public static String getColumnNames(SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.joinColumnDefinitions(TrafficField.values(), mode);
    }

    /**
     * Schema-upgrade statements for the table between oldVersion and newVersion, derived from the
     * same enum as getColumnNames so both stay in step.
     */
    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, TrafficField.values(), mode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues cv) {
        // One column per constant, named by the enum name, with the value computed by valueOf;
        // null values are handed to SqliteHelper.putValue unchanged.
        for (TrafficField type : TrafficField.values())
            SqliteHelper.putValue(cv, type.getName(), valueOf(type));
        return cv;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues cv, MeasurementRegistry.ConfigSuffix suffix) {
        // Same as toContentValues, but each column name gets the configuration's suffix appended,
        // e.g. DT_DELTA_INTERVAL with suffix _a becomes DT_DELTA_INTERVAL_a.
        for (TrafficField tf : TrafficField.values()) {
            SqliteHelper.putValue(cv, tf.getName() + suffix.suffix, valueOf(tf));
        }
        return cv;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        // Snapshots trigger no schedule event.
        return ScheduleManager.ScheduleEvent.EMPTY;
    }

    /**
     * Package entry point for reading a live counter through the platform-specific reader. The
     * result may be null, as TrafficStatsReader returns for any DROPPED request.
     */
    final Long readCounter(NetworkType type, TrafficDirection direction, TrafficMetric metric) {
        return reader.readCounter(type, direction, metric);
    }

    enum TrafficMetric {
        BYTES,
        PACKETS,
        DROPPED
    }

    enum TrafficDirection {
        TX,
        RX
    }

    enum NetworkType {
        CELL,
        WIFI
    }

    /**
     * Each constant is one stored column. getName returns the constant name, so renaming a
     * constant renames its column. Every constant reports the same version, 3010000, set in the
     * constructor.
     */
    public enum TrafficField implements CallEventKey {
        DT_DELTA_TX_BYTES_WIFI(Long.class),
        DT_DELTA_RX_BYTES_WIFI(Long.class),
        DT_DELTA_TX_BYTES_CELL(Long.class),
        DT_DELTA_RX_BYTES_CELL(Long.class),


        DT_TOT_TX_BYTES_WIFI(Long.class),
        DT_TOT_RX_BYTES_WIFI(Long.class),
        DT_TOT_TX_BYTES_CELL(Long.class),
        DT_TOT_RX_BYTES_CELL(Long.class),

        DT_DELTA_INTERVAL(Integer.class),

        DT_DELTA_TX_DROPS_WIFI(Long.class),
        DT_DELTA_TX_PACKETS_WIFI(Long.class),
        DT_DELTA_TX_DROPS_CELL(Long.class),
        DT_DELTA_TX_PACKETS_CELL(Long.class),
        DT_DELTA_RX_DROPS_WIFI(Long.class),
        DT_DELTA_RX_PACKETS_WIFI(Long.class),
        DT_DELTA_RX_DROPS_CELL(Long.class),
        DT_DELTA_RX_PACKETS_CELL(Long.class),

        DT_TOT_TX_DROPS_WIFI(Long.class),
        DT_TOT_TX_PACKETS_WIFI(Long.class),
        DT_TOT_TX_DROPS_CELL(Long.class),
        DT_TOT_TX_PACKETS_CELL(Long.class),
        DT_TOT_RX_DROPS_WIFI(Long.class),
        DT_TOT_RX_PACKETS_WIFI(Long.class),
        DT_TOT_RX_DROPS_CELL(Long.class),

        DT_TOT_RX_PACKETS_CELL(Long.class);

        /**
         * Declared type of the column value, reported through getValueClass.
         */
        final Class valueType;
        final int code;

        TrafficField(Class valueType) {
            this.valueType = valueType;
            code = 3010000;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return code;
        }
    }
}
