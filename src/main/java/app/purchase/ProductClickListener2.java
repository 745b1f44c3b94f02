package app.purchase;

import android.view.View;

import com.android.free.vpn.ui.MallActivity;

import app.billing.connection.ProductDetails;
import app.vpn.config.VpnCfgManager;

import coroutine.core.GlobalCoroutineScope;
import coroutine.core.MainDispatchers;

import lib.support.async.jvm.internal.coroutines.builders.AsyncLauncher;

/**
 * Handles a click on a mall product. The product may be null when the store has not returned
 * details for it.
 */
public class ProductClickListener2 implements View.OnClickListener {
    public final MallActivity.ProductAdapter adapterHolder;
    public final int position;
    public final ProductDetails product;

    public ProductClickListener2(MallActivity.ProductAdapter adapterHolder, int position, ProductDetails product) {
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
        AsyncLauncher.launch(GlobalCoroutineScope.INSTANCE, MainDispatchers.main, null, new VpnCfgManager.LogEventTask(productId, "click_product_sku", null), 2, null);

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
