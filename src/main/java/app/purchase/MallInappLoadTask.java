/*
 * Refreshes the fragment's product list, gathers the SKU of each entry in host.products in list
 * order, and queries their one-time purchase details, handing the answer to a ProductsCallback
 * bound to the same fragment.
 */
package app.purchase;

import com.android.free.vpn.dto.ProductResult;

import java.util.ArrayList;

public class MallInappLoadTask implements Runnable
{
    public final MallFragment host;

    public MallInappLoadTask(MallFragment host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        this.host.adapter.notifyDataSetChanged();
        ArrayList<String> skus = new ArrayList<>();
        for (ProductResult.ProductInfo product : host.products)
        {
            skus.add(product.getSku());
        }
        this.host.billingManager
                .queryProductDetailsAsync(skus, "inapp",
                        new ProductsCallback(this.host)
                );
    }
}
