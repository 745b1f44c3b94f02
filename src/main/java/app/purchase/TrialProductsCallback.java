/*
 * Handles the answer to the trial product query: stores the details map on the activity and, when
 * a trial level is set, copies product text into the single trial price, title and discount views.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.free.vpn.ui.VipCenterActivity;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;

public class TrialProductsCallback implements BillingManager.ProductDetailsCallback {
    public final VipCenterActivity activity;

    public TrialProductsCallback(VipCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsReceived(HashMap<String, ProductDetails> hashMap) {
        VipCenterActivity activity = this.activity;
        activity.productDetailsMap = hashMap;
        // Without a current level, only the map is stored and the trial views keep their text.
        if (activity.currentVipLevel != null) {
            VipCenterActivity activity2 = this.activity;
            // Every pass writes to the same three views, so with three products the text of the
            // third is what stays shown.
            for (int i = 0; i < activity2.currentVipLevel.getProducts().size(); i++) {
                this.activity.trialPriceTv.setText(this.activity.currentVipLevel.getProducts().get(i).getPrice());
                this.activity.trialTitleTv.setText(this.activity.currentVipLevel.getProducts().get(i).getTitle());
                // An empty discount leaves the view untouched, so a discount set by an earlier
                // product or call stays visible.
                if (!TextUtils.isEmpty(this.activity.currentVipLevel.getProducts().get(i).getDiscount())) {
                    this.activity.trialDiscountTv.setText(this.activity.currentVipLevel.getProducts().get(i).getDiscount());
                }
            }
        }
    }
}
