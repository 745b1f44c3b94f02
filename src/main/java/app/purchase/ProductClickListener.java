/*
 * Click handler for a store row that logs the clicked SKU as an event and then starts a purchase
 * through the fragment's BillingManager.
 */
package app.purchase;

import android.view.View;

import com.android.billingclient.api.ProductDetails;

import app.vpn.config.VpnCfgManager;

public class ProductClickListener implements View.OnClickListener {

    public final MallFragment.ProductAdapter adapter;
    public final int position;
    public final ProductDetails skuDetails;

    public ProductClickListener(MallFragment.ProductAdapter adapter, int position, ProductDetails skuDetails)
    {
        this.adapter = adapter;
        this.position = position;
        this.skuDetails = skuDetails;
    }

    @Override
    public void onClick(View v) {
        String sku = adapter.mallFragment.products.get(position).getSku();
        VpnCfgManager.INSTANCE.logEvent("click_product_sku", sku);
        // With details captured at bind time, the purchase flow launches directly with them.
        // Without details, the manager is asked to buy by SKU with product type "inapp".
        if (skuDetails != null) {
            adapter.mallFragment.billingManager.launchPurchaseFlow(adapter.mallFragment.getActivity(), skuDetails);
        } else {
            adapter.mallFragment.billingManager.purchaseProduct(adapter.mallFragment.getActivity(),
                    adapter.mallFragment.products.get(position).getSku(),
                    "inapp");
        }
    }
}
