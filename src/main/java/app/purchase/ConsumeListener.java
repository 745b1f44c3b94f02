/*
 * Handles the billing library's reply to consuming a one-time purchase. It logs the response code.
 * On code 0 it shows a payment toast, registers the first product ID and the stored purchase's
 * token with VpnCfgManager.sub, and logs "product_pay_success" with both as JSON. Last, it
 * refreshes user info.
 */
package app.purchase;

import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.v2.vpn.security.free.R;

import com.google.gson.Gson;
import app.config.AppConfig;
import app.vpn.config.VpnCfgManager;

import java.util.HashMap;

public final class ConsumeListener implements ConsumeResponseListener {
    public final BillingManager host;
    public final Purchase purchase;

    public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        BillingManager host = this.host;
        Purchase purchase = this.purchase;
        VpnCfgManager vpnCfgManager = VpnCfgManager.INSTANCE;
        vpnCfgManager.logEvent("consumeAsync_state", billingResult.getResponseCode() + "");
        // Code 0 is the billing library's OK; other codes are only logged.
        if (billingResult.getResponseCode() == 0) {
            HashMap hashMap = new HashMap();
            hashMap.put("sku", purchase.getProducts().get(0));
            hashMap.put("token", purchase.getPurchaseToken());
            Toast.makeText(host.context, R.string.pay_success, Toast.LENGTH_SHORT).show();
            // sub runs before the success event is logged, so the event follows the registration
            // call.
            vpnCfgManager.sub(purchase.getProducts().get(0), purchase.getPurchaseToken(), 0);
            vpnCfgManager.logEvent("product_pay_success", new Gson().toJson(hashMap));
            vpnCfgManager.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
        }
    }

    public ConsumeListener(BillingManager host, Purchase purchase){
        this.host = host;
        this.purchase = purchase;
    }
}
