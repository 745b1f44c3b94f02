/*
 * Stores the product details map from a billing query on the activity, then refreshes its product
 * adapter so the list can show the newly loaded details.
 */
package app.purchase;

import com.android.free.vpn.ui.MallActivity;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;

public class MallActivityProductsCallback implements BillingManager.ProductDetailsCallback {
    public final MallActivity activity;

    public MallActivityProductsCallback(MallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsReceived(HashMap<String, ProductDetails> hashMap) {
        this.activity.skuDetailsMap = hashMap;
        this.activity.productAdapter.notifyDataSetChanged();
    }
}
