/*
 * Sells and restores products through one BillingClient connection. getInstance keeps a single
 * shared manager, and its constructor builds the client with itself as the purchase listener and
 * starts connecting. A sale runs purchaseProduct, then queryProductDetailsAsync, then
 * launchPurchaseFlow, and the outcome returns through onPurchasesUpdated into handlePurchase. Each
 * successful connection runs queryPurchases, which passes the owned in-app and subscription
 * purchases to handlePurchase without tracking. handlePurchase logs events, sends flow purchases
 * on for verification, and acknowledges or consumes purchased items. currentSku and
 * currentProductType are shared state that launchPurchaseFlow writes and that the later update
 * callback reads.
 */
package app.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.gson.Gson;

import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.dozen.dpreference.DPreference;

/**
 * BillingManager handles billing interaction with Google Play Billing Library.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Used for the preference store, the client builder and the FirebaseAnalytics instance.
     */
    public final Context context;
    public final BillingClient billingClient;
    /**
     * Preference store named after the package plus "_preferences". launchPurchaseFlow reads
     * "pref_user_id" from it.
     */
    public final DPreference preferences;

    public static BillingManager instance;
    /**
     * Counts reconnects made after service disconnects. The values 0 through 4 each allow one more
     * reconnect, so at most five are made.
     */
    public int serviceState = 0;
    /**
     * Type of the product last launched, "inapp" or "subs". onPurchasesUpdated passes it to
     * handlePurchase, and it stays null until the first launch.
     */
    public String currentProductType;
    /**
     * Replaced as a whole by the list from the latest successful, non-empty details query.
     */
    public List<ProductDetails> productDetailsList = new ArrayList<>();

    /**
     * Id of the product last launched or last handled. It is empty until either happens.
     */
    public String currentSku = "";

    /**
     * Creating a manager connects at once, and a successful connect restores purchases. The client
     * allows pending purchases for one-time products.
     */
    public BillingManager(Context context) {
        this.context = context;
        preferences = new DPreference(context, context.getPackageName() + "_preferences");
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        startConnection();
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the
     * existing manager.
     */
    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    /**
     * Start a purchase flow.
     *
     * @param sku         subscription id or product id.
     * @param productType "inapp" or "subs".
     */
    public void purchaseProduct(final Activity activity, final String sku, final String productType) {
        // A single id is wrapped in a list. The flow launches only if the details query later
        // reports this id.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(sku);
        queryProductDetailsAsync(skuList, productType, new ProductDetailsCallback() {
            @Override
            public void onProductDetailsReceived(HashMap<String, ProductDetails> detailsHashMap) {
                // The map is keyed by the requested id, so this finds the details even when the
                // store's id differs in letter case. A missing id gives null, and
                // launchPurchaseFlow then does nothing.
                launchPurchaseFlow(activity, detailsHashMap.get(sku));
            }
        });
    }


    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // 0: OK
        if (responseCode == 0 && purchases != null && !purchases.isEmpty()) {
            // Only the first purchase in the list is handled. It uses the type recorded by the
            // last launchPurchaseFlow, with tracking on.
            handlePurchase(purchases.get(0), currentProductType, true);
        } else {
            // 1: user canceled
            if (responseCode == 1) {
                VpnCfgManager.INSTANCE.logEvent("upgrade_vip_cancel", "");
            } else {
                // Every other code, including OK with a null or empty list, is logged as an error.
                // For example, code 7 is sent as the value "7".
                String values = "" + billingResult.getResponseCode();
                VpnCfgManager.INSTANCE.logEvent("upgrade_vip_error", values);
            }
        }
    }

    /**
     * Runs two independent asynchronous queries. Results arrive later on their listeners.
     */
    public void queryPurchases() {
        //check if service is already connected
        if (!billingClient.isReady()) {
            // The connection is started but not awaited. The queries below may still see a
            // disconnected client and report SERVICE_DISCONNECTED with an empty list.
            startConnection();
        }

        //Fetch purchased inapp item
        try {
            // Each query sits in its own try block, so an exception thrown while starting one does
            // not stop the other.
            PurchasesResponseListener inAppListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == 0 && purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            // Tracking is off here, so restored purchases are acknowledged or
                            // consumed but are not logged as purchased or sent for verification.
                            handlePurchase(purchase, "inapp", false);
                        }
                    }
                }
            };
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), inAppListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Fetch purchased subscription item
        try {
            PurchasesResponseListener subsListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == 0 && purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase, "subs", false);
                        }
                    }
                }
            };
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), subsListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every id in the list is queried with the same product type. The callback runs only for an OK
     * result with a non-empty list. Otherwise the caller hears nothing back.
     */
    public void queryProductDetailsAsync(final List<String> skus, final String productType, final ProductDetailsCallback callback) {
        if (!billingClient.isReady())
            startConnection();
        ArrayList<QueryProductDetailsParams.Product> skuDetailsParamsList = new ArrayList<>();
        for (final String sku : skus) {
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(sku);
            productBuilder.setProductType(productType);
            skuDetailsParamsList.add(productBuilder.build());
        }

        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        paramsBuilder.setProductList(skuDetailsParamsList);
        QueryProductDetailsParams params = paramsBuilder.build();

        ProductDetailsResponseListener detailsListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
                // The list is read before the response code is checked.
                List<ProductDetails> list = result.getProductDetailsList();
                switch (billingResult.getResponseCode()) {
                    // OK
                    case 0:
                        if (list.size() > 0) {
                            productDetailsList = list;
                            HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<>();
                            for (String sku : skus) {
                                // Ids are matched without regard to case, and the first match
                                // wins. For example, the request ["Pro"] with a returned id "pro"
                                // gives {"Pro": details}. Requested ids with no match are left out
                                // of the map.
                                for (int i = 0; i < productDetailsList.size(); i++) {
                                    if (sku.equalsIgnoreCase(productDetailsList.get(i).getProductId())) {
                                        skuDetailsHashMap.put(sku, productDetailsList.get(i));
                                        break;
                                    }
                                }
                            }
                            callback.onProductDetailsReceived(skuDetailsHashMap);
                        }
                        break;
                    // service disconnected
                    case -1:
                        // A reconnect is started, but the query is not repeated and the callback
                        // is not called.
                        startConnection();
                        break;

                }
            }
        };

        billingClient.queryProductDetailsAsync(params, detailsListener);
    }

    public final void startConnection() {
        // Each call registers a new listener. Setup success triggers queryPurchases, so every
        // successful connect restores owned purchases.
        BillingClientStateListener stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    // The BillingClient is ready, query existing purchases.
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Example: at 0 a reconnect starts and the count becomes 1. At 4 it becomes 5, and
                // from then on disconnects start no reconnect.
                if (serviceState < 5) {
                    startConnection();
                    ++serviceState;
                }
            }
        };
        billingClient.startConnection(stateListener);
    }

    /**
     * Nothing happens for null details. Otherwise this records the id and type that handlePurchase
     * and onPurchasesUpdated rely on, launches a single-product flow, and reports the resulting code to both
     * trackers.
     */
    public void launchPurchaseFlow(Activity activity, ProductDetails skuDetails) {
        if (skuDetails != null) {
            HashMap<String, String> payParams = new HashMap<>();
            payParams.put("sku", skuDetails.getProductId());
            String payValues = new Gson().toJson(payParams);
            VpnCfgManager.INSTANCE.logEvent("upgrade_vip_pay", payValues);

            // Set before launching, because onPurchasesUpdated needs the type when the flow's
            // result arrives.
            currentSku = skuDetails.getProductId();
            currentProductType = skuDetails.getProductType();

            BillingFlowParams.ProductDetailsParams productDetailsParams;
            if (currentProductType.equals("subs")) {
                // A subscription flow needs an offer token, and the first offer listed in the
                // details supplies it.
                String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                paramsBuilder.setProductDetails(skuDetails);
                paramsBuilder.setOfferToken(offerToken);
                productDetailsParams = paramsBuilder.build();
            } else {
                BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                paramsBuilder.setProductDetails(skuDetails);
                productDetailsParams = paramsBuilder.build();
            }

            List<BillingFlowParams.ProductDetailsParams> paramsList = Collections.singletonList(productDetailsParams);

            // Uses the stored user id, or the AppConfig channel value when none is stored. It is
            // attached to the flow as the account id.
            String accountId = preferences.getPrefString("pref_user_id", AppConfig.channel);

            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).setObfuscatedAccountId(accountId).build();
            // This result only says whether the flow launched. The purchase itself arrives later
            // in onPurchasesUpdated.
            BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
            // Track purchase event
            int responseCode = billingResult.getResponseCode();
            String values = "" + responseCode;
            VpnCfgManager.INSTANCE.logEvent("upgrade_vip_pay_responseCode", values);
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            // The code is appended to the event name, for example "PURCHASED_BIll_responseCode0"
            // for OK.
            String eventName = "PURCHASED_BIll_responseCode" + responseCode;
            analytics.logEvent(eventName, null);
        }
    }

    /**
     * Handle a purchase: track it, then acknowledge or consume it.
     */
    public final void handlePurchase(final Purchase purchase, final String skuType, final boolean isTrackEvent) {
        // currentSku is taken from each purchase, so its events and report name its own id.
        List<String> skuList = purchase.getProducts();
        if (!skuList.isEmpty()) {
            currentSku = skuList.get(0);
        }

        // 1: purchased
        if (purchase.getPurchaseState() == 1) {
            // Only purchases from onPurchasesUpdated are tracked and sent for verification. Purchases
            // restored by queryPurchases pass false.
            if (isTrackEvent) {
                //Track purchase event
                HashMap<String, String> params = new HashMap<>();
                params.put("skuType", skuType);
                params.put("sku", currentSku);
                params.put("isAcknowledged", "" + purchase.isAcknowledged());
                // For example, a subscription is logged as "vpn_purchased_subs".
                String eventName = "vpn_purchased_" + skuType;
                String values = new Gson().toJson(params);
                VpnCfgManager.INSTANCE.logEvent(eventName, values);

                // Verify purchase
                String sku = currentSku;
                String purchaseToken = purchase.getPurchaseToken();
                VpnCfgManager.INSTANCE.sub(sku, purchaseToken, 0);
            }

            //acknowledge or consume the purchase if it has not been done already.
            if ("subs".equals(skuType)) {
                //For subscription we need to acknowledge purchase
                if (!purchase.isAcknowledged()) {
                    // A subscription is acknowledged only if it is not already acknowledged, so
                    // restored subscriptions that were handled before need no call.
                    String purchaseToken = purchase.getPurchaseToken();
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    // The listener receives this manager and the purchase, and handles the outcome
                    // of the call.
                    AcknowledgeListener acknowledgeListener = new AcknowledgeListener(this, purchase);
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }
            } else {
                //For inapp purchase we consume it
                String purchaseToken = purchase.getPurchaseToken();
                // In-app purchases are consumed whenever they are in the purchased state, which
                // lets them be bought again.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                ConsumeListener consumeListener = new ConsumeListener(this, purchase);
                billingClient.consumeAsync(consumeParams, consumeListener);
            }
        } else if (purchase.getPurchaseState() == 2) {
            // 2: pending
            // Track purchase event
            HashMap<String, String> params = new HashMap<>();
            // Pending purchases are only logged here and are neither acknowledged nor consumed.
            params.put("sku", currentSku);
            String values = new Gson().toJson(params);
            VpnCfgManager.INSTANCE.logEvent("upgrade_vip_pending", values);
        } else if (purchase.getPurchaseState() == 0) {
            // 0: unspecified state
            // Track purchase event
            HashMap<String, String> params = new HashMap<>();
            // Like pending ones, purchases in this state are only logged.
            params.put("sku", currentSku);
            String values = new Gson().toJson(params);
            VpnCfgManager.INSTANCE.logEvent("upgrade_vip_unspecified", values);
        }
    }

    /**
     * Receives the details keyed by the requested ids. It runs only when a query returns an OK
     * result with a non-empty list.
     */
    public interface ProductDetailsCallback {
        void onProductDetailsReceived(HashMap<String, ProductDetails> skuDetailsHashMap);
    }
}
