/*
 * Handles the billing library's reply to acknowledging a purchase. It logs the response code. On
 * code 0 it shows a success toast, logs the first product ID and purchase token as JSON, and
 * registers them through VpnCfgManager.sub. It then logs an analytics event, refreshes user info
 * and selects the node group named by the "vip_index" config value. The host supplies the context,
 * and the purchase is the one being acknowledged.
 */
package app.purchase;

import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.v2.vpn.security.free.R;

import com.google.gson.Gson;
import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;

import java.util.HashMap;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final BillingManager host;
    public final Purchase purchase;

    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        BillingManager host = this.host;
        Purchase purchase = this.purchase;
        VpnCfgManager vpnCfgManager = VpnCfgManager.INSTANCE;
        vpnCfgManager.logEvent("acknowledge_state", billingResult.getResponseCode() + "");
        // Code 0 is the billing library's OK; any other code is only logged above, with no toast
        // and no subscription.
        if (billingResult.getResponseCode() == 0) {
            Toast.makeText(host.context, R.string.sub_success, Toast.LENGTH_SHORT).show();
            try {
                HashMap hashMap = new HashMap();
                // Only the first product ID of the purchase is recorded, both here and in the sub
                // call below.
                hashMap.put("sku", purchase.getProducts().get(0));
                hashMap.put("token", purchase.getPurchaseToken());
                vpnCfgManager.logEvent("upgrade_vip_success", new Gson().toJson(hashMap));
                vpnCfgManager.sub(purchase.getProducts().get(0), purchase.getPurchaseToken(), 0);
                FirebaseAnalytics.getInstance(host.context).logEvent("PURCHASED_BIll_SUCCESS", null);
                vpnCfgManager.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
                // "vip_index" falls back to "1" when unset, so the default selects group 1 with
                // line -1. A non-numeric value throws here, after the steps above have already
                // run.
                VpnCfgManager.INSTANCE.selectNode(Integer.parseInt(NativeAdManager.getInstance(host.context).getConfigValue(host.context, "vip_index", "1")), -1);
            } catch (Exception e) {
                // Any failure in the steps above is only printed, so the toast already shown
                // stays.
                e.printStackTrace();
            }
        }
    }

    public AcknowledgeListener(BillingManager host, Purchase purchase){
        this.host = host;
        this.purchase = purchase;
    }
}
