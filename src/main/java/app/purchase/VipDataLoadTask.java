/*
 * Applies loaded VIP data to the activity. It picks the trial level and the subscription level
 * from the result, registers the subscription price cards in parallel view lists, then collects
 * product ids and starts two billing queries whose callbacks fill the price maps. Product text is
 * written into the views by index, and the pager adapter is given the levels before the saved page
 * is selected.
 */
package app.purchase;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;

import com.android.free.vpn.dto.ProductResult;
import com.android.free.vpn.dto.VipResult;
import com.android.free.vpn.ui.VipCenterActivity;

import java.util.ArrayList;

public class VipDataLoadTask implements Runnable {
    public final VipCenterActivity activity;
    public final VipResult result;

    public VipDataLoadTask(VipCenterActivity activity, VipResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        VipCenterActivity activity = this.activity;
        // The activity keeps the result list itself; the loop below reads it, and the pager
        // adapter gets its own copy of the entries further down.
        activity.vipLevels = result.getData();

        // Level 2 carries the one-time trial products, level 3 the subscriptions.
        for (VipResult.VipLevel vipLevel : activity.vipLevels) {
            if (vipLevel.getVipLevel() == 2) {
                activity.currentVipLevel = vipLevel;
            } else if (vipLevel.getVipLevel() == 3) {
                activity.pendingVipLevel = vipLevel;

                // The free month card is added before the three fixed cards, so it takes index 0.
                // With four products the indices are 0 free month, 1 month, 2 half year and 3
                // year; with three, month starts at 0.
                if (activity.pendingVipLevel.getProducts() != null && activity.pendingVipLevel.getProducts().size() > 3) {
                    activity.freeSubMonthView.setVisibility(View.VISIBLE);
                    activity.priceCardViews.add(activity.freeSubMonthView);
                    activity.titleTextViews.add(activity.freeMonthTitle);
                    activity.descTextViews.add(activity.freeSubMonthDescTv);
                    activity.priceTextViews.add(activity.freeSubMonthPriceTv);
                    activity.discountTextViews.add(activity.freeDiscountTv);
                }

                // These five lists are parallel: position i in each belongs to the same card, and
                // the product loop below relies on that alignment.
                activity.priceCardViews.add(activity.subMonthView);
                activity.priceCardViews.add(activity.subHalfYearView);
                activity.priceCardViews.add(activity.subYearView);

                activity.titleTextViews.add(activity.subMonthTitle);
                activity.titleTextViews.add(activity.subHalfYearTitle);
                activity.titleTextViews.add(activity.subYearTitle);

                activity.descTextViews.add(activity.subMonthDescTv);
                activity.descTextViews.add(activity.subHalfDescTv);
                activity.descTextViews.add(activity.subYearDescTv);

                activity.priceTextViews.add(activity.subMonthPriceTv);
                activity.priceTextViews.add(activity.subHalfYearPriceTv);
                activity.priceTextViews.add(activity.subYearPriceTv);

                activity.discountTextViews.add(activity.subMonthDiscountTv);
                activity.discountTextViews.add(activity.subHalfYearDiscountTv);
                activity.discountTextViews.add(activity.subYearDiscountTv);

                // The tag stores the card's position in priceCardViews, so the shared click
                // listener can tell which card was tapped.
                for (int i = 0; i < activity.priceCardViews.size(); i++) {
                    activity.priceCardViews.get(i).setOnClickListener(activity.priceClickListener);
                    activity.priceCardViews.get(i).setTag(i);
                }

                // The first card, the free month card when present, starts selected.
                activity.selectPriceCard(0);
            }
        }

        // Clearing first keeps ids from an earlier load out of the query.
        if (activity.pendingVipLevel != null) {
            activity.subProductIds.clear();
            for (ProductResult.ProductInfo product : activity.pendingVipLevel.getProducts()) {
                activity.subProductIds.add(product.getSku());
            }
        }

        if (activity.currentVipLevel != null) {
            activity.trialProductIds.clear();
            for (ProductResult.ProductInfo product : activity.currentVipLevel.getProducts()) {
                activity.trialProductIds.add(product.getSku());
            }
        }

        // Both queries are issued whether or not a level was found; with no level the id lists
        // keep their earlier contents.
        activity.vipManager.queryProductDetailsAsync(activity.subProductIds, "subs", new VipProductsCallback(activity));
        activity.vipManager.queryProductDetailsAsync(activity.trialProductIds, "inapp", new TrialProductsCallback(activity));

        if (activity.pendingVipLevel != null) {
            // Each product needs a view at its index: four when there are more than three
            // products, otherwise three. Extra products throw IndexOutOfBoundsException. Titles go
            // into titleTextViews, remarks into descTextViews and prices into priceTextViews.
            for (int i = 0; i < activity.pendingVipLevel.getProducts().size(); i++) {
                ProductResult.ProductInfo product = activity.pendingVipLevel.getProducts().get(i);
                activity.titleTextViews.get(i).setText(product.getTitle());
                activity.descTextViews.get(i).setText(product.getRemark());
                activity.priceTextViews.get(i).setText(product.getPrice());

                // A discount view is only made visible here, never hidden, so an empty discount
                // leaves it in its previous state.
                if (!TextUtils.isEmpty(product.getDiscount())) {
                    activity.discountTextViews.get(i).setVisibility(View.VISIBLE);
                    activity.discountTextViews.get(i).setText(product.getDiscount());
                }
            }
        }

        VipCenterActivity.VipPagerAdapter adapter = activity.vipPagerAdapter;
        ArrayList<VipResult.VipLevel> levels = this.result.getData();
        // A null list keeps the adapter's old levels, but the adapter is still notified and the
        // page is still set.
        if (levels != null) {
            adapter.levels.clear();
            adapter.levels.addAll(levels);
        }
        adapter.notifyDataSetChanged();

        // vipLevelIndex is a position in the adapter's levels, so it should be below
        // levels.size().
        activity.viewPager.setCurrentItem(activity.vipLevelIndex);
    }
}
