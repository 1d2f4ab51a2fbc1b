/*
 * Runs the periodic uploads. sendIfDue decides whether the standard pass is due, using timestamps
 * held in static fields of UploadPolicy, and then separately asks DailyJobScheduler whether the
 * daily report is due. The standard pass, sendQueued, uploads each collectable measurement type in
 * turn through Uploader, with priority types first. The daily pass builds a JSON report with
 * ReportWriter on a new thread, signs and posts it, and stores the outcome as a SendingDatabase
 * record.
 */
package com.raltatia.datacollection.reporting;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.auth.ApiClient;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.BaseMeasurement;
import com.raltatia.datacollection.measurements.base.ValueSource;
import com.raltatia.datacollection.settings.CommonUtils;
import com.raltatia.datacollection.settings.ThreadUtils;
import com.raltatia.datacollection.settings.UrlUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ReportScheduler {

    /**
     * Queue and flag shared by sendQueued, kept across calls.
     */
    static class SendState {
        /** Measurements to upload first. */
        static final MeasurementRegistry.MeasurementType[] priorityMeasurements = {
                MeasurementRegistry.MeasurementType.CORE_X_WIFISCAN
        };

        /** Remaining measurements to upload. */
        static List<MeasurementRegistry.MeasurementType> queue = null;

        /**
         * True while sendQueued walks the queue; sendIfDue starts no standard pass while it is
         * set.
         */
        static volatile boolean sending = false;

        /**
         * Uploads one type in STANDARD mode. A runtime error ends only this type, and the caller
         * goes on to the next.
         */
        static void sendMeasurement(MeasurementRegistry.MeasurementType type) {
            BaseMeasurement measurement = (BaseMeasurement) type.createMeasurement();
            try {
                Uploader.getInstance(ApiClient.getInstance()).upload(type, measurement, (ValueSource) measurement.getValueSource(), Uploader.UploadMode.STANDARD);

            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * Runs one call at a time, so two callers cannot both find the window open and send.
     */
    public static synchronized void sendIfDue() {
        UploadPolicy policy = UploadPolicy.getInstance();
        boolean canSend = false;
        if (!CommonUtils.isNetworkUnavailable()) {
            // Loaded from the database only while the cached value is 0.
            if (UploadPolicy.lastCheckTime == 0) {
                UploadPolicy.lastCheckTime = SendingDatabase.getInstance().getLastSentTime(Uploader.UploadMode.STANDARD);
            }
            // Check at most once an hour after the last sent time.
            if (System.currentTimeMillis() >= UploadPolicy.lastCheckTime + 3600000) {
                if (UploadPolicy.lastSendTime == 0) {
                    UploadPolicy.lastSendTime = SendingDatabase.getInstance().getLastPartialSuccessTime(Uploader.UploadMode.STANDARD);
                }
                // With no partial success on record, counts from the install time; unlike the
                // daily check, no two days are subtracted. A time in the future is reset to now
                // here and in the database.
                if (UploadPolicy.lastSendTime == 0) {
                    UploadPolicy.lastSendTime = CommonUtils.getFirstInstallTime(App.context);
                } else if (UploadPolicy.lastSendTime > System.currentTimeMillis()) {
                    SendingDatabase.getInstance().updateSentTime(Uploader.UploadMode.STANDARD);
                    UploadPolicy.lastSendTime = System.currentTimeMillis();
                }
                // Same call as the daily check, but with fixed durations of 12 h and 72 h in place
                // of the day-boundary values.
                canSend = policy.isWindowOpen(UploadPolicy.lastSendTime, 43200000, 259200000);
                if (canSend) {
                    // Holds now for 10 s. The timer then sets the field to 0 so the next call
                    // reloads it from the database, and cancel stops the timer thread after its
                    // one task.
                    UploadPolicy.lastSendTime = System.currentTimeMillis();
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            UploadPolicy.lastSendTime = 0;
                            timer.cancel();
                        }
                    }, 10000);
                }
            }
        }

        // Runs on this thread inside the lock, so the daily check below starts only after
        // sendQueued returns.
        if (canSend && !SendState.sending) {
            sendQueued();
        }

        // Checked on every call, whether or not the standard pass ran.
        if (DailyJobScheduler.sendDailyIfDue()) {
            final DailyReportCredentials daily = new DailyReportCredentials(ApiClient.getInstance());
            final SendingDatabase.SendingRecord record = new SendingDatabase.SendingRecord();
            record.schedule = Uploader.UploadMode.DAILY;
            // The post runs on a new thread, and sendIfDue returns without waiting for it.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject report = ReportWriter.buildReport();
                    // UTF-8 is a required charset on every Java platform, so the empty default is
                    // not expected to remain.
                    byte[] reportBody = new byte[0];
                    try {
                        reportBody = report.toString().getBytes("utf-8");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                    UploadPolicy.getInstance();
                    Request.Builder reportRequest = new Request.Builder()
                            .url(UploadPolicy.buildUrl(MeasurementRegistry.MeasurementType.DAILY))
                            .addHeader("Accept", "*/*")
                            .addHeader("X-CLIENT-ID", daily.credentials.getClientId())
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reportBody));
                    // reportBody goes into both the body and signRequest, so it must not change
                    // after this line.
                    UrlUtils.signRequest(reportBody, reportRequest, daily.credentials.getHmac());
                    // Size of the uncompressed JSON body as sent.
                    record.bytes = reportBody.length;
                    long now = System.currentTimeMillis();
                    Response response = null;
                    ThreadUtils.checkNotMainThread();
                    Thread.currentThread();
                    // On IOException response stays null, and the record gets
                    // addDefaultResponseCode instead of a real status.
                    try {
                        response = App.getHttpClient()
                                .newCall(reportRequest.build())
                                .execute();
                    } catch (IOException ignored) {
                    }
                    if (response != null) {
                        record.addResponseCode(response.code());
                        // Closing releases the connection; the body is not read.
                        response.close();
                    } else {
                        record.addDefaultResponseCode();
                    }
                    ThreadUtils.checkNotMainThread();
                    Thread.currentThread();

                    // The duration covers only the HTTP call, timed from just before it. rowCount
                    // is 1 because the body holds one report.
                    record.durationMillis = System.currentTimeMillis() - now;
                    record.timestamp = System.currentTimeMillis();
                    record.rowCount = 1;
                    record.save();
                }
            });
            t.start();
        }
    }

    private static void sendQueued() {
        new SendState();
        SendState.sending = true;
        // Built once and kept: each type except EMPTY and DAILY whose result class extends
        // BaseMeasurement, in enum order.
        if (SendState.queue == null) {
            SendState.queue = new ArrayList<>();
            for (MeasurementRegistry.MeasurementType type : MeasurementRegistry.MeasurementType.values()) {
                if (type != MeasurementRegistry.MeasurementType.EMPTY && type !=
                        MeasurementRegistry.MeasurementType.DAILY && BaseMeasurement.class
                        .isAssignableFrom(type.resultClass)) {
                    SendState.queue.add(type);
                }
            }
        }

        // Priority types are removed from the shared queue and sent first. After the first pass
        // the queue no longer holds them, so remove does nothing, yet they are still sent first on
        // every pass.
        for (MeasurementRegistry.MeasurementType type : SendState.priorityMeasurements) {
            SendState.queue.remove(type);
            SendState.sendMeasurement(type);
        }
        // The remaining types go in enum order.
        for (MeasurementRegistry.MeasurementType type : SendState.queue) {
            SendState.sendMeasurement(type);
        }
        SendState.sending = false;
    }
}
