// Part of the Play Billing stand-in (the Play Store is not on these machines): the store it answers from.
// It answers unpaid: no SKU is on sale, nothing is owned, and a purchase flow ends USER_CANCELED.
// Only a test's own call adds a SKU, a purchase or the result of the next purchase flow.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInStore {
    static final Map<String, String> prices = new LinkedHashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static int nextFlowResult = BillingClient.BillingResponse.USER_CANCELED;

    private StandInStore() {
    }

    public static void addSku(String sku, String price) {
        prices.put(sku, price);
    }

    public static void addPurchase(String sku) {
        owned.add(new Purchase(sku));
    }

    /** The response code that the next purchase flow ends with; OK buys the SKU. */
    public static void setNextFlowResult(int responseCode) {
        nextFlowResult = responseCode;
    }

    public static void reset() {
        prices.clear();
        owned.clear();
        nextFlowResult = BillingClient.BillingResponse.USER_CANCELED;
    }
}
