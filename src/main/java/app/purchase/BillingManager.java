package app.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzm;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.google.firebase.analytics.FirebaseAnalytics;

import e.a.q;

import app.billing.connection.e_2;
import app.billing.connection.g_2;
import app.billing.connection.r;

import app.config.AppConfig;
import app.events.ClickEventCoroutine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.dozen.dpreference.DPreference;

/**
 * BillingManager handles billing interaction with Google Play Billing Library.
 */
public class BillingManager implements i.a.a.a.n_2 {

    public final Context context;
    public final i.a.a.a.d billingClient;
    public final DPreference preferences;

    public static BillingManager instance;
    public int serviceState = 0;
    public String currentProductType;
    public List<i.a.a.a.k_2> productDetailsList = new ArrayList<>();

    public String currentSku = "";

    /**
     * Creating the manager starts connecting to the billing service right away.
     */
    public BillingManager(Context context) {
        this.context = context;
        preferences = new DPreference(context, context.getPackageName() + "_preferences");
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new e_2(true, context, this, null);
        startConnection();
    }

    /**
     * Later calls return the first instance and ignore their context argument.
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
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(sku);
        queryProductDetailsAsync(skuList, productType, new ProductDetailsCallback() {
            @Override
            public void onProductDetailsReceived(HashMap<String, i.a.a.a.k_2> detailsHashMap) {
                // This is null when the id was not returned, and launchPurchaseFlow then does
                // nothing.
                launchPurchaseFlow(activity, detailsHashMap.get(sku));
            }
        });
    }


    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void c(i.a.a.a.h_2 billingResult, List<Purchase> purchases) {
        e.a.i0 scope = e.a.i0.f;
        int responseCode = billingResult.a_4;
        // 0: OK
        if (responseCode == 0 && purchases != null) {
            // Only the first purchase in the list is handled, with the type of the most recently
            // launched flow.
            handlePurchase(purchases.get(0), currentProductType, true);
        } else {
            // 1: user canceled
            if (responseCode == 1) {
                c.a.a.a.y0.m.o1.c_2.x0(scope, e.a.z.b_4, null,
                        new ClickEventCoroutine.TrackEvent("", "upgrade_vip_cancel", null), 2, null);
            } else {
                // The error code itself is sent as the event value.
                String values = "" + billingResult.a_4;
                c.a.a.a.y0.m.o1.c_2.x0(scope, e.a.z.b_4, null,
                        new ClickEventCoroutine.TrackEvent(values, "upgrade_vip_error", null), 2, null);
            }
        }
    }

    /**
     * In-app items and subscriptions are queried separately. Each runs in its own try, so a
     * failure in one does not skip the other.
     */
    public void queryPurchases() {
        //check if service is already connected
        if (!billingClient.a()) {
            // The connection is started but not awaited. The queries below may still see a
            // disconnected client and report a0.j with an empty list.
            startConnection();
        }

        //Fetch purchased inapp item
        try {
            i.a.a.a.m_2 inAppListener = new i.a.a.a.m_2() {
                @Override
                public void a(i.a.a.a.h_2 billingResult, List<Purchase> purchases) {
                    // Non-zero codes and empty lists are ignored. Each owned item is handled
                    // without tracking.
                    if (billingResult.a_4 == 0 && purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase, "inapp", false);
                        }
                    }
                }
            };
            e_2 impl = (e_2) billingClient;
            i.a.a.a.h_2 billingResult;
            if (!impl.a()) {
                billingResult = i.a.a.a.a0.j;
                inAppListener.a(billingResult, zzu.zzk());
            } else if (TextUtils.isEmpty("inapp")) {
                zzb.zzj("BillingClient", "Please provide a valid product type.");
                billingResult = i.a.a.a.a0.e;
                inAppListener.a(billingResult, zzu.zzk());
            } else if (impl.f(new i.a.a.a.v(impl, "inapp", inAppListener), 30000L,
                    new i.a.a.a.s(inAppListener), impl.b()) == null) {
                billingResult = impl.d();
                inAppListener.a(billingResult, zzu.zzk());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Fetch purchased subscription item
        try {
            i.a.a.a.m_2 subsListener = new i.a.a.a.m_2() {
                @Override
                public void a(i.a.a.a.h_2 billingResult, List<Purchase> purchases) {
                    if (billingResult.a_4 == 0 && purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase, "subs", false);
                        }
                    }
                }
            };
            e_2 impl = (e_2) billingClient;
            i.a.a.a.h_2 billingResult;
            if (!impl.a()) {
                billingResult = i.a.a.a.a0.j;
            } else if (TextUtils.isEmpty("subs")) {
                zzb.zzj("BillingClient", "Please provide a valid product type.");
                billingResult = i.a.a.a.a0.e;
            } else {
                if (impl.f(new i.a.a.a.v(impl, "subs", subsListener), 30000L,
                        new i.a.a.a.s(subsListener), impl.b()) != null) {
                    // The query was submitted, and subsListener runs when it completes.
                    return;
                }
                billingResult = impl.d();
            }
            subsListener.a(billingResult, zzu.zzk());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All ids are queried together as one type. This throws for an empty list, a null id or type,
     * the type "first_party", or mixed types.
     */
    public void queryProductDetailsAsync(final List<String> skus, final String productType, final ProductDetailsCallback callback) {
        if (!billingClient.a())
            startConnection();
        ArrayList<i.a.a.a.o_2.b> skuDetailsParamsList = new ArrayList<>();
        for (final String sku : skus) {
            i.a.a.a.o_2.b.a productBuilder = new i.a.a.a.o_2.b.a();
            productBuilder.a = sku;
            productBuilder.b = productType;
            // "first_party" is rejected before the null checks run.
            if ("first_party".equals(productType)) {
                throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
            }
            if (productBuilder.a == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            if (productBuilder.b == null) {
                throw new IllegalArgumentException("Product type must be provided.");
            }
            skuDetailsParamsList.add(new i.a.a.a.o_2.b(productBuilder));
        }

        i.a.a.a.o_2.a paramsBuilder = new i.a.a.a.o_2.a();
        if (skuDetailsParamsList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet<String> productTypes = new HashSet<>();
        for (i.a.a.a.o_2.b product : skuDetailsParamsList) {
            // play_pass_subs is left out of this check, so it may be mixed with one other product
            // type.
            if (!"play_pass_subs".equals(product.b)) {
                productTypes.add(product.b);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        paramsBuilder.a = zzu.zzj(skuDetailsParamsList);
        i.a.a.a.o_2 params = new i.a.a.a.o_2(paramsBuilder);

        i.a.a.a.l_2 detailsListener = new i.a.a.a.l_2() {
            @Override
            public void a(i.a.a.a.h_2 billingResult, List<i.a.a.a.k_2> list) {
                switch (billingResult.a_4) {
                    // OK
                    case 0:
                        // The callback fires only for code 0 with a non-empty list. An empty list,
                        // -1 or any other code leaves it uncalled, so purchaseProduct then never
                        // launches a flow.
                        if (list.size() > 0) {
                            // The shared list is replaced on each successful query, not merged.
                            productDetailsList = list;
                            HashMap<String, i.a.a.a.k_2> skuDetailsHashMap = new HashMap<>();
                            for (String sku : skus) {
                                for (int i = 0; i < productDetailsList.size(); i++) {
                                    // Ids match case-insensitively and only the first match is
                                    // kept. A requested id with no match is absent from the map,
                                    // so get() returns null for it.
                                    if (sku.equalsIgnoreCase(productDetailsList.get(i).c)) {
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
                        startConnection();
                        break;

                }
            }
        };

        e_2 impl = (e_2) billingClient;
        i.a.a.a.h_2 billingResult;
        ArrayList<i.a.a.a.k_2> detailsList;
        if (!impl.a()) {
            billingResult = i.a.a.a.a0.j;
            detailsList = new ArrayList<>();
        } else if (!impl.o) {
            zzb.zzj("BillingClient", "Querying product details is not supported.");
            billingResult = i.a.a.a.a0.o;
            detailsList = new ArrayList<>();
        } else {
            // A non-null future means the query was submitted and detailsListener will be called
            // later. Otherwise the error from impl.d() is delivered now with an empty list.
            if (impl.f(new i.a.a.a.f0(impl, params, detailsListener), 30000L,
                    new i.a.a.a.g0(detailsListener), impl.b()) != null) {
                return;
            }
            billingResult = impl.d();
            detailsList = new ArrayList<>();
        }
        detailsListener.a(billingResult, detailsList);
    }

    /**
     * This connects unless the client is already connected, already connecting, or closed. The
     * listener queries purchases whenever the result code is 0.
     */
    public final void startConnection() {
        i.a.a.a.f_2 stateListener = new i.a.a.a.f_2() {
            @Override
            public void a(i.a.a.a.h_2 billingResult) {
                if (billingResult.a_4 == 0) {
                    // The BillingClient is ready, query existing purchases.
                    queryPurchases();
                }
            }
        };
        e_2 impl = (e_2) billingClient;
        i.a.a.a.h_2 billingResult;
        if (impl.a()) {
            zzb.zzi("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingResult = i.a.a.a.a0.i;
        } else if (impl.a == 1) {
            zzb.zzj("BillingClient", "Client is already in the process of connecting to billing service.");
            billingResult = i.a.a.a.a0.d;
        } else if (impl.a == 3) {
            zzb.zzj("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            billingResult = i.a.a.a.a0.j;
        } else {
            // State 1 is set before binding so that a second call during setup takes the "already
            // connecting" branch and does not bind twice.
            impl.a = 1;
            i.a.a.a.e0 broadcastManager = impl.d;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
            i.a.a.a.d0 receiverHolder = broadcastManager.b;
            Context receiverContext = broadcastManager.a;
            // The receiver is registered at most once per holder. The flag stops repeated
            // connection attempts from registering it again.
            if (!receiverHolder.c) {
                // Android 13+ requires the exported flag (2) when registering the receiver
                if (Build.VERSION.SDK_INT >= 33) {
                    receiverContext.registerReceiver(receiverHolder.d.b, filter, 2);
                } else {
                    receiverContext.registerReceiver(receiverHolder.d.b, filter);
                }
                receiverHolder.c = true;
            }
            zzb.zzi("BillingClient", "Starting in-app billing setup.");
            impl.g = new i.a.a.a.z(impl, stateListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // setPackage limits resolution to the Play Store package, and only the first match is
            // used.
            List<ResolveInfo> services = impl.e.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    String message;
                    // Only a service from the Play Store package that has a class name is bound.
                    // Anything else is logged and reported as unavailable.
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", impl.b);
                        // On a successful bind, stateListener is not called now. It was handed to
                        // impl.g, and this return skips the synchronous call at the end of the
                        // method.
                        if (impl.e.bindService(bindIntent, impl.g, 1)) {
                            zzb.zzi("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        message = "Connection to Billing service is blocked.";
                    } else {
                        message = "The device doesn't have valid Play Store.";
                    }
                    zzb.zzj("BillingClient", message);
                }
            }
            // Every path that did not start a bind ends here. Resetting the state to 0 lets a
            // later call try to connect again.
            impl.a = 0;
            zzb.zzi("BillingClient", "Billing service unavailable on device.");
            billingResult = i.a.a.a.a0.c;
        }
        // This runs only when no bind was started, and the listener runs at once. A result code of
        // 0 triggers queryPurchases immediately.
        stateListener.a(billingResult);
    }

    /**
     * Nothing happens for null details. Otherwise this records the id and type that handlePurchase
     * and c() rely on, launches a single-product flow, and reports the resulting code to both
     * trackers.
     */
    public void launchPurchaseFlow(Activity activity, i.a.a.a.k_2 skuDetails) {
        e.a.i0 scope = e.a.i0.f;
        if (skuDetails != null) {
            HashMap<String, String> payParams = new HashMap<>();
            payParams.put("sku", skuDetails.c);
            String payValues = new i.d.e.j_2().g(payParams);
            c.a.a.a.y0.m.o1.c_2.x0(scope, e.a.z.b_4, null,
                    new ClickEventCoroutine.TrackEvent(payValues, "upgrade_vip_pay", null), 2, null);

            currentSku = skuDetails.c;
            currentProductType = skuDetails.d;

            g_2.a productDetailsParams;
            if (currentProductType.equals("subs")) {
                // Subscriptions use the first offer's token, so subscription details must carry at
                // least one offer.
                String offerToken = ((i.a.a.a.k_2.c_2) skuDetails.h.get(0)).a;
                g_2.a.a_2 paramsBuilder = new g_2.a.a_2();
                paramsBuilder.a(skuDetails);
                paramsBuilder.b = offerToken;
                zzm.zzc(paramsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
                zzm.zzc(paramsBuilder.b, "offerToken is required for constructing ProductDetailsParams.");
                productDetailsParams = new g_2.a(paramsBuilder);
            } else {
                g_2.a.a_2 paramsBuilder = new g_2.a.a_2();
                paramsBuilder.a(skuDetails);
                zzm.zzc(paramsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
                zzm.zzc(paramsBuilder.b, "offerToken is required for constructing ProductDetailsParams.");
                productDetailsParams = new g_2.a(paramsBuilder);
            }

            i.d.b.b.c_2 immutableParams = i.d.b.b.c_2.o(productDetailsParams);
            ArrayList<g_2.a> paramsList = new ArrayList<>(immutableParams);

            // This is sent as the account id. It falls back to AppConfig.channel when no user id
            // is stored.
            String accountId = preferences.getPrefString("pref_user_id", AppConfig.channel);

            boolean hasProducts = !paramsList.isEmpty();
            if (!hasProducts) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }

            g_2.a firstParams = paramsList.get(0);

            // With the single product built above these checks always pass. They reject mixed
            // types or package names, with play_pass_subs exempt.
            for (int i = 0; i < paramsList.size(); i++) {
                g_2.a params = paramsList.get(i);
                if (params == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }
                if (i != 0 && !params.a.d.equals(firstParams.a.d)
                        && !params.a.d.equals("play_pass_subs")) {
                    throw new IllegalArgumentException(
                            "All products should have same ProductType.");
                }
            }
            String prevPackageName = firstParams.a.b();
            for (g_2.a params : paramsList) {
                if (!firstParams.a.d.equals("play_pass_subs")
                        && !params.a.d.equals("play_pass_subs")
                        && !prevPackageName.equals(params.a.b())) {
                    throw new IllegalArgumentException(
                            "All products must have the same package name.");
                }
            }
            g_2 flowParams = new g_2();
            flowParams.a = hasProducts && !paramsList.get(0).a.b().isEmpty();
            flowParams.b = accountId;
            flowParams.c = null;
            boolean isOldToken = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
            boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
            if (isOldToken && hasExternalTransactionId) {
                throw new IllegalArgumentException(
                        "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }

            g_2.b subscriptionUpdateParams = new g_2.b();
            subscriptionUpdateParams.a = null;
            subscriptionUpdateParams.c = 0;
            subscriptionUpdateParams.b = null;
            flowParams.d = subscriptionUpdateParams;

            // f stays empty, so firstSkuDetails below is null and the extras are built in the
            // product-list branch.
            flowParams.f = new ArrayList<>();

            flowParams.g = false;
            flowParams.e = zzu.zzj(paramsList);
            e_2 impl = (e_2) billingClient;

            i.a.a.a.h_2 billingResult;
            // Breaking out of launchFlow skips the shared failure report. Breaking out of
            // launchFailed reports failureCode with billingResult.
            launchFlow:
            {
                if (!impl.a()) {
                    billingResult = i.a.a.a.a0.j;
                    g.p.h0.a.F(2, 2, billingResult);
                    impl.c(billingResult);
                } else {
                    ArrayList skuDetailsList = new ArrayList<>();
                    skuDetailsList.addAll(flowParams.f);
                    List productParamsList = flowParams.e;
                    SkuDetails firstSkuDetails = (SkuDetails) zzz.zza(skuDetailsList, null);
                    g_2.a firstProductParams = (g_2.a) zzz.zza(productParamsList, null);
                    if (firstSkuDetails != null) {
                        throw null;
                    }
                    i.a.a.a.k_2 productDetails = firstProductParams.a;
                    String productId = productDetails.c;
                    String productType = productDetails.d;
                    if (!productType.equals("subs") || impl.h) {
                        // A non-null account id alone makes this true, so a client without support
                        // for extra params rejects the launch.
                        boolean hasExtraParams = !(flowParams.b == null && flowParams.c == null
                                && flowParams.d.b == null && flowParams.d.c == 0
                                && !flowParams.a && !flowParams.g);
                        if (hasExtraParams && !impl.j) {
                            zzb.zzj("BillingClient", "Current client doesn't support extra params for buy intent.");
                            billingResult = i.a.a.a.a0.f;
                            g.p.h0.a.F(18, 2, billingResult);
                            impl.c(billingResult);
                        } else if (skuDetailsList.size() > 1 && !impl.n) {
                            zzb.zzj("BillingClient", "Current client doesn't support multi-item purchases.");
                            billingResult = i.a.a.a.a0.m;
                            g.p.h0.a.F(19, 2, billingResult);
                            impl.c(billingResult);
                        } else if (productParamsList.isEmpty() || impl.o) {
                            int failureCode;
                            launchFailed:
                            {
                                Callable buyIntentCallable;
                                if (impl.j) {
                                    boolean inAppV9Supported = impl.k;
                                    boolean subsPendingSupported = impl.p;
                                    boolean pendingPurchasesEnabled = impl.q;
                                    boolean subsPendingEnabled = impl.r;
                                    boolean alternativeBillingEnabled = impl.s;
                                    Bundle extraParams = i.a.d.a.a.I("playBillingLibraryVersion", impl.b);
                                    int prorationMode = flowParams.d.c;
                                    if (prorationMode != 0) {
                                        extraParams.putInt("prorationMode", prorationMode);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.b)) {
                                        extraParams.putString("accountId", flowParams.b);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.c)) {
                                        extraParams.putString("obfuscatedProfileId", flowParams.c);
                                    }
                                    if (flowParams.g) {
                                        extraParams.putBoolean("isOfferPersonalizedByDeveloper", true);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putStringArrayList("skusToReplace",
                                                new ArrayList<>(Arrays.asList(new String[]{null})));
                                    }
                                    if (!TextUtils.isEmpty(flowParams.d.a)) {
                                        extraParams.putString("oldSkuPurchaseToken", flowParams.d.a);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("oldSkuPurchaseId", null);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.d.b)) {
                                        extraParams.putString("originalExternalTransactionId", flowParams.d.b);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("paymentsPurchaseParams", null);
                                    }
                                    if (inAppV9Supported && pendingPurchasesEnabled) {
                                        extraParams.putBoolean("enablePendingPurchases", true);
                                    }
                                    if (subsPendingSupported && subsPendingEnabled) {
                                        extraParams.putBoolean("enablePendingPurchaseForSubscriptions", true);
                                    }
                                    if (alternativeBillingEnabled) {
                                        extraParams.putBoolean("enableAlternativeBilling", true);
                                    }
                                    if (!skuDetailsList.isEmpty()) {
                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                        new ArrayList<>();
                                        new ArrayList<>();
                                        new ArrayList<>();
                                        new ArrayList<>();
                                        Iterator iterator = skuDetailsList.iterator();
                                        if (iterator.hasNext()) {
                                            Objects.requireNonNull((SkuDetails) iterator.next());
                                            throw null;
                                        }
                                        if (!skuDetailsTokens.isEmpty()) {
                                            extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }
                                        if (skuDetailsList.size() > 1) {
                                            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                            if (1 < skuDetailsList.size()) {
                                                Objects.requireNonNull((SkuDetails) skuDetailsList.get(1));
                                                throw null;
                                            }
                                            extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                            extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                    } else {
                                        ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                        ArrayList<String> detailsTokens = new ArrayList<>();
                                        ArrayList<String> offerTokens = new ArrayList<>();
                                        ArrayList<String> serializedDocIds = new ArrayList<>();
                                        for (int i = 0; i < productParamsList.size(); i++) {
                                            g_2.a params = (g_2.a) productParamsList.get(i);
                                            i.a.a.a.k_2 details = params.a;
                                            if (!details.f.isEmpty()) {
                                                detailsTokens.add(details.f);
                                            }
                                            offerTokens.add(params.b);
                                            if (!TextUtils.isEmpty(details.g)) {
                                                serializedDocIds.add(details.g);
                                            }
                                            if (i > 0) {
                                                additionalSkus.add(((g_2.a) productParamsList.get(i)).a.c);
                                                additionalSkuTypes.add(((g_2.a) productParamsList.get(i)).a.d);
                                            }
                                        }
                                        extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                        if (!detailsTokens.isEmpty()) {
                                            extraParams.putStringArrayList("skuDetailsTokens", detailsTokens);
                                        }
                                        if (!serializedDocIds.isEmpty()) {
                                            extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                        }
                                        if (!additionalSkus.isEmpty()) {
                                            extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                            extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                    }
                                    // The product-list branch always sets this key, so a client
                                    // without l support fails here with code 21.
                                    if (extraParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !impl.l) {
                                        failureCode = 21;
                                        billingResult = i.a.a.a.a0.n;
                                        break launchFailed;
                                    }
                                    if (firstSkuDetails != null) {
                                        throw null;
                                    }
                                    boolean hasSkuPackageName;
                                    if (!TextUtils.isEmpty(firstProductParams.a.b())) {
                                        extraParams.putString("skuPackageName", firstProductParams.a.b());
                                        hasSkuPackageName = true;
                                    } else {
                                        hasSkuPackageName = false;
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("accountName", null);
                                    }
                                    Intent intent = activity.getIntent();
                                    if (intent == null) {
                                        zzb.zzj("BillingClient", "Activity's intent is null.");
                                    } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyApp = intent.getStringExtra("PROXY_PACKAGE");
                                        extraParams.putString("proxyPackage", proxyApp);
                                        try {
                                            extraParams.putString("proxyPackageVersion",
                                                    impl.e.getPackageManager().getPackageInfo(proxyApp, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            extraParams.putString("proxyPackageVersion", "package not found");
                                        }
                                    }
                                    // Worked example: o set with products gives 17. Otherwise m
                                    // with a package name gives 15, otherwise k gives 9, and
                                    // anything else gives 6.
                                    int apiVersion = impl.o && !productParamsList.isEmpty() ? 17
                                            : impl.m && hasSkuPackageName ? 15
                                            : impl.k ? 9 : 6;
                                    buyIntentCallable = new i.a.a.a.q(impl, apiVersion, productId, productType, flowParams, extraParams);
                                } else {
                                    buyIntentCallable = new r(impl, productId, productType);
                                }
                                // The buy-intent request gets 5000 ms here and again in get()
                                // below, far shorter than the 30000 ms used for queries.
                                Future future = impl.f(buyIntentCallable, 5000L, null, impl.c);
                                try {
                                    Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = zzb.zzb(buyIntentBundle, "BillingClient");
                                    String debugMessage = zzb.zzf(buyIntentBundle, "BillingClient");
                                    // A non-zero code from the bundle is reported here and leaves
                                    // launchFlow directly, without going through the shared
                                    // failure report.
                                    if (responseCode != 0) {
                                        zzb.zzj("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        billingResult = new i.a.a.a.h_2();
                                        billingResult.a_4 = responseCode;
                                        billingResult.b = debugMessage;
                                        g.p.h0.a.F(3, 2, billingResult);
                                        impl.c(billingResult);
                                        break launchFlow;
                                    }
                                    // The pending intent is started through ProxyBillingActivity.
                                    // The purchase outcome is not returned here.
                                    Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
                                    proxyIntent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                    activity.startActivity(proxyIntent);
                                } catch (TimeoutException | CancellationException e) {
                                    zzb.zzk("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                    failureCode = 4;
                                    billingResult = i.a.a.a.a0.k;
                                    break launchFailed;
                                } catch (Exception e) {
                                    zzb.zzk("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                    failureCode = 5;
                                    billingResult = i.a.a.a.a0.j;
                                    break launchFailed;
                                }
                                // Reaching this line means the flow activity was started. a0.i is
                                // the result tracked below.
                                billingResult = i.a.a.a.a0.i;
                                break launchFlow;
                            }
                            g.p.h0.a.F(failureCode, 2, billingResult);
                            impl.c(billingResult);
                        } else {
                            zzb.zzj("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            billingResult = i.a.a.a.a0.o;
                            g.p.h0.a.F(20, 2, billingResult);
                            impl.c(billingResult);
                        }
                    } else {
                        zzb.zzj("BillingClient", "Current client doesn't support subscriptions.");
                        billingResult = i.a.a.a.a0.l;
                        g.p.h0.a.F(9, 2, billingResult);
                        impl.c(billingResult);
                    }
                }
            }

            // Track purchase event
            int responseCode = billingResult.a_4;
            // This runs for every outcome once the details were non-null, including success.
            String values = "" + responseCode;
            c.a.a.a.y0.m.o1.c_2.x0(scope, e.a.z.b_4, null,
                    new ClickEventCoroutine.TrackEvent(values, "upgrade_vip_pay_responseCode", null), 2, null);
            // The same code is also sent to Firebase Analytics.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            String eventName = i.a.d.a.a.c("PURCHASED_BIll_responseCode", responseCode);
            analytics.a.zzx(eventName, null);
        }
    }

    /**
     * Handle a purchase: track it, then acknowledge or consume it.
     */
    public final void handlePurchase(final Purchase purchase, final String skuType, final boolean isTrackEvent) {
        e.a.i0 scope = e.a.i0.f;
        // currentSku is taken from the purchase only when no flow has set it. A flow started in
        // this session keeps its own id, even for other purchases handled afterwards.
        if (currentSku.isEmpty()) {
            List<String> skuList = purchase.a();
            if (!skuList.isEmpty()) {
                currentSku = skuList.get(0);
            }
        }

        // 1: purchased
        if (purchase.b() == 1) {
            // Only purchases coming from c() are tracked and sent for verification. Purchases
            // restored by queryPurchases pass false.
            if (isTrackEvent) {
                //Track purchase event
                HashMap<String, String> params = new HashMap<>();
                params.put("skuType", skuType);
                params.put("sku", currentSku);
                params.put("isAcknowledged", "" + purchase.c.optBoolean("acknowledged", true));
                String eventName = "vpn_purchased_" + skuType;
                String values = new i.d.e.j_2().g(params);
                q dispatcher = e.a.z.b_4;
                c.a.a.a.y0.m.o1.c_2.x0(scope, dispatcher, null,
                        new ClickEventCoroutine.TrackEvent(values, eventName, null), 2, null);

                // Verify purchase
                String sku = currentSku;
                String purchaseToken = purchase.c();
                c.a.a.a.y0.m.o1.c_2.x0(scope, dispatcher, null,
                        new ClickEventCoroutine.VerifyPurchase(sku, purchaseToken, 0, null), 2, null);
            }

            //acknowledge or consume the purchase if it has not been done already.
            if (skuType.equals("subs")) {
                //For subscription we need to acknowledge purchase
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    // This is reached only when the purchase is not yet acknowledged. A missing
                    // "acknowledged" field counts as acknowledged and skips this block.
                    String purchaseToken = purchase.c();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    i.a.a.a.a acknowledgePurchaseParams = new i.a.a.a.a();
                    acknowledgePurchaseParams.a = purchaseToken;
                    AcknowledgeListener acknowledgeListener = new AcknowledgeListener(this, purchase);
                    e_2 impl = (e_2) billingClient;
                    i.a.a.a.h_2 billingResult;
                    if (!impl.a()) {
                        billingResult = i.a.a.a.a0.j;
                    } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                        zzb.zzj("BillingClient", "Please provide a valid purchase token.");
                        billingResult = i.a.a.a.a0.g;
                    } else if (!impl.k) {
                        billingResult = i.a.a.a.a0.b;
                    } else {
                        if (impl.f(new i.a.a.a.j0(impl, acknowledgePurchaseParams, acknowledgeListener), 30000L,
                                new i.a.a.a.p(acknowledgeListener), impl.b()) != null) {
                            // The request was submitted, and acknowledgeListener is called when it
                            // completes.
                            return;
                        }
                        billingResult = impl.d();
                    }
                    acknowledgeListener.a(billingResult);
                }
            } else {
                //For inapp purchase we consume it
                String purchaseToken = purchase.c();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // Every type other than "subs" is consumed here, including items restored by
                // queryPurchases. This path has no acknowledged check.
                i.a.a.a.i_2 consumeParams = new i.a.a.a.i_2();
                consumeParams.a = purchaseToken;
                ConsumeListener consumeListener = new ConsumeListener(this, purchase);
                e_2 impl = (e_2) billingClient;
                i.a.a.a.h_2 billingResult;
                if (!impl.a()) {
                    billingResult = i.a.a.a.a0.j;
                } else {
                    if (impl.f(new i.a.a.a.h0(impl, consumeParams, consumeListener), 30000L,
                            new i.a.a.a.i0(consumeListener, consumeParams), impl.b()) != null) {
                        // The request was submitted, and consumeListener is called when it
                        // completes.
                        return;
                    }
                    billingResult = impl.d();
                }
                consumeListener.a(billingResult, consumeParams.a);
            }
        } else if (purchase.b() == 2) {
            // 2: pending
            // Track purchase event
            HashMap<String, String> params = new HashMap<>();
            params.put("sku", currentSku);
            String values = new i.d.e.j_2().g(params);
            c.a.a.a.y0.m.o1.c_2.x0(scope, e.a.z.b_4, null,
                    new ClickEventCoroutine.TrackEvent(values, "upgrade_vip_pending", null), 2, null);
        } else if (purchase.b() == 0) {
            // 0: unspecified state
            // Track purchase event
            HashMap<String, String> params = new HashMap<>();
            params.put("sku", currentSku);
            String values = new i.d.e.j_2().g(params);
            c.a.a.a.y0.m.o1.c_2.x0(scope, e.a.z.b_4, null,
                    new ClickEventCoroutine.TrackEvent(values, "upgrade_vip_unspecified", null), 2, null);
        }
    }

    public interface ProductDetailsCallback {
        void onProductDetailsReceived(HashMap<String, i.a.a.a.k_2> skuDetailsHashMap);
    }
}
