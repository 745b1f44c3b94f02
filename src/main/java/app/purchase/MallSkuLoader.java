/*
 * Refreshes the activity's product list, then collects the SKU of each loaded product in order and
 * asks the billing manager for their details.
 */
package app.purchase;

import com.android.free.vpn.dto.ProductResult;
import com.android.free.vpn.ui.MallActivity;

import java.util.ArrayList;

public class MallSkuLoader implements Runnable
{
    public final MallActivity activity;

    public MallSkuLoader(MallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.productAdapter.notifyDataSetChanged();
        ArrayList<String> skus = new ArrayList<>();
        for (ProductResult.ProductInfo product : this.activity.products)
        {
            skus.add(product.getSku());
        }
        // The callback stores the returned map in skuDetailsMap and notifies the adapter a second
        // time, so rows redraw once the details arrive.
        this.activity.billingManager
                .queryProductDetailsAsync(skus, "inapp",
                        new MallActivityProductsCallback(this.activity)
                );
    }
}
