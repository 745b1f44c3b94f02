package app.purchase;

import com.android.free.vpn.ui.MallActivity;

import app.billing.connection.ProductDetails;

import java.util.HashMap;

public class MallActivityProductsCallback implements BillingManager.BillingCallback {
    public final MallActivity activity;

    public MallActivityProductsCallback(MallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsReceived(HashMap<String, ProductDetails> hashMap) {
        // The map is replaced before notifying, so rows are rebound with the new store details.
        this.activity.skuDetailsMap = hashMap;
        this.activity.productAdapter.observable.notifyChanged();
    }
}
