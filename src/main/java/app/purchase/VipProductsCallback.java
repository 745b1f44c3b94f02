/*
 * Billing callback that replaces the VIP center activity's skuDetailsMap with each product details
 * map it receives. It stores the same map object it was given, not a copy.
 */
package app.purchase;

import com.android.free.vpn.ui.VipCenterActivity;

import com.android.billingclient.api.ProductDetails;
import java.util.HashMap;

public class VipProductsCallback implements BillingManager.ProductDetailsCallback {
    public final VipCenterActivity activity;

    @Override
    public void onProductDetailsReceived(HashMap<String, ProductDetails> hashMap) {
        activity.skuDetailsMap = hashMap;
    }

    public VipProductsCallback(VipCenterActivity vipCenterActivity) {
        this.activity = vipCenterActivity;
    }
}
