/*
 * Lets callers list one telephony manager per SIM and map each back to its SubscriptionInfo. In
 * TelephonyHolderFactory's implementation, getSubscriptionInfo answers only from the latest
 * getTelephonyManagers call.
 */
package com.raltatia.datacollection.settings;

import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The device's telephony managers: the default one (null without telephony) and one per active
 * subscription, with that subscription's info.
 */
public interface TelephonyHolder {
    TelephonyManager getTelephonyManager();

    List<TelephonyManager> getTelephonyManagers();

    SubscriptionInfo getSubscriptionInfo(TelephonyManager telephonyManager);
}
