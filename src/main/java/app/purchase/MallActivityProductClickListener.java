/*
 * Click handler for one row of the mall's product list. It logs the row's SKU and starts a
 * purchase through the activity's billing manager, from the store's product details or, when those
 * are missing, by SKU alone.
 */
package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.MallActivity;

import com.android.billingclient.api.ProductDetails;
import app.vpn.config.VpnCfgManager;



/**
 * Handles a click on a mall product. The product may be null when the store has not returned
 * details for it.
 */
public class MallActivityProductClickListener implements View.OnClickListener {
    public final MallActivity.ProductAdapter adapter;
    /**
     * Fixed when the listener is made, so it names the row as it stood at that time.
     */
    public final int position;
    public final ProductDetails product;

    public MallActivityProductClickListener(MallActivity.ProductAdapter adapter, int position, ProductDetails product) {
        this.adapter = adapter;
        this.position = position;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        // position must still be a valid index into activity.products, or get throws
        // IndexOutOfBoundsException.
        String productId = adapter.activity.products.get(position).getSku();

        // The click is logged before either purchase path runs.
        VpnCfgManager.INSTANCE.logEvent("click_product_sku", productId);

        // With details the purchase flow starts directly. Without them the purchase goes by SKU as
        // "inapp".
        if (product != null) {
            adapter.activity.billingManager.launchPurchaseFlow(adapter.activity, product);
        } else {
            // The SKU is read again from the list at position, which gives the same value as
            // productId.
            adapter.activity.billingManager.purchaseProduct(adapter.activity, adapter.activity.products.get(position).getSku(), "inapp");
        }
    }
}
