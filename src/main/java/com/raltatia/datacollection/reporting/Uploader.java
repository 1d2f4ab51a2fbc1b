/*
 * Sends the rows of one table to the server in batches and logs each attempt through
 * SendingDatabase. upload first checks the network, then takes a lock shared by every uploader.
 * Inside the lock it trims the table and runs up to ten passes, stopping early on an empty table,
 * on a short remainder after the first pass, or after two failures in a row. Each pass reads a
 * cursor from the RowSource, may export it to CSV, records its id and time range, then gzips,
 * signs and posts it. On success the pass marks the range uploaded, and in every case it saves a
 * SendingRecord.
 */
package com.raltatia.datacollection.reporting;

import android.Manifest;
import android.database.Cursor;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.auth.ClientCredentials;
import com.raltatia.datacollection.settings.CommonUtils;
import com.raltatia.datacollection.settings.CsvExporter;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.ThreadUtils;
import com.raltatia.datacollection.settings.UrlUtils;
import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.device.TimeValues;
import com.raltatia.datacollection.measurements.store.AsyncTarget;
import com.raltatia.datacollection.measurements.store.RowSource;
import com.raltatia.datacollection.measurements.store.UploadTarget;
import com.raltatia.datacollection.permissions.PermissionManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Uploader {

    private static final Object lock = new Object();
    private int failureCount = 0;
    private ClientCredentials credentials;

    /**
     * Each call returns an uploader of its own, so its uploads sign with the client id and key of
     * this caller.
     */
    public static Uploader getInstance(ClientCredentials credentials) {
        Uploader instance = new Uploader();
        instance.credentials = credentials;
        return instance;
    }

    private static class UploaderHolder {
        private static final Uploader INSTANCE = new Uploader();
    }

    /**
     * Each value's name() is stored in the sending table's SCHEDULE column and used by its
     * queries, so renaming a constant separates it from the rows already stored.
     */
    public enum UploadMode {
        IMMEDIATE, STANDARD, DAILY, TEST
    }

    public final void upload(MeasurementType type, RowSource target, UploadTarget uploadTarget, UploadMode schedule) {

        String tableName = target.getTableName();

        // Returns before taking the lock, so no attempt is logged.
        if (CommonUtils.isNetworkUnavailable()) {
            return;
        }
        // Only one upload run happens at a time across all tables, because every uploader holds
        // the one static lock. failureCount is reset here at the start of each run.
        synchronized (lock) {
            SqliteHelper.trimTableDefault(uploadTarget, tableName);
            failureCount = 0;
            // A success resets failureCount, so only consecutive failures stop the run. For
            // example, fail, success, fail keeps going, while fail, fail stops after the second
            // pass.
            for (int i = 0; i < 10 && failureCount < 2; i++) {
                SendingDatabase.SendingRecord record = new SendingDatabase.SendingRecord();
                record.timestamp = System.currentTimeMillis();

                record.tableName = tableName;
                record.schedule = schedule;

                Response response = null;
                // A new cursor is requested on each pass, after markUploaded of the previous pass.
                final Cursor cursor = target.getCursor();
                cursor.moveToFirst();
                int rowCount = cursor.getCount();

                if (rowCount == 0) {
                    cursor.close();
                    break;
                }

                // After the first pass, fewer than 10 rows remaining ends the run and leaves them
                // for a later one. The first pass sends any nonzero count.
                if (i > 0 && rowCount < 10) {
                    new StringBuilder("Rows already uploaded this table. Only ").append(rowCount).append(" rows left");
                    cursor.close();
                    break;
                }

                // Only CORE and CORE_X_SPEED are exported, and only with the storage permission
                // and ready storage. An export IOException is ignored so the upload still
                // proceeds.
                boolean exportsCsv = type == MeasurementType.CORE || type == MeasurementType.CORE_X_SPEED;
                boolean canWriteToStorage = exportsCsv
                        && PermissionManager.getInstance().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && App.isStorageReady();

                if (canWriteToStorage) {
                    CsvExporter exporter = new CsvExporter(App.context, tableName);
                    try {
                        exporter.exportCursor(cursor);
                    } catch (IOException ignore) {}
                }
                boolean isAsync = uploadTarget instanceof AsyncTarget;

                // Element 0 is taken as the maximum and element 1 as the minimum.
                long[] maxAndMin = ReportWriter.getFirstAndLast(cursor, "_id");
                long max = maxAndMin[0];
                long min = maxAndMin[1];
                record.maxId = max;
                record.minId = min;
                String timeName = TimeValues.TimeField.TIME.name();
                // Async targets keep their time under the TIME name plus the START suffix.
                if (isAsync) {
                    timeName = timeName.concat(ConfigSuffix.START.suffix);
                }
                long[] maxAndMinTime = ReportWriter.getFirstAndLast(cursor, timeName);
                long maxTime = maxAndMinTime[0];
                long minTime = maxAndMinTime[1];
                record.maxTime = maxTime;
                record.minTime = minTime;

                try {
                    // The HTTP call below blocks, so it must run off the main thread.
                    ThreadUtils.checkNotMainThread();

                    byte[] report = ReportWriter.compressReport(cursor);

                    String url = UploadPolicy.buildUrl(type);

                    Request.Builder requestBuilder = new Request.Builder()
                            .url(url)
                            .header("Content-Encoding", "gzip")
                            .header("Accept", "*/*")
                            .addHeader("X-CLIENT-ID", credentials.getClientId())
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), report));

                    // The signature covers the gzipped body bytes and uses the caller's HMAC key.
                    UrlUtils.signRequest(report, requestBuilder, credentials.getHmac());
                    Request request = requestBuilder.build();

                    // Records bytes count
                    record.bytes = report.length;

                    long beforeUpload = System.currentTimeMillis();
                    response = App.getHttpClient().newCall(request).execute();

                    long duration = System.currentTimeMillis() - beforeUpload;
                    record.rowsArray.add(rowCount);
                    record.addResponseCode(response.code());
                    new StringBuilder("response.code(): ").append(response.code());
                    // Any non-2xx response counts as a failure. On success, the id range is
                    // narrowed to int before it is marked uploaded.
                    if (response.isSuccessful() && uploadTarget != null && target != null) {
                        target.markUploaded((int) record.minId, (int) record.maxId);
                        failureCount = 0;
                    } else {
                        failureCount++;
                    }
                    // These are set only when a response arrives. After an IOException they stay
                    // 0, and the recorded code is 0, which never counts as a success.
                    record.durationMillis = duration;
                    record.rowCount = rowCount;
                } catch (IOException e) {
                    failureCount++;
                    record.addDefaultResponseCode();
                } finally {
                    ThreadUtils.checkNotMainThread();
                    // Saves the record for every pass that entered the try, whether it succeeded
                    // or failed, and then closes the cursor and response.
                    record.save();
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }
    }

}
