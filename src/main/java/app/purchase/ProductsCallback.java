/*
 * Receives the SKU-to-details map from BillingManager, replaces the fragment's map with it, and
 * redraws the product list so rows pick up store prices and purchase details.
 */
package app.purchase;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;

public class ProductsCallback implements BillingManager.ProductDetailsCallback {
    public final MallFragment mallFragment;
    public ProductsCallback(MallFragment mallFragment)
    {
        this.mallFragment = mallFragment;
    }

    @Override
    public void onProductDetailsReceived(HashMap<String, ProductDetails> skuDetailsMap) {
        mallFragment.skuDetailsMap = skuDetailsMap;
        mallFragment.adapter.notifyDataSetChanged();
    }
}
