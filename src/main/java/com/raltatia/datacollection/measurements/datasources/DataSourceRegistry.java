/*
 * Holds one process-wide call-state listener that follows phone-state broadcasts and writes the
 * call direction into the shared CallEventData; start and stop register and unregister it.
 */
package com.raltatia.datacollection.measurements.datasources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.device.CallEventData;
import com.raltatia.datacollection.measurements.device.CallEventData.CallDirection;
import com.raltatia.datacollection.settings.ReceiverRegistrar;

public class DataSourceRegistry {
    /**
     * A single instance, so repeated start calls from different measurements register the receiver
     * once.
     */
    private static final CallDataSource callDataSource = new CallDataSource();

    public static DataSource getCallDataSource() {
        return callDataSource;
    }

    /**
     * Writes the direction of the latest call into CallEventData: a ringing phone is an incoming
     * call, going off the hook without ringing first an outgoing one.
     */
    static final class CallDataSource extends BroadcastReceiver implements DataSource {
        private boolean started;
        private boolean ringing;

        @Override
        public synchronized void start() {
            // The started flag guards against double registration; stop clears it before
            // unregistering.
            if (!started) {
                ReceiverRegistrar.register(this, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                started = true;
            }
        }

        @Override
        public synchronized void stop() {
            if (started) {
                started = false;
                ReceiverRegistrar.unregister(this);
            }
        }

        /**
         * Synchronized with start and stop, so a broadcast never sees ringing or started
         * mid-change.
         */
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                ringing = true;
                CallEventData.getInstance().direction = CallDirection.IN;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                if (!ringing) {
                    CallEventData.getInstance().direction = CallDirection.OUT;
                }
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // Only IDLE clears ringing; stop does not, so a stop during ringing carries
                // ringing into the next start.
                ringing = false;
            }
        }
    }
}
