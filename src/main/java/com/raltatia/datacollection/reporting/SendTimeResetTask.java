/*
 * A TimerTask that clears UploadPolicy's static lastSendTime and then cancels its own Timer. The
 * policy reference is stored, but run() uses the static field directly.
 */
package com.raltatia.datacollection.reporting;

import java.util.Timer;
import java.util.TimerTask;

class SendTimeResetTask extends TimerTask {
    final UploadPolicy policy;
    final Timer timer;

    SendTimeResetTask(UploadPolicy policy, Timer timer) {
        super();

        this.policy = policy;
        this.timer = timer;
    }

    /**
     * Clears the shared lastSendTime and cancels its own timer, so the task runs only once.
     */
    @Override
    public void run() {
        UploadPolicy.lastSendTime = 0;
        this.timer.cancel();
    }
}
