/*
 * Ties each measurement kind to the class that runs it, the class it returns and the class whose
 * rows it stores, and lets a kind run as a scheduled task. perform creates a fresh instance by
 * reflection, prepares and runs it, and parks it in a per-thread slot; getResult on the same
 * thread reads that instance's result. MeasurementDatabase reads the constant order and the row
 * classes to decide its tables, so the order of constants is part of the storage layout.
 */
package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.measurements.device.AppStandbyBucketState;
import com.raltatia.datacollection.measurements.device.AppStandbyMeasurement;
import com.raltatia.datacollection.measurements.device.BatteryData;
import com.raltatia.datacollection.measurements.device.PowerOnOffMeasurement;
import com.raltatia.datacollection.measurements.device.BatteryStateMeasurement;
import com.raltatia.datacollection.measurements.device.BatteryState;
import com.raltatia.datacollection.measurements.device.CallEventData;
import com.raltatia.datacollection.measurements.device.CallInOutMeasurement;
import com.raltatia.datacollection.measurements.device.CallParametersMeasurement;
import com.raltatia.datacollection.measurements.device.CallState;
import com.raltatia.datacollection.measurements.device.CellInfoRecord;
import com.raltatia.datacollection.measurements.device.CellScan;
import com.raltatia.datacollection.measurements.device.CellSnapshot;
import com.raltatia.datacollection.measurements.device.ConnectivityMeasurement;
import com.raltatia.datacollection.measurements.device.CurrentCellLocationMeasurement;
import com.raltatia.datacollection.measurements.device.DeviceDataUsageMeasurement;
import com.raltatia.datacollection.measurements.device.DeviceOnOffMeasurement;
import com.raltatia.datacollection.measurements.device.DeviceStateRecord;
import com.raltatia.datacollection.measurements.device.EmptyMeasurement;
import com.raltatia.datacollection.measurements.device.EsimMeasurement;
import com.raltatia.datacollection.measurements.device.EsimStatus;
import com.raltatia.datacollection.measurements.device.HumidityMeasurement;
import com.raltatia.datacollection.measurements.device.HumidityValues;
import com.raltatia.datacollection.measurements.device.IntensiveDataTransferMeasurement;
import com.raltatia.datacollection.measurements.device.IntensiveDataTransferState;
import com.raltatia.datacollection.measurements.device.LightMeasurement;
import com.raltatia.datacollection.measurements.device.LightValues;
import com.raltatia.datacollection.measurements.device.LocationValues;
import com.raltatia.datacollection.measurements.device.NetworkCapabilitiesMeasurement;
import com.raltatia.datacollection.measurements.device.NetworkCapabilitiesSnapshot;
import com.raltatia.datacollection.measurements.device.NetworkConnectionState;
import com.raltatia.datacollection.measurements.device.OrientationData;
import com.raltatia.datacollection.measurements.device.OrientationMeasurement;
import com.raltatia.datacollection.measurements.device.PermissionData;
import com.raltatia.datacollection.measurements.device.PermissionMeasurement;
import com.raltatia.datacollection.measurements.device.PressureData;
import com.raltatia.datacollection.measurements.device.PressureMeasurement;
import com.raltatia.datacollection.measurements.device.ProximityData;
import com.raltatia.datacollection.measurements.device.ProximityMeasurement;
import com.raltatia.datacollection.measurements.device.RecentLocationMeasurement;
import com.raltatia.datacollection.measurements.device.RecentLocationState;
import com.raltatia.datacollection.measurements.device.ScreenData;
import com.raltatia.datacollection.measurements.device.ScreenMeasurement;
import com.raltatia.datacollection.measurements.device.SignificantLocationChangeMeasurement;
import com.raltatia.datacollection.measurements.device.StepMeasurement;
import com.raltatia.datacollection.measurements.device.StepResultHandler;
import com.raltatia.datacollection.measurements.device.TrafficSnapshot;
import com.raltatia.datacollection.measurements.device.WifiConnectionScan;
import com.raltatia.datacollection.measurements.device.WifiDetails;
import com.raltatia.datacollection.measurements.device.WifiScanMeasurement;
import com.raltatia.datacollection.measurements.device.WifiScanRecord;
import com.raltatia.datacollection.measurements.device.WifiState;
import com.raltatia.datacollection.measurements.device.WifiStateMeasurement;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.measurements.upload.UploadMeasurement;
import com.raltatia.datacollection.measurements.video.VideoMeasurementListener;
import com.raltatia.datacollection.measurements.video.VideoMeasurementResult;

/**
 * The SDK's measurement kinds. Each type names the measurement class that takes it and the
 * result class it yields; types without a measurement here are report kinds only. A type whose
 * result is a BaseMeasurement is uploaded; its row class names the rows it stores, where they
 * are not its result.
 */
public class MeasurementRegistry {

    /**
     * A type also serves as a schedule probe: perform runs a new measurement of its class and
     * getResult reads that measurement's result.
     */
    public enum MeasurementType implements TaskDetails {
        /**
         * EMPTY is the first type with row class MeasurementResult, so it would own that table,
         * but the interface has no key enums, so no table is made for it or for DAILY, CORE and
         * the others sharing it.
         */
        EMPTY(EmptyMeasurement.class, MeasurementResult.class),
        /**
         * A null measurement class makes createMeasurement return null for these report-only
         * kinds.
         */
        DAILY(null, MeasurementResult.class),
        CORE(null, MeasurementResult.class),
        CORE_SESSION(null, MeasurementResult.class),
        CORE_X_REPORT(null, MeasurementResult.class),
        /**
         * Result and row class are the measurement itself, so its table is core_x_wifiscan,
         * separate from the wifi_scan table of WifiScanRecord rows.
         */
        CORE_X_WIFISCAN(WifiScanMeasurement.class, WifiScanMeasurement.class),
        /**
         * Three-argument form: results are UploadMeasurement objects, but inserts look up by row
         * class, so only SpeedMeasurementResult objects reach the core_x_speed table.
         */
        CORE_X_SPEED(UploadMeasurement.class, UploadMeasurement.class, SpeedMeasurementResult.class),
        CORE_X_UDP(null, MeasurementResult.class),
        /**
         * The four video kinds share VideoMeasurementResult rows; this first one owns the table,
         * core_x_netflix_media_player_videotest, and rows of all four land there.
         */
        CORE_X_NETFLIX_MEDIA_PLAYER_VIDEOTEST(VideoMeasurementListener.class, VideoMeasurementListener.class, VideoMeasurementResult.class),
        CORE_X_YOUTUBE_MEDIA_PLAYER_VIDEOTEST(VideoMeasurementListener.class, VideoMeasurementListener.class, VideoMeasurementResult.class),
        CORE_X_RALTATIA_MEDIA_PLAYER_VIDEOTEST(VideoMeasurementListener.class, VideoMeasurementListener.class, VideoMeasurementResult.class),
        CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST(VideoMeasurementListener.class, VideoMeasurementListener.class, VideoMeasurementResult.class),
        CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST(null, MeasurementResult.class),
        CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST(null, MeasurementResult.class),
        APPLICATION_STATUS(AppStandbyMeasurement.class, AppStandbyBucketState.class),
        /**
         * BATTERY comes before CHECK_BATTERY_LEVEL, so the battery table holds the BatteryState
         * rows of both; swapping the two lines would rename the table to check_battery_level.
         */
        BATTERY(BatteryStateMeasurement.class, BatteryState.class),
        CHECK_BATTERY_LEVEL(BatteryStateMeasurement.class, BatteryState.class),
        POWER_ON_OFF(PowerOnOffMeasurement.class, BatteryData.class),
        CALL_IN_OUT(CallInOutMeasurement.class, CallState.class),
        CALL_PARAMETERS(CallParametersMeasurement.class, CallEventData.class),
        CELL_SCAN(CellScan.class, CellInfoRecord.class),
        CURRENT_CELL_LOC(CurrentCellLocationMeasurement.class, CellSnapshot.class),
        WIFI_CONNECTED(ConnectivityMeasurement.class, NetworkConnectionState.class),
        DATA_USAGE(DeviceDataUsageMeasurement.class, TrafficSnapshot.class),
        DEVICE_ON_OFF(DeviceOnOffMeasurement.class, DeviceStateRecord.class),
        ESIM_STATUS(EsimMeasurement.class, EsimStatus.class),
        HUMIDITY(HumidityMeasurement.class, HumidityValues.class),
        LIGHT(LightMeasurement.class, LightValues.class),
        PRESSURE(PressureMeasurement.class, PressureData.class),
        PROXIMITY(ProximityMeasurement.class, ProximityData.class),
        STEP_OCCURRED(StepMeasurement.class, StepResultHandler.class),
        CHECK_INTENSIVE_DATA_TRANSFER(IntensiveDataTransferMeasurement.class, IntensiveDataTransferState.class),
        NETWORK_CAPABILITIES(NetworkCapabilitiesMeasurement.class, NetworkCapabilitiesSnapshot.class),
        ORIENTATION(OrientationMeasurement.class, OrientationData.class),
        PERMISSION_MEASUREMENT(PermissionMeasurement.class, PermissionData.class),
        SCREEN_ON_OFF(ScreenMeasurement.class, ScreenData.class),
        CHECK_HAS_RECENT_LOCATION(RecentLocationMeasurement.class, RecentLocationState.class),
        LOCATION(SignificantLocationChangeMeasurement.class, LocationValues.class),
        CURRENT_WIFI(WifiConnectionScan.class, WifiDetails.class),
        /**
         * WIFI_SCAN is the only type with WifiScanRecord rows, so its table is wifi_scan.
         */
        WIFI_SCAN(WifiScanMeasurement.class, WifiScanRecord.class),
        WIFI_ON_OFF(WifiStateMeasurement.class, WifiState.class);

        /**
         * Null marks a report-only kind.
         */
        public final Class<? extends Measurement> measurementClass;
        public final Class resultClass;
        /**
         * Equals resultClass under the two-argument constructor; MeasurementDatabase keys tables
         * and inserts on it.
         */
        public final Class rowClass;
        /**
         * Enum constants are process-wide singletons, so each thread keeps its own last
         * measurement; getResult on a thread that never ran perform gets null.
         */
        private final ThreadLocal<TaskDetails> probe = new ThreadLocal<>();

        /**
         * Two-argument form: the result class also names the rows stored.
         */
        MeasurementType(Class<? extends Measurement> measurementClass, Class resultClass) {
            this.measurementClass = measurementClass;
            this.resultClass = resultClass;
            this.rowClass = resultClass;
        }

        MeasurementType(Class<? extends Measurement> measurementClass, Class resultClass, Class rowClass) {
            this.measurementClass = measurementClass;
            this.resultClass = resultClass;
            this.rowClass = rowClass;
        }

        /**
         * A new measurement of this type, or null for a report-only type.
         */
        public Measurement createMeasurement() {
            // Checked before reflection, so report-only kinds yield null rather than an exception.
            if (measurementClass == null) {
                return null;
            }
            try {
                // Needs a no-argument constructor, and setAccessible lets a private one be used. A
                // missing constructor or an abstract class surfaces as IllegalStateException with
                // the cause attached.
                java.lang.reflect.Constructor<? extends Measurement> constructor =
                        measurementClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                // Each call returns a new instance; nothing is cached between runs.
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + measurementClass, e);
            }
        }

        /**
         * Nothing to reset here, since each perform builds and prepares its own instance.
         */
        @Override
        public void prepare() {
        }

        @Override
        public void perform(MeasurementConfig config) {
            TaskDetails measurement = (TaskDetails) createMeasurement();
            // The config records the new instance, not this type, so later readers of the config
            // see the object that ran.
            config.measurement = measurement;
            // Calling prepare before perform reopens the instance's completion notice for this
            // run.
            measurement.prepare();
            measurement.perform(config);
            // Stored only after perform returns; if perform throws, this thread keeps the previous
            // instance.
            probe.set(measurement);
        }

        @Override
        public MeasurementResult getResult() {
            // Reads the result on demand, so a measurement whose getResult calls finishMeasurement
            // notifies its callbacks here.
            return probe.get() == null ? null : probe.get().getResult();
        }
    }

    /**
     * Session columns come twice, with the start and the end suffix.
     */
    public enum ConfigSuffix {
        /**
         * A column c becomes c_START and c_END, one for each end of a session.
         */
        START("_START"),
        END("_END");

        /**
         * Appended to a column name, as ValueProvider rows expect.
         */
        public final String suffix;

        ConfigSuffix(String suffix) {
            this.suffix = suffix;
        }
    }
}
