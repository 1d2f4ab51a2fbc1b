/*
 * Collects the raw samples of one speed test and turns them into one database row. The
 * synchronized setters keep the latest cumulative byte count or elapsed time and append it to a
 * history list, and per-server latencies go into the ServerLatency lists. When the row is written,
 * toContentValues walks every SpeedResultField constant and asks getFieldValue for its value.
 * getFieldValue derives speeds, trimmed means, medians and JSON arrays from whatever samples are
 * stored at that moment. Size and time setters must be called in matching pairs, because the
 * history lists are paired by index.
 */
package com.raltatia.datacollection.measurements.speedtest;

import android.content.ContentValues;

import com.raltatia.datacollection.configurations.ServerConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Represents the speed on a speed test
 */
public class SpeedMeasurementResult implements MeasurementResult, ValueProvider {

    /**
     * -1 marks a value that was never set; getFieldValue writes these two fields unchanged into
     * SP_DL_TTS and SP_UL_TTS.
     */
    public long downloadTts = -1L;
    public long uploadTts = -1L;
    private long downloadSize;
    private final ArrayList<Float> latencySamples = new ArrayList<>();
    /**
     * Download byte counts and elapsed times get one entry per setter call. speedSamples pairs the
     * two lists by index, so an extra entry in either list is ignored.
     */
    private final List<Long> downloadSizes = new ArrayList<>();
    private final List<Long> downloadTimes = new ArrayList<>();

    /**
     * These hold the highest values passed to recordPeak for each metric. They start at 0, so
     * negative values never show.
     */
    private int downloadUnreliable;
    private int uploadUnreliable;
    private int latencyUnreliable;
    int uploadThreads;
    int downloadThreads;

    /**
     * OS-measured upload samples, used when trafficSource is OS_TRAFFIC; the buffer lists below
     * serve the other source.
     */
    public final List<Long> uploadSizes = new ArrayList<>();
    private final List<Long> uploadTimes = new ArrayList<>();

    public final List<Long> uploadBufferSizes = new ArrayList<>();
    private final List<Long> uploadBufferTimes = new ArrayList<>();
    public String downloadIp = "";
    public String uploadIp = "";
    public String downloadHost = "";
    public String uploadHost = "";
    /**
     * Entry i feeds the SP_HTTP_LAT_i_* columns, and only indices 0 to 4 have columns, so later
     * entries are never written. The list must be non-null whenever getFieldValue reads a latency
     * column.
     */
    public List<ServerLatency> servers;


    /**
     * Tells which upload counters are used. Its trafficCode is stored in SP_UL_MONITOR_TYPE, and
     * it chooses between the OS and buffer lists for upload speeds and the upload JSON columns.
     */
    public enum TrafficSource {
        SENT_TO_BUFFER_OR_REC_FROM_BUFFER(0),
        OS_TRAFFIC(1);
        final int trafficCode;
        TrafficSource(int trafficCode){
            this.trafficCode = trafficCode;
        }
    }

    public TrafficSource trafficSource = TrafficSource.OS_TRAFFIC;
    /**
     * These hold the latest values from the setters. The plain speeds divide the size by these and
     * return -1 when they are 0.
     */
    long downloadTime;
    public long uploadTime;
    public long uploadBufferTime;
    public long uploadBufferSize;
    public long uploadSize;
    public String uploadCdn = "unknown";
    public String downloadCdn = "unknown";

    private boolean ready = false;

    private boolean uploadDirty = false;
    private boolean downloadDirty = false;
    int networkConnectionType;
    public int networkType;

    /**
     * Holds the latencies of one configured server. The copy-on-write list lets aggregation
     * iterate while another thread appends, without a ConcurrentModificationException.
     */
    public static class ServerLatency {

        ServerConfig config;
        public ServerLatency(ServerConfig config) {
            this.config = config;
        }

        final List<Float> latencies = new CopyOnWriteArrayList<>();
        /**
         * Written as the SP_HTTP_LAT_i_IP and _HOST columns and stays null unless assigned.
         */
        String ip;
        String host;
    }

    /**
     * Keeps the connection and network types shown by toString; the no-argument constructor leaves
     * both at 0.
     */
    public SpeedMeasurementResult(int connType, int networkType) {
        this.networkConnectionType = connType;
        this.networkType = networkType;
    }

    public SpeedMeasurementResult() {
    }

    /**
     * Fraction of samples above zero, used for the SUCC columns. For example, [10, -1, 30, 0]
     * gives 2/4 = 0.5; null or empty input returns -1.
     */
    public static float positiveRatio(List<Float> values) {
        if (values == null) {
            return -1;
        }
        if (values.isEmpty()) {
            return -1;
        }

        float count = 0;
        for(Float value : values) {
            if (value > 0) {
                count++;
            }
        }
        return count/values.size();
    }

    /**
     * With p = 50 this returns the median; any other p gives a trimmed mean that drops
     * floor(p*n/100) sorted values from each end. For n = 20 and p = 10 it drops two values on
     * each side and averages sorted[2..17]. Empty input returns 0. The list is copied to an array
     * before sorting, so the caller's order is untouched.
     */
    private static synchronized float percentile(List<Float> list, int p) {
        if(list.isEmpty())return 0;

        Object[] sorted = list.toArray();
        int n = sorted.length;
        Arrays.sort(sorted);
        if (p == 50)
        {
            // Example: n = 4 gives m = 2 and averages sorted[1] and sorted[2]; n = 5 gives m = 2
            // and returns sorted[2].
            int m = (int)Math.floor(n/2F);
            if (n % 2 == 0)
            {
                return ((Float)sorted[m - 1] + (Float)sorted[m])/2F;
            }
            else
            {
                return (Float)sorted[m];
            }
        }

        float middleSum = 0;
        int middleCount = 0;
        // For n = 5 and p = 10, 50/100 floors to 0, so no value is dropped and the plain mean is
        // returned.
        int startIndex = (int) Math.floor(p * n / 100F);
        int endIndex = n - startIndex;
        for (int i = startIndex; i < endIndex; i++) {
            float num = (Float) sorted[i];
            middleSum += num;
            middleCount++;
        }

        // Reached only when the trim leaves nothing, that is when startIndex is not below
        // endIndex.
        if (middleCount == 0) {
            return 0;

        }

        return middleSum / middleCount;
    }

    private Object getFieldValue(CallEventKey key){
        // Latency keys carry their server index as a single digit between underscores:
        // SP_HTTP_LAT_3_MEAN matches _3_ and reads server 3.
        if (key.toString().startsWith("SP_HTTP_LAT_")) {
            SpeedResultField field = (SpeedResultField) key;
            String keyString = field.toString();
            Pattern pattern = Pattern.compile("_[0-9]_");
            Matcher m = pattern.matcher(keyString);
            Integer serverIdx  = null;
            if (m.find()) {
                serverIdx = Integer.parseInt(m.group(0).replace("_",""));
            }

            ServerLatency serverLatency = null;
            // An index beyond the configured servers yields null for every column of that server.
            if (serverIdx != null && serverIdx < servers.size()) {
                serverLatency = servers.get(serverIdx);
            }
            if (serverLatency == null) {
                return null;
            }
            switch (field) {
                case SP_HTTP_LAT_0_MEAN :
                case SP_HTTP_LAT_1_MEAN :
                case SP_HTTP_LAT_2_MEAN :
                case SP_HTTP_LAT_3_MEAN :
                case SP_HTTP_LAT_4_MEAN :
                    // The mean counts only positive samples, so a server with no positive sample
                    // reports -1.
                    return positiveMean(serverLatency.latencies);
                case SP_HTTP_LAT_0_MEDIAN :
                case SP_HTTP_LAT_1_MEDIAN :
                case SP_HTTP_LAT_2_MEDIAN :
                case SP_HTTP_LAT_3_MEDIAN :
                case SP_HTTP_LAT_4_MEDIAN :
                    List<Float> latencies = serverLatency.latencies;
                    // The median is -1 when there are no samples, unlike percentile's 0. It is
                    // rounded to a whole number and kept as a Float to match the column class.
                    if (latencies == null || latencies.size() == 0) {
                        return -1f;
                    }
                    return (float) Math.round(percentile(latencies, 50));
                case SP_HTTP_LAT_0_SUCC:
                case SP_HTTP_LAT_1_SUCC:
                case SP_HTTP_LAT_2_SUCC:
                case SP_HTTP_LAT_3_SUCC:
                case SP_HTTP_LAT_4_SUCC:
                    return positiveRatio(serverLatency.latencies);
                case SP_HTTP_LAT_0_MAX :
                case SP_HTTP_LAT_1_MAX :
                case SP_HTTP_LAT_2_MAX :
                case SP_HTTP_LAT_3_MAX :
                case SP_HTTP_LAT_4_MAX :
                    // Math.round on a float gives an int, matching the Integer column class.
                    return Math.round(maxValue(serverLatency.latencies));
                case SP_HTTP_LAT_0_MIN :
                case SP_HTTP_LAT_1_MIN :
                case SP_HTTP_LAT_2_MIN :
                case SP_HTTP_LAT_3_MIN :
                case SP_HTTP_LAT_4_MIN :
                    return Math.round(minValue(serverLatency.latencies));
                case SP_HTTP_LAT_0_FULL :
                case SP_HTTP_LAT_1_FULL :
                case SP_HTTP_LAT_2_FULL :
                case SP_HTTP_LAT_3_FULL :
                case SP_HTTP_LAT_4_FULL :
                    // The column class is JSONArray, but the stored value is the array's JSON
                    // text.
                    return toJsonString(serverLatency.latencies);
                case SP_HTTP_LAT_0_NR :
                case SP_HTTP_LAT_1_NR :
                case SP_HTTP_LAT_2_NR :
                case SP_HTTP_LAT_3_NR :
                case SP_HTTP_LAT_4_NR :
                    // Counts every sample, including those positiveMean and positiveRatio ignore.
                    return serverLatency.latencies.size();
                case SP_HTTP_LAT_0_NAME:
                case SP_HTTP_LAT_1_NAME:
                case SP_HTTP_LAT_2_NAME:
                case SP_HTTP_LAT_3_NAME:
                case SP_HTTP_LAT_4_NAME:
                    return serverLatency.config.name;
                case SP_HTTP_LAT_0_URL:
                case SP_HTTP_LAT_1_URL:
                case SP_HTTP_LAT_2_URL:
                case SP_HTTP_LAT_3_URL:
                case SP_HTTP_LAT_4_URL:
                    return serverLatency.config.url;
                case SP_HTTP_LAT_0_IP:
                case SP_HTTP_LAT_1_IP:
                case SP_HTTP_LAT_2_IP:
                case SP_HTTP_LAT_3_IP:
                case SP_HTTP_LAT_4_IP:
                    return serverLatency.ip;
                case SP_HTTP_LAT_0_HOST:
                case SP_HTTP_LAT_1_HOST:
                case SP_HTTP_LAT_2_HOST:
                case SP_HTTP_LAT_3_HOST:
                case SP_HTTP_LAT_4_HOST:
                    return serverLatency.host;

                default:
                    return null;
            }
        } else {
            // Non-latency keys are cast straight to SpeedResultField; every key passed by
            // toContentValues is one.
            switch ((SpeedResultField) key) {
                case SP_LAT_UNRELIABLE:
                    return latencyUnreliable;
                case SP_DL_TTS:
                    return downloadTts;
                case SP_DL_SPEED:
                    return downloadSpeed();
                case SP_DL_SPEED_TRIMMED:
                    return trimmedDownloadSpeed();
                case SP_DL_SIZE:
                    // This is the latest byte count from setDownloadSize, not a sum of the
                    // history.
                    return downloadSize;
                case SP_DL_TIME:
                    // speedSamples treats the entries as running totals, so the last entry is the
                    // latest reading; null when none was recorded.
                    if (downloadTimes == null || downloadTimes.size() == 0) {
                        return null;
                    }
                    return downloadTimes.get(downloadTimes.size() - 1);
                case SP_DL_FILESIZES:
                    return toJsonString(downloadSizes);
                case SP_DL_TIMES:
                    return toJsonString(downloadTimes);
                case SP_CDN:
                    return downloadCdn;
                case SP_DL_IP:
                    return downloadIp;
                case SP_DL_HOST:
                    return downloadHost;
                case SP_DL_THREADS:
                    return downloadThreads;
                case SP_UL_CDN:
                    return uploadCdn;
                case SP_DL_UNRELIABLE:
                    return downloadUnreliable;
                case SP_UL_TTS:
                    return uploadTts;
                case SP_UL_SPEED:
                    return uploadSpeed();
                case SP_UL_SPEED_TRIMMED:
                    // The trimmed upload speed here exists only for OS counters; with buffer
                    // counters SP_UL_SPEED_TRIMMED_BUFF carries it instead.
                    return trafficSource == TrafficSource.OS_TRAFFIC ? uploadSpeedTrimmed() : -1L;
                case SP_UL_SPEED_BUFF:
                    // Buffer speed is bytes times 8 over time, rounded: 500000 bytes over 1000
                    // gives 4000. It is -1 when no buffer time was set.
                    return uploadBufferTime != 0 ? (long) Math.round((float)(uploadBufferSize * 8L)/uploadBufferTime) : -1L;
                case SP_UL_SPEED_TRIMMED_BUFF:
                    return uploadBufferSpeedTrimmed();
                case SP_UL_SIZE:
                    return uploadSize;
                case SP_UL_TIME:
                    // Reads uploadTimes whatever the trafficSource, unlike the FILESIZES and TIMES
                    // columns below, which switch to the buffer lists for buffer counters.
                    if (uploadTimes == null || uploadTimes.size() == 0) {
                        return null;
                    }
                    return uploadTimes.get(uploadTimes.size() - 1);
                case SP_UL_FILESIZES:
                    return toJsonString(trafficSource == TrafficSource.OS_TRAFFIC ? uploadSizes : uploadBufferSizes);
                case SP_UL_TIMES:
                    return toJsonString(trafficSource == TrafficSource.OS_TRAFFIC ? uploadTimes : uploadBufferTimes);
                case SP_UL_IP:
                    return uploadIp;
                case SP_UL_HOST:
                    return uploadHost;
                case SP_UL_THREADS:
                    return uploadThreads;
                case SP_UL_UNRELIABLE:
                    return uploadUnreliable;
                case SP_UL_MONITOR_TYPE:
                    // 0 for buffer counts, 1 for OS traffic.
                    return trafficSource.trafficCode;

                default:
                    return null;
            }
        }
    }

    /**
     * Builds the column list for all SpeedResultField constants; formatting and suffix handling
     * are left to SqliteHelper.
     */
    public static String getColumnNames(SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.joinColumnDefinitions(SpeedResultField.values(), mode);
    }

    /**
     * Passes every constant along with the version range; SqliteHelper decides which columns need
     * statements.
     */
    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode mode) {
        SpeedResultField[] values = SpeedResultField.values();
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, values, mode);
    }

    /**
     * Turns paired cumulative sizes and times into per-interval rates. The first rate is
     * size[0]/time[0]; each later one divides the growth in size by the growth in time since the
     * last point with a larger time. For example, sizes [100,300,300,600] and times [10,20,20,30]
     * give 10, 20, 20 and 30, because the repeated time keeps the baseline at 100/10. Any null
     * entry gives an empty list.
     */
    private static List<Float> speedSamples(List<Long> samples ,List<Long> times){
        List<Float> speeds = new ArrayList<>();
        int sizesLength = samples.size();
        if(samples.contains(null) || times.contains(null))return speeds;
        // check array lengths

        if(sizesLength == 0)return speeds;
        // Unequal lengths are cut to the shorter list so the indices stay paired.
        if (sizesLength != times.size()) {
            sizesLength = Math.min(sizesLength, times.size());
        }
        if (sizesLength == 0) {
            return speeds;
        }

        // A zero first time yields no first rate instead of dividing by zero.
        if (times.get(0) > 0) {
            speeds.add((float) samples.get(0) / times.get(0));
        }

        if (sizesLength == 1) {
            return speeds;
        }

        long diff;
        long prevTime = 0;
        long prevSize = 0;
        for (int i = 1; i < sizesLength; i++) {
            diff = times.get(i) - times.get(i-1);
            // Only a strictly increasing time moves the baseline; a repeated time reuses the
            // earlier baseline, so its rate covers a wider span.
            if (diff > 0) {
                prevTime = times.get(i-1);
                prevSize = samples.get(i-1);
            }
            float sample = (float) (samples.get(i) - prevSize) / (times.get(i) - prevTime);
            speeds.add(sample);
        }

        return speeds;
    }

    /**
     * Mean of the samples above zero: [10, -1, 30] gives 20. Returns -1 if no sample is positive.
     */
    static float positiveMean(List list) {
        double total = 0;
        long poscount = 0;
        for(Float value : (List<Float>) list) {
            if (value > 0) {
                total += value;
                poscount++;
            }
        }

        if (poscount == 0) {
           return -1;
        } else {
            return (float) total/(float) poscount;
        }
    }

    /**
     * Largest sample, negatives included; -1 for null or empty input.
     */
    static float maxValue(List list) {
        if (list == null || list.size() == 0) return -1;
        return (float) Collections.max(list);
    }

    /**
     * Negative samples are skipped here, unlike in maxValue; -1 when no other sample is left.
     */
    static float minValue(List list) {
        if (list == null || list.size() == 0) return -1;
        float minVal = Float.MAX_VALUE;
        for (Float value : (List<Float>)list) {
            if (value < 0) continue;
            if (value < minVal) {
                minVal = value;
            }
        }
        return minVal == Float.MAX_VALUE ? -1 : minVal;
    }

    /**
     * Average download rate from the latest cumulative size and time: 1000000 bytes over 2000
     * gives 4000. Returns -1 when no time was set.
     */
    private long downloadSpeed() {
        if ( downloadTime == 0) {
            return -1;
        }
        return Math.round((float)(downloadSize * 8L)/ downloadTime);
    }

    /**
     * The 10% trimmed mean of the interval rates, times 8. With the four rates traced in
     * speedSamples nothing is trimmed, giving (10+20+20+30)/4 * 8 = 160.
     */
    private long uploadSpeedTrimmed() {
        return Math.round(percentile(speedSamples(uploadSizes, uploadTimes), 10) * 8);
    }

    private long uploadBufferSpeedTrimmed() {
        return Math.round(percentile(speedSamples(uploadBufferSizes, uploadBufferTimes), 10) * 8);
    }

    /**
     * Returns "" if another thread changes the list while JSONArray copies it. The setters append
     * under the object lock, while getFieldValue reads without it.
     */
    private static String toJsonString(List list){
        try {
            return new JSONArray(list).toString();
        } catch (ConcurrentModificationException e) {
           return "";
        }
    }

    /**
     * Average upload rate from OS counters only; buffer counters give -1 here and are reported
     * through SP_UL_SPEED_BUFF.
     */
    private long uploadSpeed() {

        if (trafficSource == TrafficSource.OS_TRAFFIC && uploadTime != 0) {
            return Math.round((float)(uploadSize * 8L) / uploadTime);

        } else {
          return -1;
        }
    }


    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        return ScheduleManager.ScheduleEvent.EMPTY;
    }

    /**
     * Each constant name is used as a column name, so renaming one renames its column. The first
     * argument is kept as version, and getCreateTableSql passes these values to
     * SqliteHelper.buildAlterStatements together with a version range.
     */
    public enum SpeedResultField implements CallEventKey {
        SP_HTTP_LAT_0_NAME(3001000, String.class),
        SP_HTTP_LAT_0_URL(3001000, String.class),
        SP_HTTP_LAT_0_MEAN(3001000, Float.class),
        SP_HTTP_LAT_0_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_0_SUCC(3001000, Float.class),
        SP_HTTP_LAT_0_MAX(3001000, Integer.class),
        SP_HTTP_LAT_0_MIN(3001000, Integer.class),
        SP_HTTP_LAT_0_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_0_NR(3001000, Integer.class),
        SP_HTTP_LAT_0_IP(3001000, String.class),
        SP_HTTP_LAT_0_HOST(3001000, String.class),
        SP_HTTP_LAT_1_NAME(3001000, String.class),
        SP_HTTP_LAT_1_URL(3001000, String.class),
        SP_HTTP_LAT_1_MEAN(3001000, Float.class),
        SP_HTTP_LAT_1_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_1_SUCC(3001000, Float.class),
        SP_HTTP_LAT_1_MAX(3001000, Integer.class),
        SP_HTTP_LAT_1_MIN(3001000, Integer.class),
        SP_HTTP_LAT_1_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_1_NR(3001000, Integer.class),
        SP_HTTP_LAT_1_IP(3001000, String.class),
        SP_HTTP_LAT_1_HOST(3001000, String.class),
        SP_HTTP_LAT_2_NAME(3001000, String.class),
        SP_HTTP_LAT_2_URL(3001000, String.class),
        SP_HTTP_LAT_2_MEAN(3001000, Float.class),
        SP_HTTP_LAT_2_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_2_SUCC(3001000, Float.class),
        SP_HTTP_LAT_2_MAX(3001000, Integer.class),
        SP_HTTP_LAT_2_MIN(3001000, Integer.class),
        SP_HTTP_LAT_2_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_2_NR(3001000, Integer.class),
        SP_HTTP_LAT_2_IP(3001000, String.class),
        SP_HTTP_LAT_2_HOST(3001000, String.class),
        SP_HTTP_LAT_3_NAME(3001000, String.class),
        SP_HTTP_LAT_3_URL(3001000, String.class),
        SP_HTTP_LAT_3_MEAN(3001000, Float.class),
        SP_HTTP_LAT_3_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_3_SUCC(3001000, Float.class),
        SP_HTTP_LAT_3_MAX(3001000, Integer.class),
        SP_HTTP_LAT_3_MIN(3001000, Integer.class),
        SP_HTTP_LAT_3_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_3_NR(3001000, Integer.class),
        SP_HTTP_LAT_3_IP(3001000, String.class),
        SP_HTTP_LAT_3_HOST(3001000, String.class),
        SP_HTTP_LAT_4_NAME(3001000, String.class),
        SP_HTTP_LAT_4_URL(3001000, String.class),
        SP_HTTP_LAT_4_MEAN(3001000, Float.class),
        SP_HTTP_LAT_4_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_4_SUCC(3001000, Float.class),
        SP_HTTP_LAT_4_MAX(3001000, Integer.class),
        SP_HTTP_LAT_4_MIN(3001000, Integer.class),
        SP_HTTP_LAT_4_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_4_NR(3001000, Integer.class),
        SP_HTTP_LAT_4_IP(3001000, String.class),
        SP_HTTP_LAT_4_HOST(3001000, String.class),
        SP_LAT_UNRELIABLE(3002000, Integer.class),
        SP_DL_TTS(3002000, Integer.class),
        SP_DL_SPEED(3000000, Double.class),
        SP_DL_SPEED_TRIMMED(3000000, Double.class),
        SP_DL_SIZE(3000000, Integer.class),
        SP_DL_TIME(3000000, Integer.class),
        SP_DL_FILESIZES(3001000, JSONArray.class),
        SP_DL_TIMES(3001000, JSONArray.class),
        SP_DL_THREADS(3000000, String.class),
        SP_DL_IP(3000000, String.class),
        SP_DL_HOST(3000000, String.class),
        SP_CDN(3000000, String.class),
        SP_DL_UNRELIABLE(3002000, Integer.class),
        SP_UL_TTS(3002000, Integer.class),
        SP_UL_SPEED(3000000, Double.class),
        SP_UL_SPEED_TRIMMED(3000000, Double.class),
        SP_UL_SPEED_BUFF(3018000, Double.class),
        SP_UL_SPEED_TRIMMED_BUFF(3018000, Double.class),
        SP_UL_SIZE(3000000, Integer.class),
        SP_UL_TIME(3000000, Integer.class),
        SP_UL_FILESIZES(3001000, JSONArray.class),
        SP_UL_TIMES(3001000, JSONArray.class),
        SP_UL_THREADS(3000000, String.class),
        SP_UL_IP(3000000, String.class),
        SP_UL_HOST(3000000, String.class),
        SP_UL_CDN(3010000, String.class),
        SP_UL_UNRELIABLE(3002000, Integer.class),
        SP_UL_MONITOR_TYPE(3017000, Integer.class);

        /**
         * The declared column type; the FULL, FILESIZES and TIMES columns are declared JSONArray
         * but receive JSON text from getFieldValue.
         */
        final Class valueClass;
        final int version;

        SpeedResultField(int schemaVersion, Class valueClass) {
            this.valueClass = valueClass;
            version = schemaVersion;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return valueClass;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }

    /**
     * Writes one entry per constant, keyed by its name. Null results from getFieldValue are passed
     * on to SqliteHelper.putValue unchanged.
     */
    @Override
    public final ContentValues toContentValues(ContentValues values) {
            for (CallEventKey key : SpeedResultField.values()) {
                SqliteHelper.putValue(values, key.getName(), getFieldValue(key));
            }

        return values;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues values, MeasurementRegistry.ConfigSuffix suffix) {
        for (CallEventKey key : SpeedResultField.values()) {
            // The same columns as toContentValues, with suffix.suffix appended to each key.
            SqliteHelper.putValue(values, key.getName() + suffix.suffix, getFieldValue(key));
        }
        return values;

    }

    /**
     * Selects which counter recordPeak raises.
     */
    enum MetricType { LATENCY, DOWNLOAD, UPLOAD }

    /**
     * Records a new peak value for the given metric type if it is larger than the current one.
     */
    final void recordPeak(int value, MetricType metric) {
        switch (metric){
            case LATENCY:
                latencyUnreliable = Math.max(latencyUnreliable, value);
                break;
            case DOWNLOAD:
                downloadUnreliable = Math.max(downloadUnreliable, value);
                break;
            case UPLOAD:
                uploadUnreliable = Math.max(uploadUnreliable, value);
        }
    }

    /**
     * Stores the latest cumulative byte count and appends it to the history. Call it in step with
     * setDownloadTime so the two lists stay paired.
     */
    public final synchronized void setDownloadSize(long byteCount) {
        downloadSize = byteCount;
        downloadSizes.add(byteCount);
    }

    /**
     * The same trimmed-rate calculation as the upload variants, over the download history.
     */
    public long trimmedDownloadSpeed() {
        return Math.round(percentile(speedSamples(downloadSizes, downloadTimes), 10) * 8);
    }

    public final synchronized void setDownloadTime(long milliseconds) {
        downloadDirty = false;
        downloadTime = milliseconds;
        downloadTimes.add(milliseconds);
    }

    /**
     * Progress estimate for the active source. It returns -1 while the time is 50 or less, the
     * trimmed rate once there are ten samples, -1 with three samples or fewer, and otherwise the
     * plain rate. For example, 100000 bytes over 800 with five samples gives 800000/800 = 1000.
     */
    public final long uploadSpeedEstimate() {
        if (trafficSource == TrafficSource.OS_TRAFFIC) {
            if (uploadTime <= 50) return -1;
            if (uploadSizes.size() >= 10) return uploadSpeedTrimmed();
            if (uploadSizes.size() <= 3) return -1;
            // Long division truncates here, unlike the rounded speeds in getFieldValue.
            return (uploadSize * 8)/ uploadTime;
        } else {
            if (uploadBufferTime <= 50) return -1;
            if (uploadBufferSizes.size() >= 10) return uploadBufferSpeedTrimmed();
            if (uploadBufferSizes.size() <= 3) return -1;
            return (uploadBufferSize * 8)/ uploadBufferTime;
        }
    }



    /**
     * speedSamples pairs upload times and sizes by index, so callers must append them in step.
     */
    public final synchronized void setUploadTime(long milliseconds) {
        uploadTime = milliseconds;
        uploadTimes.add(milliseconds);
        uploadDirty = false;
    }

    public final synchronized void setUploadSize(long byteCount) {
        uploadSize = byteCount;
        uploadSizes.add(byteCount);
    }

    /**
     * Buffer counterpart of setUploadTime; it clears the same uploadDirty flag.
     */
    public final synchronized void setUploadBufferTime(long milliseconds) {
        uploadBufferTime = milliseconds;
        uploadBufferTimes.add(milliseconds);
        uploadDirty = false;
    }

    public final synchronized void setUploadBufferSize(long byteCount) {
        uploadBufferSize = byteCount;
        uploadBufferSizes.add(byteCount);
    }

    /**
     * The speeds shown are recomputed on each call, so -1 appears while no time is set or, for
     * upload, when the buffer source is active.
     */
    @Override
    public String toString() {
        return "SpeedMeasurementResult{" +
                ", mNetworkConnectionType=" + networkConnectionType +
                ", mNetworkType=" + networkType +
                "mDownloadIp='" + downloadIp + '\'' +
                ", mDownloadCdnName='" + downloadCdn + '\'' +
                ", mDownloadSpeed='" + downloadSpeed() + '\'' +
                ", mUploadIp='" + uploadIp + '\'' +
                ", mUploadCdnName='" + uploadCdn + '\'' +
                ", mUploadSpeed='" + uploadSpeed() + '\'' +
                '}';
    }
}
