/*
 * Performs one upload connection. It waits on the owner's start barrier so all workers and the
 * monitor begin together, opens the endpoint connection, sets chunked mode, writes any payload,
 * runs the owner's write loop and then reads the response. The starting buffer is 1 MB when OS
 * traffic is counted and 1 KB otherwise, and writeLoop may grow the latter. Any of the caught
 * failures ends the worker quietly, and the finally block disconnects and closes the stream.
 */
package com.raltatia.datacollection.measurements.upload;

import com.raltatia.datacollection.measurements.speedtest.Measurable;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.settings.StreamUtils;
import com.raltatia.datacollection.settings.ThreadUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.BrokenBarrierException;

class UploadWorker implements Runnable {
    final UploadMeasurement owner;
    final Measurable measurable;
    final SpeedMeasurementResult result;

    UploadWorker(UploadMeasurement uploadMeasurement, Measurable measurable, SpeedMeasurementResult speedMeasurementResult) {
        this.owner = uploadMeasurement;
        this.measurable = measurable;
        this.result = speedMeasurementResult;
    }

    @Override
    public void run() {
        int bufferSize;
        HttpURLConnection httpURLConnection = null;
        DataOutputStream outputStream = null;
        try {
            ThreadUtils.checkNotMainThread();
            owner.startBarrier.await();
            httpURLConnection = this.measurable.openConnection();
            if (owner.usesOsTraffic()) {
                bufferSize = 1048576;
            } else {
                bufferSize = 1024;
            }

            // Must come before openStream, because HttpURLConnection rejects a streaming mode once
            // the connection is open.
            UploadMeasurement.setChunkSize(this.measurable, httpURLConnection, bufferSize);

            owner.onConnectionOpened();
            outputStream = UploadMeasurement.openStream(httpURLConnection);
            UploadMeasurement.writePayload(this.measurable, outputStream);
            owner.writeLoop(outputStream, bufferSize, this.result);
            UploadMeasurement.readResponse(this.measurable, httpURLConnection);

        } catch (NullPointerException | InterruptedException | BrokenBarrierException | IOException e) {
        } finally {
            ThreadUtils.checkNotMainThread();
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            StreamUtils.closeQuietly(outputStream);
        }
    }
}
