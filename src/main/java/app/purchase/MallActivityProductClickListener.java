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
    public final MallActivity.ProductAdapter adapterHolder;
    public final int position;
    public final ProductDetails product;

    public MallActivityProductClickListener(MallActivity.ProductAdapter adapterHolder, int position, ProductDetails product) {
        this.adapterHolder = adapterHolder;
        this.position = position;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        // position must still be a valid index into activity.products, or get throws
        // IndexOutOfBoundsException.
        String productId = adapterHolder.activity.products.get(position).getSku();

        // The click is logged before either purchase path runs.
        VpnCfgManager.INSTANCE.logEvent("click_product_sku", productId);

        // With details the purchase flow starts directly. Without them the purchase goes by SKU as
        // "inapp".
        if (product != null) {
            adapterHolder.activity.billingManager.launchPurchaseFlow(adapterHolder.activity, product);
        } else {
            String productId2 = adapterHolder.activity.products.get(position).getSku();
            adapterHolder.activity.billingManager.purchaseProduct(adapterHolder.activity, productId2, "inapp");
        }
    }
}
