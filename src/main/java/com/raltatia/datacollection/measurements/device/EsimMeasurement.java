/*
 * Samples eSIM state through the platform EuiccManager into a new EsimStatus on every perform
 * call, and getResult finishes the measurement and returns that object. perform makes two separate
 * passes over the same API-level and service checks, one for the enabled flag and one for the
 * eUICC OS version. Each field therefore falls back on its own, to false or an empty string, when
 * the manager or its info is unavailable.
 */
package com.raltatia.datacollection.measurements.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.euicc.EuiccInfo;
import android.telephony.euicc.EuiccManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

public class EsimMeasurement extends Measurement implements TaskDetails {

    /*
        CONTAINMENT
     */
    private EsimStatus esimStatus;

    /*
        CONSTRUCTOR
     */
    public EsimMeasurement() {
    }

    @SuppressLint("WrongConstant")
    private static EuiccManager getEuiccManager(Context context) {
        // getSystemService may return null, so every caller checks the result before use.
        return (EuiccManager) context.getSystemService(Context.EUICC_SERVICE);
    }

    private static boolean isEsimSupported() {
        // EuiccManager and EuiccInfo exist from Android 9 (API 28, P) onward; below that, both
        // fields keep their defaults.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /*
        METHODS
     */
    @Override
    public final MeasurementResult getResult() {
        finishMeasurement();
        return esimStatus;
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {

        esimStatus = new EsimStatus();

        Context context = App.context;
        boolean isEnabled = false;
        if (isEsimSupported()) {
            EuiccManager euiccManager = getEuiccManager(context);
            if (euiccManager != null) {
                isEnabled = euiccManager.isEnabled();
            }
        }

        esimStatus.isEsimEnabled = isEnabled;

        String osVersion = "";
        if (isEsimSupported()) {
            EuiccManager euiccManager = getEuiccManager(context);
            if (euiccManager != null) {
                EuiccInfo euiccInfo = euiccManager.getEuiccInfo();
                // getEuiccInfo may return null, in which case the empty version string is kept.
                if (euiccInfo != null) {
                    osVersion = euiccInfo.getOsVersion();
                }
            }
        }
        esimStatus.osVersion = osVersion;
    }

    /*
        GETTERS
     */
    @Override
    public final int getTimeRequired() {
        return 0;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.ESIM_STATUS;
    }
}
