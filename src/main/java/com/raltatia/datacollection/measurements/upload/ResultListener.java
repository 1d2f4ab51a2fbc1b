/*
 * Receives the outcome of a host lookup and stores the resolved IP and host name on the owning
 * upload measurement's current result; completion needs no action.
 */
package com.raltatia.datacollection.measurements.upload;

import com.raltatia.datacollection.settings.ConnectionUtils;

class ResultListener implements ConnectionUtils.HostListener {
    final UploadMeasurement owner;

    ResultListener(UploadMeasurement uploadMeasurement) {
        this.owner = uploadMeasurement;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onResult(String ip, String host) {
        this.owner.currentResult.uploadIp = ip;
        this.owner.currentResult.uploadHost = host;
    }
}
