package app.purchase;

import java.util.HashMap;

public class ProductsCallback implements BillingManager.ProductDetailsCallback {
    public final MallFragment mallFragment;
    public ProductsCallback(MallFragment mf)
    {
        mallFragment = mf;
    }

    @Override
    public void onProductDetailsReceived(HashMap<String, i.a.a.a.k_2> skuDetailsMap) {
        mallFragment.skuDetailsMap = skuDetailsMap;
        mallFragment.adapter.notifyDataSetChanged();
    }
}
