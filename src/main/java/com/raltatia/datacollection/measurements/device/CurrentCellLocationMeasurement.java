/*
 * Takes a snapshot of the surrounding cells for the default telephony manager and for each manager
 * the holder lists. perform rebuilds the static resultsCache with one CellSnapshot per manager,
 * each filled by collectCellInfo, and keeps the default manager's snapshot in lastResult.
 * getResult and getResultsByManager call finishMeasurement and hand those out. collectCellInfo
 * walks getAllCellInfo once, copying the identity and signal values of registered LTE, CDMA, GSM
 * and WCDMA cells into the snapshot's per-type fields.
 */
package com.raltatia.datacollection.measurements.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Build.VERSION;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ResultProvider;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.settings.TelephonyHolder;
import com.raltatia.datacollection.settings.TelephonyHolderFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CurrentCellLocationMeasurement extends Measurement implements ResultProvider, TaskDetails
{
	/**
	 * Static, so all instances share it and each perform discards the entries left by any earlier
	 * one. getResultsByManager returns this same map.
	 */
	private static final Map<TelephonyManager, MeasurementResult> resultsCache = new HashMap<>();
	private transient TelephonyManager telephonyManager;

	private transient CellSnapshot lastResult;

	@SuppressLint("MissingPermission")
	private static void collectCellInfo(TelephonyManager telephonyManager,
			CellSnapshot cellSnapshot)
	{
		// Without a manager or location permission, the snapshot is left as constructed. A
		// SecurityException thrown anywhere below is swallowed, and the fields filled before it
		// stay set.
		if (telephonyManager != null && PermissionManager.getInstance().hasLocationPermission()) {
            // -1 marks an unknown subscription. It stays -1 below API 24 or when there is no
            // subscription info, and is passed to isOtherOperator unchanged.
            int subscriptionMcc = -1;
            int subscriptionMnc = -1;
			try
			{
				List<CellInfo> allCellInfo;
				// A null or empty list leaves the snapshot untouched, including ciPopulated and
				// cellsInfo.
				if ((allCellInfo = telephonyManager.getAllCellInfo()) != null && !allCellInfo.isEmpty())
				{
                    // The whole list goes to describeCells before any filtering, whereas the
                    // per-type fields below take only registered cells.
                    cellSnapshot.cellsInfo = CellSnapshot.describeCells(allCellInfo);
                    if (VERSION.SDK_INT >= 24) {
                        // Supplies the MCC and MNC used by the operator checks in the LTE, GSM and
                        // WCDMA branches; CDMA cells get no such check.
                        SubscriptionInfo subscriptionInfo = TelephonyHolderFactory.getInstance().getSubscriptionInfo(cellSnapshot.telephonyManager);
                        if (subscriptionInfo != null) {
                            subscriptionMcc = subscriptionInfo.getMcc();
                            subscriptionMnc = subscriptionInfo.getMnc();
                        }
                    }
					for (CellInfo cellInfo : allCellInfo)
					{
						// Set on every pass, so it is true whenever the list held at least one
						// cell.
						cellSnapshot.ciPopulated = true;
						CellIdentityLte cellIdentityLte;
						if (cellInfo instanceof CellInfoLte && cellInfo.isRegistered())
						{
							cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
							// Cells for which isOtherOperator returns true, given the subscription's
							// MCC and MNC, are skipped.
							if (!CellSnapshot.isOtherOperator(subscriptionMcc, subscriptionMnc, cellIdentityLte.getMcc(), cellIdentityLte.getMnc()))
							{
								// Below API 24 only the first registered cell of each type is kept
								if (cellSnapshot.lteFound && VERSION.SDK_INT < 24){
									continue;
								}
								// From API 24 on there is no skip, so each later matching cell
								// overwrites these fields. With two registered LTE cells A then B,
								// API 23 keeps A and API 24 keeps B.
								cellSnapshot.lteFound = true;

								cellSnapshot.lteCi = cellIdentityLte.getCi();
								cellSnapshot.ltePci = cellIdentityLte.getPci();
								cellSnapshot.lteTac = cellIdentityLte.getTac();
								cellSnapshot.lteMnc = cellIdentityLte.getMnc();
								cellSnapshot.lteMcc = cellIdentityLte.getMcc();

                                // Below API 24 the EARFCN field keeps whatever value CellSnapshot
                                // starts with.
                                if (VERSION.SDK_INT >= 24) {
                                    cellSnapshot.lteEarfcn = cellIdentityLte.getEarfcn();
                                }

								CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
								cellSnapshot.csLteAsu = signalStrengthLte.getAsuLevel();
								cellSnapshot.csLteDbm = signalStrengthLte.getDbm();
								cellSnapshot.csLteLevel = signalStrengthLte.getLevel();
								cellSnapshot.csLteTimingAdvance = signalStrengthLte.getTimingAdvance();


                                // RSRQ and RSSNR need API 26 and the connection status needs API
                                // 28. On older versions those fields keep their initial values.
                                if (VERSION.SDK_INT >= 26) {
                                    cellSnapshot.csLteRsrq = signalStrengthLte.getRsrq();
                                    cellSnapshot.csLteRssnr = signalStrengthLte.getRssnr();
                                }

                                if (VERSION.SDK_INT >= 28) {
                                    cellSnapshot.lteCiConnectionStatus = cellInfo.getCellConnectionStatus();
                                }
							}
						}
						else
						{
							// A registered LTE cell from another operator never reaches this
							// branch, because the LTE branch above takes it and simply writes
							// nothing. Registered CDMA cells need no operator check and follow the
							// same first-or-last rule.
							if (cellInfo instanceof CellInfoCdma && cellInfo.isRegistered())
							{
                                if (cellSnapshot.cdmaFound && VERSION.SDK_INT < 24){
                                    continue;
                                }
								cellSnapshot.cdmaFound = true;
								CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) cellInfo).getCellIdentity();
								cellSnapshot.cdmaBaseStationId = cellIdentityCdma.getBasestationId();
								cellSnapshot.cdmaSystemId = cellIdentityCdma.getSystemId();
								cellSnapshot.cdmaNetworkId = cellIdentityCdma.getNetworkId();
								cellSnapshot.cdmaLatitude = cellIdentityCdma.getLatitude();
								cellSnapshot.cdmaLongitude = cellIdentityCdma.getLongitude();
								
								CellSignalStrengthCdma signalStrengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
								cellSnapshot.csCdmaAsu = signalStrengthCdma.getAsuLevel();
								// dBm comes from getCdmaDbm, and the EVDO readings are kept in
								// their own fields.
								cellSnapshot.csCdmaDbm = signalStrengthCdma.getCdmaDbm();
								cellSnapshot.csCdmaEcio = signalStrengthCdma.getCdmaEcio();
								cellSnapshot.csCdmaLevel = signalStrengthCdma.getCdmaLevel();
								cellSnapshot.csEvdoDbm = signalStrengthCdma.getEvdoDbm();
								cellSnapshot.csEvdoEcio = signalStrengthCdma.getEvdoEcio();
								cellSnapshot.csEvdoLevel = signalStrengthCdma.getEvdoLevel();
								cellSnapshot.csEvdoSnr = signalStrengthCdma.getEvdoSnr();
							}
							else
							{
								if (cellInfo instanceof CellInfoGsm && cellInfo.isRegistered())
								{
									CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
									// Uses the same operator filter and API 24 rule as the LTE
									// branch. ARFCN and BSIC are read only from API 24.
									if (!CellSnapshot.isOtherOperator(subscriptionMcc, subscriptionMnc, cellIdentityGsm.getMcc(), cellIdentityGsm.getMnc()))
									{
										if (cellSnapshot.gsmFound && VERSION.SDK_INT < 24){
											continue;
										}
										cellSnapshot.gsmFound = true;
										cellSnapshot.gsmCid = cellIdentityGsm.getCid();
										cellSnapshot.gsmLac = cellIdentityGsm.getLac();
										cellSnapshot.gsmMcc = cellIdentityGsm.getMcc();
										cellSnapshot.gsmMnc = cellIdentityGsm.getMnc();
                                        if (VERSION.SDK_INT >= 24) {
                                            cellSnapshot.gsmArfcn = cellIdentityGsm.getArfcn();
                                            cellSnapshot.gsmBsic = cellIdentityGsm.getBsic();
                                        }
										CellSignalStrengthGsm signalStrengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
										cellSnapshot.csGsmAsu = signalStrengthGsm.getAsuLevel();
										cellSnapshot.csGsmDbm = signalStrengthGsm.getDbm();
										cellSnapshot.csGsmLevel = signalStrengthGsm.getLevel();
									}
								}
								else
								{
									// WCDMA cells are taken only above API 17, in addition to the
									// registration and operator checks.
									if (VERSION.SDK_INT > 17 && cellInfo instanceof CellInfoWcdma && cellInfo.isRegistered())
									{
										CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
										CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
										if (!CellSnapshot.isOtherOperator(subscriptionMcc, subscriptionMnc, cellIdentityWcdma.getMcc(), cellIdentityWcdma.getMnc()))
										{
											if (cellSnapshot.wcdmaFound && VERSION.SDK_INT < 24){
												continue;
											}
											cellSnapshot.wcdmaFound = true;
											cellSnapshot.wcdmaCid = cellIdentityWcdma.getCid();
											cellSnapshot.wcdmaLac = cellIdentityWcdma.getLac();
											cellSnapshot.wcdmaMcc = cellIdentityWcdma.getMcc();
											cellSnapshot.wcdmaMnc = cellIdentityWcdma.getMnc();
											cellSnapshot.wcdmaPsc = cellIdentityWcdma.getPsc();
                                            if (VERSION.SDK_INT >= 24) {
                                                cellSnapshot.wcdmaUarfcn = cellIdentityWcdma.getUarfcn();
                                            }
											CellSignalStrengthWcdma signalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
											cellSnapshot.csWcdmaAsu = signalStrengthWcdma.getAsuLevel();
											cellSnapshot.csWcdmaDbm = signalStrengthWcdma.getDbm();
											cellSnapshot.csWcdmaLevel = signalStrengthWcdma.getLevel();
										}
									}
								}
							}
						}
					}
				}
			}
			catch (SecurityException ignore) {}
		}
	}

	@Override
	public final MeasurementResult getResult()
	{
		// Only taken when perform has not set lastResult: the cache entry for the stored manager
		// is used, and that may be null.
		if ((this.lastResult == null) && (!resultsCache.isEmpty())) {
			this.lastResult = ((CellSnapshot)resultsCache.get(this.telephonyManager));
		}
		finishMeasurement();
		return this.lastResult;
	}

	@Override
	public final int getTimeRequired()
	{
		return 0;
	}

	@Override
	public final MeasurementType getMeasurementType()
	{
		return MeasurementType.CURRENT_CELL_LOC;
	}

	@Override
	public void perform(MeasurementConfig config)
	{
		resultsCache.clear();

		TelephonyHolder telephonyHolder = TelephonyHolderFactory.getInstance();
		this.telephonyManager = telephonyHolder.getTelephonyManager();
		// The default manager's snapshot is built apart from the cache loop. It is filled in only
		// on API 17 and later; otherwise it holds just what the constructor sets.
		this.lastResult = new CellSnapshot(this.telephonyManager);
		if (Build.VERSION.SDK_INT >= 17) {
			collectCellInfo(this.telephonyManager, this.lastResult);
		}
		// Iterating a synchronizedList requires holding its lock, so the block holds the wrapper's
		// lock for the whole loop.
		List<TelephonyManager> allTelephonyManagers = Collections.synchronizedList(telephonyHolder.getTelephonyManagers());
		synchronized (allTelephonyManagers)
		{
			Iterator<TelephonyManager> managers = allTelephonyManagers.iterator();
			for (;;)
			{
				if (!managers.hasNext()) {
					break;
				}
				TelephonyManager manager = managers.next();
				CellSnapshot cellSnapshot = new CellSnapshot(manager);
				if (Build.VERSION.SDK_INT >= 17) {
					collectCellInfo(manager, cellSnapshot);
				}
				// Every manager gets an entry even when collectCellInfo found nothing, so a lookup
				// by any listed manager returns a snapshot.
				resultsCache.put(manager, cellSnapshot);
			}
		}
	}

	@Override
	public final Map<TelephonyManager, MeasurementResult> getResultsByManager()
	{
		// Calls finishMeasurement as well, so reading the map marks the measurement finished just
		// as getResult does.
		finishMeasurement();
		return resultsCache;
	}

}
