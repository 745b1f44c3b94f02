// Stand-in for Play Billing's BillingClient: connects, owns nothing, and every billing flow ends unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers come on the main looper. There is no store here: a flow is answered as canceled by
 * the user, so a purchase reaches the PurchasesUpdatedListener only when a test hands it in.
 */
public final class BillingClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds here and onBillingServiceDisconnected is never called, whereas a real
     * connection can fail or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(0));
        });
    }

    /** No purchases are owned. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult r = result(ready ? 0 : -1);
        main.post(() -> responseListener.onQueryPurchasesResponse(r, new ArrayList<>()));
    }

    /** Details for each product asked, with the type it was asked as. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        BillingResult r = result(ready ? 0 : -1);
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product p : params.productList) {
                found.add(new ProductDetails(p.productId, p.productType));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(r, new QueryProductDetailsResult(found)));
    }

    /** The flow starts (OK) and ends without payment: USER_CANCELED (1) to the listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult r = result(ready ? 0 : -1);
        main.post(() -> listener.onPurchasesUpdated(ready ? result(1) : r, null));
        return r;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult r = result(ready ? 0 : -1);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult r = result(ready ? 0 : -1);
        main.post(() -> responseListener.onConsumeResponse(r, params.purchaseToken));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * No check here: the Play Billing builder throws when no listener is set or pending
         * purchases were not enabled, while this one builds even with a null listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
