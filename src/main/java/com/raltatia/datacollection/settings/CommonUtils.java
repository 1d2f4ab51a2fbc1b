/*
 * Static helpers grouped for the data collector: weighted random choice, traffic arithmetic and
 * formatting, HMAC signing, package-info lookups, process and device checks, URL decoding, and
 * small file and thread utilities. Most methods stand alone and turn failures into a fallback
 * return value (false, -1, 0 or the input unchanged) instead of throwing. Shared state is limited
 * to two things. App.context is assigned by initContextFromService and setApplicationContext and
 * read by other classes such as ReceiverRegistrar. The static unsupportedModels list is filled
 * once when the class loads and is read by isBlockedDevice.
 */
package com.raltatia.datacollection.settings;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Base64;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.raltatia.datacollection.App;
import com.raltatia.datacollection.CrashCatcher;
import com.raltatia.datacollection.CrashReporterProvider;
import com.raltatia.datacollection.auth.ApiClient;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.info.NetworkStateTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public class CommonUtils {

    /**
     * Model names matched exactly by isBlockedDevice, which upper-cases Build.MODEL before the
     * lookup, so the entries must stay upper case.
     */
    private static List<String> unsupportedModels = new ArrayList();

    static {
        unsupportedModels.add("Z982");
        unsupportedModels.add("N9560");
        unsupportedModels.add("N9137");
        unsupportedModels.add("ZTE BLADE A330");
    }

    /**
     * Take an array of numbers, defined as weights on top of each other, try to pick one of them randomly.
     * Example: <code>probabilities = {25, 50, 25}</code> if we run this method a lot of times, we should be getting
     * index 0 = %25, index 1 = %50, index 2 = %25 of the time.
     *
     * @param probabilities a sum-100 values showing the probability of picking <i>that</i> index
     * @return the picked index, or -1 if none was picked
     */
    public static int pickWeightedIndex(int[] probabilities) {
        // nextInt(100) + 1 yields 1..100, so each weight w owns a band of exactly w values; with
        // {25, 50, 25} and a draw of 60, index 0 covers 1..25 and fails, prev becomes 25, and
        // index 1 covers 26..75 and is returned.
        int random = new Random().nextInt(100) + 1;
        int prev = 0;
        for (int i = 0; i < probabilities.length; i++) {
            if (random > prev && random <= probabilities[i] + prev) {
                return i;
            }
            prev += probabilities[i];
        }

        // Reached when the draw lies above the running total of all weights, e.g. {30, 30} with a
        // draw of 80, or when the array is empty.
        return -1;
    }

    /**
     * Return e - s
     */
    public static TrafficBytes diffTraffic(TrafficBytes s, TrafficBytes e) {
        // Counters are subtracted field by field, so passing the later snapshot as s gives
        // negative values.
        long download = e.download - s.download;
        long upload = e.upload - s.upload;
        return new TrafficBytes(download, upload);
    }

    static String formatTrafficMb(TrafficBytes traffic) {
        // Dividing by 1024 * 1024 turns bytes into megabytes with two decimals, so 1572864
        // download bytes print as 1.50 MB; Locale.US keeps the decimal point a dot whatever the
        // device locale.
        return String.format(Locale.US, "[DOWNLOAD] %.02f MB - [UPLOAD] %.02f MB", (traffic.download / (double) (1024 * 1024)), (traffic.upload / (double) (1024 * 1024)));
    }

    /**
     * Calculate an HMAC SHA 256 hash using the given secret for the given body.
     *
     * @param body   plaintext body to hash
     * @param secret secret to hash with
     * @return the base 64 hmac-sha256 string, all trimmed
     */
    public static String hmacSha256Base64(String body, String secret) {
        // Starts as an empty array so the Base64 step still has a buffer if Mac lookup or init
        // throws; those exceptions are swallowed, so callers get no error signal.
        byte[] buf = new byte[0];
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and body bytes both come from String.getBytes() with the platform default
            // charset, so non-ASCII input must use the same charset on the verifying side to
            // match.
            mac.init(new SecretKeySpec(secret.getBytes(), "HmacSHA256"));
            buf = mac.doFinal(body.getBytes());
        } catch (NoSuchAlgorithmException | InvalidKeyException ignored) {
        }

        // Base64.DEFAULT appends a newline, which trim removes; a 32-byte HMAC encodes to 44
        // characters, under the 76-character line width, so no inner line break appears.
        return new String(Base64.encode(buf, Base64.DEFAULT)).trim();
    }

    /**
     * Convert the given traffic record to a JSON representation
     */
    public static JSONArray toJson(TimedTraffic t) {
        // Positional array in the order download, upload, timestamp; readers depend on this order.
        JSONArray array = new JSONArray();
        array.put(t.traffic.download);
        array.put(t.traffic.upload);
        array.put(t.timestamp);
        return array;
    }

    public static void sleepQuietly(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // Restores the interrupt flag the exception cleared, so loops that poll isInterrupted,
            // such as MonitorTask.run and NetworkChangeDetector's thread, still see the stop
            // request and exit.
            Thread.currentThread().interrupt();
        }
    }

    public static void initContextFromService(Service service) {
        // Stores the application context rather than the service, so the static field does not
        // keep the service object alive.
        App.context = service.getApplicationContext();
    }

    public static boolean isOreoConfigEnabled() {
        // The && short-circuits, so on releases before Oreo the ConfigManager configuration is not
        // read at all.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ConfigManager.getInstance().configurationSet.isOreoEnabled();
    }

    public static boolean isInNdcProcess(Context context) {
        int currentPid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos;
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list both become an empty list, which skips
        // the loop and returns false.
        if (activityManager == null) {
            runningAppProcessInfos = new ArrayList<>();
        } else {
            runningAppProcessInfos = activityManager.getRunningAppProcesses();
            if (runningAppProcessInfos == null) {
                runningAppProcessInfos = new ArrayList<>();
            }
        }
        for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfos) {
            // Only the entry whose pid equals this process's pid decides the result; its process
            // name must contain the marker substring.
            if (runningAppProcessInfo.pid == currentPid) {
                return runningAppProcessInfo.processName != null && (runningAppProcessInfo.processName)
                        .contains("ndc_background");
            }
        }
        return false;
    }

    /**
     * Writes the given content to a private file of the application.
     *
     * @return true if the content was written
     */
    public static boolean writeStringToFile(Context context, String filename, String content) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name instead of appending to it.
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(content.getBytes());
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        } finally {
            // Runs on both the success and failure paths, so the stream is closed even after a
            // failed write.
            StreamUtils.closeQuietly(out);
        }
    }

    public static boolean isHttpsUrl(String url) {
        return url.startsWith("https://");
    }

    /**
     * Check whether the given thread is interrupted or not. This method is
     * safe when passed a null Thread ref
     */
    public static boolean isNullOrInterrupted(Thread r) {
        return r == null || r.isInterrupted();
    }

    /**
     * Convert a byte array to a hex string.
     */
    static char[] toHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        // Two characters per byte; for 0xAF, v is 175, v >>> 4 is 10 giving 'A' and v & 0x0F is 15
        // giving 'F'.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF undoes sign extension, so negative bytes map to 128..255 instead
            // of negative indexes.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return hexChars;
    }

    public static long getFirstInstallTime(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }
        // 0 tells the caller the package info could not be read.
        return 0;
    }

    public static void placeholder() {
    }

    /**
     * Attempts to decode a URL multiple times. Will not throw any exceptions,
     * so if it fails it will just return the most recently attempted decoding.
     */
    public static String decodeUrlThrice(String encodedString, String enc) {
        // Each pass strips one level of percent-encoding: "%2520" becomes "%20", then a space, and
        // the third pass leaves the space as it is.
        for (int i = 0; i < 3; i++) {
            encodedString = urlDecode(encodedString, enc);
        }
        return encodedString;
    }

    private static String urlDecode(String encodedString, String enc) {
        try {
            return URLDecoder.decode(encodedString, enc);
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset name is caught; that pass then returns its input
            // unchanged.
            return encodedString;
        }
    }

    public static void initCrashCatcher() {
        new StringBuilder("[initialiseCrashCatcher] called in process: ")
                .append(Process.myPid());

        // Returning early keeps CrashCatcher from being initialised twice when several entry
        // points call this.
        if (CrashCatcher.isInitialised()) {
            return;
        }

        // ApiClient's instance is obtained before CrashCatcher.initialise runs.
        ApiClient.getInstance();
        CrashCatcher.initialise(CrashReporterProvider.getInstance());
    }

    public static void createFileIfMissing(String path) {
        File file = new File(path);
        if (!file.exists()) {
            new StringBuilder("createFileIfDoesNotExist() called with: path = [").append(path).append("] - Does not exist, trying to create a new file");
            try {
                // The boolean result and any IOException are ignored, and parent directories are
                // not created, so callers cannot tell from this call whether the file now exists.
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    public static int getTargetSdkVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }
        // -1 tells the caller the package info could not be read.
        return -1;
    }

    public static boolean isBlockedDevice() {
        // Build.MODEL can be null, so it is replaced before upper-casing to avoid a
        // NullPointerException.
        String model = Build.MODEL != null ? Build.MODEL.toUpperCase() : "";
        // Blocked only when the release string is exactly "7.1.1" and the upper-cased model is
        // listed or starts with the fixed prefix; any other release, "7.1.2" included, never
        // matches.
        return Build.VERSION.RELEASE.equals("7.1.1") && (unsupportedModels.contains(model) || model.startsWith("TECNO"));
    }

    public static boolean initThirdPartySdk(final Context context) {
        try {
            com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
            // Building a player succeeds only when the ExoPlayer classes are present and usable at
            // runtime; the instance itself is not kept.
            ExoPlayerFactory.newSimpleInstance(context, new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory));
            return true;
        } catch (NoClassDefFoundError | Exception ignored) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            String packageName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }
        // -1 tells the caller the version code could not be read.
        return -1;
    }

    public static boolean isNetworkUnavailable() {
        int networkType = NetworkStateTracker.getInstance().getNetworkType();
        // Both -1 and 0 from NetworkStateTracker count as no network; any other value counts as
        // available.
        return networkType == -1 || networkType == 0;
    }

    public static void setApplicationContext(Context context) {
        // An Application is stored as given; any other context is swapped for its application
        // context so an activity is not held in the static field.
        App.context = context instanceof Application ?
                context : context.getApplicationContext();
    }
}
