/*
 * Runs an upload speed test. startUpload builds a start barrier sized by getThreadCount, starts
 * one UploadWorker thread per worker and, when OS traffic is counted, a monitor thread, then
 * starts a host lookup for the endpoint. Each worker waits on the barrier, opens its connection
 * and calls writeLoop, which writes random bytes until the test is stopped, the thread is
 * interrupted or the upload limit is hit. In buffer mode writeLoop publishes progress; in OS mode
 * monitorLoop samples system counters and does so instead. Whichever path first sees data stops
 * the start timeout and starts the test timer, once per run.
 */
package com.raltatia.datacollection.measurements.upload;

import android.os.SystemClock;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.speedtest.MeasurementBase;
import com.raltatia.datacollection.measurements.speedtest.Measurable;
import com.raltatia.datacollection.measurements.speedtest.PayloadMeasurable;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.settings.CommonUtils;
import com.raltatia.datacollection.settings.ConnectionUtils;
import com.raltatia.datacollection.settings.StreamUtils;
import com.raltatia.datacollection.settings.TrafficBytes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class UploadMeasurement extends MeasurementBase {

	/**
	 * Picks the endpoint for each run from the config and the current network type.
	 */
	private EndpointProvider endpointProvider;

	public UploadMeasurement(long duration, int threadCount, ConfigManager configManager, EndpointProvider provider) {
		super(duration, threadCount, configManager);
		endpointProvider = provider;
		// writeLoop tests this limit through hasReachedLimit after every write.
		this.testLimit = getTestLimit(MeasurementBase.TestType.UPLOAD);
	}

	/**
	 * The SDK's upload test: two connections to the configured upload server, 10 s from the
	 * first bytes sent.
	 */
	UploadMeasurement() {
		this(10000L, 2, ConfigManager.getInstance(), ServerEndpoint.PROVIDER);
	}
	/**
	 * Allocates a fresh array on each call, so writeLoop calls it only at the start and when the
	 * buffer size changes.
	 */
	private static byte[] randomBytes(int size) {
		byte[] bytes = new byte[size];
		random.nextBytes(bytes);
		return bytes;
	}

	static DataOutputStream openStream(HttpURLConnection httpURLConnection) throws IOException {
		return new DataOutputStream(
				httpURLConnection.getOutputStream());
	}

	/**
	 * Only PayloadMeasurable endpoints get a payload, written ahead of the random data using the
	 * platform default charset.
	 */
	static void writePayload(Measurable measurable, DataOutputStream dataOutputStream) throws IOException {
		if (measurable instanceof PayloadMeasurable) {
            dataOutputStream.write(((PayloadMeasurable) measurable).getPayload().getBytes());
		}
	}

	/**
	 * Reads the server's response body after the upload has finished.
	 */
	static void readResponse(Measurable measurable, HttpURLConnection httpURLConnection) {
		// Only ResponseMeasurable endpoints are read. For any code other than 200 the error stream
		// is read instead of the input stream, and read failures are ignored so the worker still
		// reaches its cleanup.
		if (measurable instanceof ResponseMeasurable) {
			BufferedReader bufferedReader = null;
			try {
				int responseCode = httpURLConnection.getResponseCode();
				BufferedInputStream bufferedInputStream = responseCode != HttpURLConnection.HTTP_OK ? new BufferedInputStream(
						httpURLConnection.getErrorStream()) : new BufferedInputStream(
						httpURLConnection.getInputStream());
				bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
				StringBuilder responseBody = new StringBuilder();
				while (true) {
					String readLine = bufferedReader.readLine();
					if (readLine == null) {
						break;
					}
					responseBody.append(readLine).append("\n");
				}
			} catch (IOException ignored) {
			} finally {
				StreamUtils.closeQuietly(bufferedReader);
			}
		}
	}

	/**
	 * Chunked mode is set only for ResponseMeasurable endpoints, using the worker's starting
	 * buffer size of 1 KB or 1 MB as the chunk length.
	 */
	static void setChunkSize(Measurable measurable, HttpURLConnection httpURLConnection, int chunkSize) {
		if (measurable instanceof ResponseMeasurable) {
            httpURLConnection.setChunkedStreamingMode(chunkSize);
		}
	}

	/**
	 * Synchronized because every worker thread adds to the same total after each write.
	 */
	private synchronized void addBufferedBytes(long bytes) {
		this.bufferedBytes += bytes;
	}

	/**
	 * Reached only once per run, through the getAndSet guards in writeLoop and monitorLoop.
	 */
	private void onTransferStarted() {
		super.stopStartTimeout();
		super.startTestTimer();
	}

	/**
	 * Returns the number of threads that wait on the start barrier: the upload workers,
	 * plus the traffic monitor when OS traffic is used.
	 */
	@Override
	public final int getThreadCount() {
		// For example, two workers with OS traffic give a barrier of three parties, so no worker
		// starts until the monitor thread also arrives.
		return super.getThreadCount() + (usesOsTraffic() ? 1 : 0);
	}

	@Override
	protected final void startUpload(SpeedMeasurementResult speedMeasurementResult) {
        initResult(MeasurementBase.TestType.UPLOAD, speedMeasurementResult);
        int threadCount = getThreadCount();
        // The barrier is created before any thread starts because each worker and the monitor
        // await it first.
        this.startBarrier = new CyclicBarrier(threadCount);
        Measurable measurable = this.endpointProvider.getEndpoint(this.config, this.currentResult.networkType);
		// A null endpoint means nothing is uploaded; no threads are started and onNoEndpoint
		// handles the run.
		if (measurable != null) {
            speedMeasurementResult.uploadCdn = measurable.getCdn();
			this.currentResult.trafficSource = usesOsTraffic()?
					SpeedMeasurementResult.TrafficSource.OS_TRAFFIC
					: SpeedMeasurementResult.TrafficSource.SENT_TO_BUFFER_OR_REC_FROM_BUFFER;
			for (int i = 0; i < this.workerCount; i++) {
                Thread thread = new Thread(new UploadWorker(this, measurable, this.currentResult));
                thread.setName("UPLOAD-THREAD-" + i);
                this.registerThread(thread);
                thread.start();
			}
			if (usesOsTraffic()) {
				Thread thread = new Thread(this.trafficWaiter);
				thread.setName("UPLOAD-DATATRAFFIC-THREAD");
				registerThread(thread);
				thread.start();
			}
            onWorkersStarted();
            // The lookup is started after all threads, and ResultListener writes the IP and host
            // into currentResult.
            ConnectionUtils.lookupHost(measurable.getUrl(), new ResultListener(this));
		} else {
            onNoEndpoint();
		}
	}

	/**
	 * Samples the OS traffic counters and records the upload progress until stopped.
	 */
	public final void monitorLoop() {
		// Starting lastCheck at zero makes the first loop iteration sample at once.
		long lastCheck = 0;
		TrafficBytes last = trafficMonitor.snapshot();
		while (!Thread.currentThread().isInterrupted() && !this.stopped) {
			long currTime = SystemClock.elapsedRealtime();
			if (currTime > (lastCheck + 30L)) {
				TrafficBytes tempLast = last;
				last = trafficMonitor.snapshot();
				// Only the upload side of the counter difference between two snapshots is added.
				long diff = CommonUtils.diffTraffic(tempLast, last).upload;
				addTrafficBytes(diff);
				// The first sample only sets trafficStartTime and starts the timer; later samples
				// report time since then, for example 1031 - 1000 = 31 ms.
				if(! this.trafficStarted.getAndSet(true) && !this.stopped) {
					this.trafficStartTime = currTime;
					onTransferStarted();
				} else {
					lastUpdateTime = SystemClock.elapsedRealtime();
					this.currentResult.setUploadTime(currTime - this.trafficStartTime);
					this.currentResult.setUploadSize(this.trafficBytes);
					// Progress is published only after at least 1 ms of measured upload time.
					if(this.currentResult.uploadTime >= 1L) {
						publishProgress();
					}
				}
				lastCheck = currTime;
			}
		}
	}

	/**
	 * The job of each upload worker thread is to keep sending data as fast as possible,
	 * while updating the SpeedMeasurementResult instance with the latest number of bytes sent.
	 */
    final void writeLoop(DataOutputStream dataOutputStream, int bufSize, SpeedMeasurementResult result) throws IOException {
        byte[] buf = randomBytes(bufSize);

		while (!Thread.currentThread().isInterrupted() && !this.stopped) {
			dataOutputStream.write(buf);

			addBufferedBytes(buf.length);

			long currTime = SystemClock.elapsedRealtime();
			boolean firstWrite = false;
			// The first write across all workers records the time to start and the buffer start
			// time; the test timer starts here only in buffer mode, because in OS mode monitorLoop
			// starts it.
			if (!this.bufferStarted.getAndSet(true) && !this.stopped) {
				this.currentResult.uploadTts = currTime - startTime;
				firstWrite = true;
				bufferStartTime = currTime;

				if (!usesOsTraffic()) {
					onTransferStarted();
				}
			}

			// The first write is skipped, and later updates happen only when more than 30 ms have
			// passed since the shared lastUpdateTime.
			if (!firstWrite && currTime - lastUpdateTime > 30L && !this.stopped) {
				lastUpdateTime = SystemClock.elapsedRealtime();
				this.currentResult.setUploadBufferTime(currTime - bufferStartTime);
				this.currentResult.setUploadBufferSize(bufferedBytes);
				if (this.currentResult.uploadBufferTime >= 1L && !usesOsTraffic()) {
					publishProgress();
				}
			}

            // Only buffer mode resizes the buffer; OS mode keeps its starting 1 MB.
            if(! usesOsTraffic()) {

            // Grow the buffer as the estimated upload speed rises.
            long speedEstimate = result.uploadSpeedEstimate();

            int newBufSize = 1024 * 64;

            // Above 10000 the size is always 1 MB; each lower tier applies only while the current
            // size is below it, otherwise the size is kept. So the buffer never shrinks: a 1 KB
            // buffer at estimate 5 becomes 8 KB, but a 256 KB buffer at estimate 100 stays 256 KB.
            if (speedEstimate > 10000) {
                newBufSize = 1024 * 1024;
            } else if (speedEstimate > 1000 && bufSize < 1024 * 512) {
                newBufSize = 1024 * 512;
            } else if (speedEstimate > 500 && bufSize < 1024 * 256) {
                newBufSize = 1024 * 256;
            } else if (speedEstimate > 250 && bufSize < 1024 * 128) {
                newBufSize = 1024 * 128;
            } else if (speedEstimate > 125 && bufSize < 1024 * 64) {
                newBufSize = 1024 * 64;
            } else if (speedEstimate > 50 && bufSize < 1024 * 32) {
                newBufSize = 1024 * 32;
            } else if (speedEstimate > 10 && bufSize < 1024 * 16) {
                newBufSize = 1024 * 16;
            } else if (speedEstimate > 1 && bufSize < 1024 * 8) {
                newBufSize = 1024 * 8;
            } else {
                newBufSize = bufSize;
            }

            if (bufSize != newBufSize) {
                bufSize = newBufSize;
                buf = randomBytes(bufSize);
            }

            }

            // The limit is checked after every write, so the loop stops right after the write that
            // reaches it.
            if (hasReachedLimit(TestType.UPLOAD)) {
                onLimitReached();
                break;
            }
		}
	}

    /**
     * Waits on the same barrier as the workers so monitoring begins with them; an interruption or
     * broken barrier restores the interrupt flag and ends the thread.
     */
    private final Runnable trafficWaiter = new Runnable() {
        @Override
		public void run() {
			try {
                startBarrier.await();
				monitorLoop();
			} catch (InterruptedException | BrokenBarrierException e) {
				Thread.currentThread().interrupt();
			}
		}
	};
}
