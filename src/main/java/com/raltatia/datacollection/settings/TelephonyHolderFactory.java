/*
 * Supplies one lazily created TelephonyHolder for the whole process. Its implementation rebuilds,
 * on each getTelephonyManagers call, a map from per-subscription TelephonyManager to
 * SubscriptionInfo, and getSubscriptionInfo then reads that map. Callers should therefore
 * enumerate first and look up only managers taken from the latest list. Both methods synchronize
 * on the holder, so a lookup never sees a half-built map.
 */
package com.raltatia.datacollection.settings;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.permissions.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelephonyHolderFactory {
    private static TelephonyHolder instance;

    /**
     * Synchronized so that concurrent first calls still create only one holder.
     */
    public static synchronized TelephonyHolder getInstance() {
        if (instance == null) {
            instance = new SubscriptionTelephonyHolder();
        }
        return instance;
    }

    /**
     * From API 24 with READ_PHONE_STATE, one manager per active subscription; otherwise the
     * default manager alone.
     */
    static final class SubscriptionTelephonyHolder implements TelephonyHolder {
        /**
         * Keyed by the manager objects created in the last enumeration; a manager obtained any
         * other way may find null here.
         */
        private final Map<TelephonyManager, SubscriptionInfo> subscriptions = new HashMap<>();

        @Override
        public TelephonyManager getTelephonyManager() {
            return (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        @Override
        public synchronized List<TelephonyManager> getTelephonyManagers() {
            List<TelephonyManager> managers = new ArrayList<>();
            TelephonyManager defaultManager = getTelephonyManager();
            // Cleared first so that subscriptions gone since the last call stop resolving, and so
            // the default-manager fallback maps to nothing.
            subscriptions.clear();
            // createForSubscriptionId needs API 24 and the subscription list needs
            // READ_PHONE_STATE, hence all three checks before either is touched.
            if (defaultManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && PermissionManager.getInstance().isGranted(Manifest.permission.READ_PHONE_STATE)) {
                SubscriptionManager subscriptionManager = (SubscriptionManager) App.context
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> infos = subscriptionManager == null ? null
                        : subscriptionManager.getActiveSubscriptionInfoList();
                // The list can be null, for example with no active SIM, which leaves managers
                // empty and triggers the fallback below.
                if (infos != null) {
                    for (SubscriptionInfo info : infos) {
                        TelephonyManager manager = defaultManager.createForSubscriptionId(info.getSubscriptionId());
                        subscriptions.put(manager, info);
                        managers.add(manager);
                    }
                }
            }
            // Fallback for no permission, an older API or no SIM: the default manager alone, for
            // which getSubscriptionInfo returns null. With no telephony service at all the
            // returned list is empty.
            if (managers.isEmpty() && defaultManager != null) {
                managers.add(defaultManager);
            }
            return managers;
        }

        @Override
        public synchronized SubscriptionInfo getSubscriptionInfo(TelephonyManager telephonyManager) {
            return subscriptions.get(telephonyManager);
        }
    }
}
