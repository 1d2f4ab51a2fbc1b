// Stand-in for the Play Billing Library's BillingClient (the Play Store is not on these machines). Setup
// succeeds; answers come from StandInStore on the main looper, as the library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    /**
     * The SKU type is ignored, so every owned purchase comes back, whereas the library answers
     * only for the type asked.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<Purchase> history = new ArrayList<>(StandInStore.owned);
        main.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, history));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (StandInStore.prices.containsKey(sku)) details.add(new SkuDetails(sku, StandInStore.prices.get(sku)));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the library, which opens the
     * Play purchase dialog.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        for (Purchase purchase : StandInStore.owned) {
            if (purchase.getSku().equals(sku)) {
                main.post(() -> listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null));
                return BillingResponse.OK;
            }
        }
        int result = StandInStore.nextFlowResult;
        List<Purchase> bought = null;
        if (result == BillingResponse.OK) {
            StandInStore.addPurchase(sku);
            bought = Collections.singletonList(new Purchase(sku));
        }
        List<Purchase> purchases = bought;
        main.post(() -> listener.onPurchasesUpdated(result, purchases));
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
