// Stand-in for Play Billing's ProductDetails: an id and type, with its price text and offer made from the id.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** One-time products only; null for subscriptions. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        // The formatted price is the product id itself, not a price string from the store.
        return "inapp".equals(productType) ? new OneTimePurchaseOfferDetails(productId) : null;
    }

    /** Subscriptions only; null for one-time products. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // Always exactly one offer, whose token is the product id; the store can list several
        // offers, each with its own token.
        return "subs".equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails(productId)) : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
