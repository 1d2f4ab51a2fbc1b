/*
 * Collects every cell the phone reports into one list of results, one CellInfoRecord per cell, and
 * can hand that list to the measurement database. perform looks up the operator code, fills the
 * list through addCells only when location permission is held, calls notifyListeners, and then, if
 * the config asks for storage, calls finishMeasurement and stores the list. The telephony manager
 * and the result list are static fields that each perform replaces, so addCells needs perform to
 * have set both first.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.MultiResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ScanListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressWarnings("unchecked")
public class CellScan extends Measurement implements MultiResultMeasurement {

    static final Set<ScanListener> scanListeners = new CopyOnWriteArraySet<>();
    private static TelephonyManager telephonyManager;
    private static List<MeasurementResult> cellInfos;

    public CellScan() {
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
        telephonyManager = (TelephonyManager) App.context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String networkOperator = telephonyManager.getNetworkOperator();
        String simOperator = telephonyManager.getSimOperator();

        // A value under four characters cannot hold a full MCC+MNC, so the SIM operator is used
        // instead; for example a three-character network operator is replaced by the SIM value
        // whatever that holds.
        if (networkOperator.length() < 4) {
            networkOperator = simOperator;
        }

        // A fresh list on every call keeps records from an earlier scan out of this one. Without
        // permission it stays empty, and that empty list is still stored when storeResults is set.
        cellInfos = new CopyOnWriteArrayList();

        if (PermissionManager.getInstance().hasLocationPermission()) {
            // A SecurityException part way through stops adding cells but keeps those already
            // added to the list.
            try {
                addCells(measurementConfig, networkOperator);
            } catch (SecurityException ignore) {
            }
        }

        notifyListeners();

        if (measurementConfig.storeResults) {
            MeasurementDatabase measurementDatabase = MeasurementDatabase.getInstance();

            // finishMeasurement is called only on the storing path, before the list is written.
            finishMeasurement();

            measurementDatabase.store(cellInfos);
        }
    }

    @SuppressWarnings("deprecation")
    private static void addCells(MeasurementConfig config, String networkOperator) {
        // Below API 23 the neighbouring-cell list is used even on devices that also offer
        // getAllCellInfo, so the second branch runs only from API 23 up. The permission check is
        // repeated here because this method reads the lists itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && PermissionManager.getInstance().hasLocationPermission()) {

            List<NeighboringCellInfo> gsmNeighborInfo = telephonyManager.getNeighboringCellInfo();
            // Either telephony call may return null, and a null list adds no records.
            if (gsmNeighborInfo != null) {
                for (NeighboringCellInfo info : gsmNeighborInfo) {
                    cellInfos.add(new CellInfoRecord(config, info, networkOperator));
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && PermissionManager.getInstance().hasLocationPermission()) {

            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
            if (allCellInfo != null) {
                for (CellInfo cellInfo : allCellInfo) {
                    cellInfos.add(new CellInfoRecord(config, cellInfo, networkOperator));
                }
            }

        }

    }

    private static void notifyListeners() {
        for (ScanListener listener :
                scanListeners) {
        }
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.CELL_SCAN;
    }

    @Override
    public final int getTimeRequired() {
        return 0;
    }

}
