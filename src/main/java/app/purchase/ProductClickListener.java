package app.purchase;

import android.view.View;

import app.vpn.config.VpnCfgManager.ClickEventCoroutine;

public class ProductClickListener implements View.OnClickListener {

    public final MallFragment.ProductAdapter adapter;
    public final int position;
    public final i.a.a.a.k_2 skuDetails;

    public ProductClickListener(MallFragment.ProductAdapter pa, int position, i.a.a.a.k_2 sd)
    {
        adapter = pa;
        this.position = position;
        skuDetails = sd;
    }

    @Override
    public void onClick(View v) {
        // Position comes from bind time and must still index products when the row is clicked.
        String sku = adapter.mallFragment.products.get(position).getSku();
        c.a.a.a.y0.m.o1.c_2.x0(e.a.i0.f, e.a.z.b_4, null, new ClickEventCoroutine(sku, "click_product_sku", null), 2, null);
        // With store details loaded, starts the purchase flow with them; otherwise buys by SKU as
        // an in-app product.
        if (skuDetails != null) {
            adapter.mallFragment.billingManager.launchPurchaseFlow(adapter.mallFragment.getActivity(), skuDetails);
        } else {
            adapter.mallFragment.billingManager.purchaseProduct(adapter.mallFragment.getActivity(),
                    adapter.mallFragment.products.get(position).getSku(),
                    "inapp");
        }
    }
}
