/*
 * Connects VipCenterActivity to its inflated layout. The constructor looks up each required view
 * by id and stores it in the activity's fields. It also attaches debounced click handlers to the
 * trial-pay, back, subscription-pay and mall buttons. The two pay handlers pick a product id from
 * lists on the activity, log the click through VpnCfgManager, and then either start a purchase
 * from cached ProductDetails or ask the activity's vipManager to buy by id. The activity's id
 * lists, detail maps and selectedPriceIndex are read when a button is tapped, not at bind time.
 * unbind() undoes all of this and can succeed only once per binding.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.v2.vpn.security.free.R;

import app.vpn.config.VpnCfgManager;


import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.HashMap;

import com.android.billingclient.api.ProductDetails;

/**
 * Holds the bound activity and the clickable views that unbind() must later detach. A null target
 * marks the binding as already cleared.
 */
public class VipCenterActivity_ViewBinding implements Unbinder {
    public VipCenterActivity target;
    /**
     * Only views that got a listener are kept here. Plain field bindings need no handle, because
     * unbind() reaches them through the activity.
     */
    public View trialBtnView;
    public View backView;
    public View subPayView;
    public View mallView;

    /**
     * Must run after the layout has been inflated into view. Every lookup uses findRequiredView,
     * so a missing id stops binding with an exception whose message carries the quoted field
     * description.
     */
    public VipCenterActivity_ViewBinding(final VipCenterActivity activity, View view) {
        this.target = activity;
        // castView also checks the found view against the class given last, here ViewPager. A view
        // of another class fails binding the same way a missing one does.
        activity.viewPager = Utils.castView(Utils.findRequiredView(view, R.id.vip_ViewPager, "field 'viewPager'"), R.id.vip_ViewPager, "field 'viewPager'", ViewPager.class);
        // Views bound without castView are stored as plain View, so no class check applies to
        // them.
        activity.freeVipView = Utils.findRequiredView(view, R.id.free_vip_content, "field 'freeVipView'");
        activity.trialVipView = Utils.findRequiredView(view, R.id.trial_vip_content, "field 'trialVipView'");
        activity.superVipView = Utils.findRequiredView(view, R.id.sub_vip_content, "field 'superVipView'");
        activity.vip1TrafficTv = Utils.castView(Utils.findRequiredView(view, R.id.vip1_traffic_day, "field 'vip1TrafficTv'"), R.id.vip1_traffic_day, "field 'vip1TrafficTv'", TextView.class);
        activity.vip2TrafficTv = Utils.castView(Utils.findRequiredView(view, R.id.vip2_traffic_tv, "field 'vip2TrafficTv'"), R.id.vip2_traffic_tv, "field 'vip2TrafficTv'", TextView.class);
        activity.vip3TrafficTv = Utils.castView(Utils.findRequiredView(view, R.id.vip3_traffic_tv, "field 'vip3TrafficTv'"), R.id.vip3_traffic_tv, "field 'vip3TrafficTv'", TextView.class);
        activity.subMonthView = Utils.findRequiredView(view, R.id.sub_month_view, "field 'subMonthView'");
        activity.subHalfYearView = Utils.findRequiredView(view, R.id.sub_half_year_view, "field 'subHalfYearView'");
        activity.subYearView = Utils.findRequiredView(view, R.id.sub_year_view, "field 'subYearView'");
        activity.subMonthPriceTv = Utils.castView(Utils.findRequiredView(view, R.id.sub_month_price_tv, "field 'subMonthPriceTv'"), R.id.sub_month_price_tv, "field 'subMonthPriceTv'", TextView.class);
        activity.subMonthDescTv = Utils.castView(Utils.findRequiredView(view, R.id.month_desc_tv, "field 'subMonthDescTv'"), R.id.month_desc_tv, "field 'subMonthDescTv'", TextView.class);
        activity.subHalfYearPriceTv = Utils.castView(Utils.findRequiredView(view, R.id.sub_half_year_price_tv, "field 'subHalfYearPriceTv'"), R.id.sub_half_year_price_tv, "field 'subHalfYearPriceTv'", TextView.class);
        activity.subYearPriceTv = Utils.castView(Utils.findRequiredView(view, R.id.sub_year_price_tv, "field 'subYearPriceTv'"), R.id.sub_year_price_tv, "field 'subYearPriceTv'", TextView.class);
        activity.trialPriceTv = Utils.castView(Utils.findRequiredView(view, R.id.trial_price_tv, "field 'trialPriceTv'"), R.id.trial_price_tv, "field 'trialPriceTv'", TextView.class);
        // The trial button is stored twice: in activity.trialBtn for the activity's use, and in
        // trialBtnView so unbind() can still remove its listener after the activity field is
        // nulled.
        View trialPayButton = Utils.findRequiredView(view, R.id.trial_pay_btn, "field 'trialBtn' and method 'trialPay'");
        activity.trialBtn = trialPayButton;
        this.trialBtnView = trialPayButton;
        // DebouncingOnClickListener drops a repeat click that arrives before the first has been
        // handled, so a quick double tap does not start two purchases.
        trialPayButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The trial always buys the first trial SKU, so trialProductIds must not be empty
                // when the button is tapped, or get(0) throws.
                String sku = activity.trialProductIds.get(0);
                // report the click event in the background
                VpnCfgManager.INSTANCE.logEvent("click_trial_sku", sku);
                // Cached details are used only when the map exists and holds at least one entry,
                // and the lookup keys on the same sku. A filled map sends
                // productDetailsMap.get(sku) to launchPurchaseFlow. A null or empty map falls
                // through to purchaseProduct with the bare sku.
                HashMap<String, ProductDetails> skuDetailsMap = activity.productDetailsMap;
                if (skuDetailsMap != null && skuDetailsMap.size() > 0) {
                    activity.vipManager.launchPurchaseFlow(activity, activity.productDetailsMap.get(sku));
                } else {
                    // "inapp" is the Play Billing product type for one-time purchases, so the
                    // trial is bought as a single product rather than a subscription.
                    activity.vipManager.purchaseProduct(activity, sku, "inapp");
                }
            }
        });
        activity.taskRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.task_recyclerView, "field 'taskRecyclerView'"), R.id.task_recyclerView, "field 'taskRecyclerView'", RecyclerView.class);
        activity.subHalfDescTv = Utils.castView(Utils.findRequiredView(view, R.id.half_year_desc_tv, "field 'subHalfDescTv'"), R.id.half_year_desc_tv, "field 'subHalfDescTv'", TextView.class);
        activity.subYearDescTv = Utils.castView(Utils.findRequiredView(view, R.id.year_desc_tv, "field 'subYearDescTv'"), R.id.year_desc_tv, "field 'subYearDescTv'", TextView.class);
        activity.freeSubMonthView = Utils.findRequiredView(view, R.id.free_month_view, "field 'freeSubMonthView'");
        activity.freeSubMonthPriceTv = Utils.castView(Utils.findRequiredView(view, R.id.free_month_price_tv, "field 'freeSubMonthPriceTv'"), R.id.free_month_price_tv, "field 'freeSubMonthPriceTv'", TextView.class);
        activity.freeSubMonthDescTv = Utils.castView(Utils.findRequiredView(view, R.id.free_desc_tv, "field 'freeSubMonthDescTv'"), R.id.free_desc_tv, "field 'freeSubMonthDescTv'", TextView.class);
        activity.freeMonthTitle = Utils.castView(Utils.findRequiredView(view, R.id.free_month_title, "field 'freeMonthTitle'"), R.id.free_month_title, "field 'freeMonthTitle'", TextView.class);
        activity.subMonthTitle = Utils.castView(Utils.findRequiredView(view, R.id.sub_month_title, "field 'subMonthTitle'"), R.id.sub_month_title, "field 'subMonthTitle'", TextView.class);
        activity.subHalfYearTitle = Utils.castView(Utils.findRequiredView(view, R.id.sub_half_year_title, "field 'subHalfYearTitle'"), R.id.sub_half_year_title, "field 'subHalfYearTitle'", TextView.class);
        activity.subYearTitle = Utils.castView(Utils.findRequiredView(view, R.id.sub_year_title, "field 'subYearTitle'"), R.id.sub_year_title, "field 'subYearTitle'", TextView.class);
        activity.freeDiscountTv = Utils.castView(Utils.findRequiredView(view, R.id.free_month_discount_tv, "field 'freeDiscountTv'"), R.id.free_month_discount_tv, "field 'freeDiscountTv'", TextView.class);
        activity.subMonthDiscountTv = Utils.castView(Utils.findRequiredView(view, R.id.sub_month_discount_tv, "field 'subMonthDiscountTv'"), R.id.sub_month_discount_tv, "field 'subMonthDiscountTv'", TextView.class);
        activity.subHalfYearDiscountTv = Utils.castView(Utils.findRequiredView(view, R.id.sub_half_year_discount_tv, "field 'subHalfYearDiscountTv'"), R.id.sub_half_year_discount_tv, "field 'subHalfYearDiscountTv'", TextView.class);
        activity.subYearDiscountTv = Utils.castView(Utils.findRequiredView(view, R.id.sub_year_discount_tv, "field 'subYearDiscountTv'"), R.id.sub_year_discount_tv, "field 'subYearDiscountTv'", TextView.class);
        activity.trialTitleTv = Utils.castView(Utils.findRequiredView(view, R.id.trial_title_tv, "field 'trialTitleTv'"), R.id.trial_title_tv, "field 'trialTitleTv'", TextView.class);
        activity.trialDiscountTv = Utils.castView(Utils.findRequiredView(view, R.id.trial_discount_tv, "field 'trialDiscountTv'"), R.id.trial_discount_tv, "field 'trialDiscountTv'", TextView.class);
        // The back button gets no activity field, only the listener handle kept for unbind().
        View backButton = Utils.findRequiredView(view, R.id.back_iv, "method 'back'");
        this.backView = backButton;
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Routes through the activity's own onBackPressed instead of calling finish(), so
                // whatever the activity does on back also runs for this button.
                activity.onBackPressed();
            }
        });
        View subPayButton = Utils.findRequiredView(view, R.id.sub_pay_btn, "method 'subPay'");
        this.subPayView = subPayButton;
        subPayButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // selectedPriceIndex chooses which subscription plan is bought. It must be a valid
                // index into subProductIds.
                String sku = activity.subProductIds.get(activity.selectedPriceIndex);
                // report the click event in the background
                VpnCfgManager.INSTANCE.logEvent("click_sub_sku", sku);
                // Unlike the trial handler, subscriptions read the separate skuDetailsMap. With
                // selectedPriceIndex 1, the second id in subProductIds is both logged and used as
                // the key here.
                HashMap<String, ProductDetails> skuDetailsMap = activity.skuDetailsMap;
                if (skuDetailsMap != null && skuDetailsMap.size() > 0) {
                    activity.vipManager.launchPurchaseFlow(activity, activity.skuDetailsMap.get(sku));
                } else {
                    // "subs" is the Play Billing product type for subscriptions, used when no
                    // details are cached.
                    activity.vipManager.purchaseProduct(activity, sku, "subs");
                }
            }
        });
        View mallButton = Utils.findRequiredView(view, R.id.mall_btn, "method 'gotoMall'");
        this.mallView = mallButton;
        mallButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Opens MallActivity on top of this screen with no extras.
                activity.startActivity(new Intent(activity, MallActivity.class));
            }
        });
    }

    @Override
    public void unbind() {
        VipCenterActivity vipCenterActivity = this.target;
        if (vipCenterActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes a second call hit the check above and throw.
        this.target = null;
        vipCenterActivity.viewPager = null;
        vipCenterActivity.freeVipView = null;
        vipCenterActivity.trialVipView = null;
        vipCenterActivity.superVipView = null;
        vipCenterActivity.vip1TrafficTv = null;
        vipCenterActivity.vip2TrafficTv = null;
        vipCenterActivity.vip3TrafficTv = null;
        vipCenterActivity.subMonthView = null;
        vipCenterActivity.subHalfYearView = null;
        vipCenterActivity.subYearView = null;
        vipCenterActivity.subMonthPriceTv = null;
        vipCenterActivity.subMonthDescTv = null;
        vipCenterActivity.subHalfYearPriceTv = null;
        vipCenterActivity.subYearPriceTv = null;
        vipCenterActivity.trialPriceTv = null;
        vipCenterActivity.trialBtn = null;
        vipCenterActivity.taskRecyclerView = null;
        vipCenterActivity.subHalfDescTv = null;
        vipCenterActivity.subYearDescTv = null;
        vipCenterActivity.freeSubMonthView = null;
        vipCenterActivity.freeSubMonthPriceTv = null;
        vipCenterActivity.freeSubMonthDescTv = null;
        vipCenterActivity.freeMonthTitle = null;
        vipCenterActivity.subMonthTitle = null;
        vipCenterActivity.subHalfYearTitle = null;
        vipCenterActivity.subYearTitle = null;
        vipCenterActivity.freeDiscountTv = null;
        vipCenterActivity.subMonthDiscountTv = null;
        vipCenterActivity.subHalfYearDiscountTv = null;
        vipCenterActivity.subYearDiscountTv = null;
        vipCenterActivity.trialTitleTv = null;
        vipCenterActivity.trialDiscountTv = null;
        // Each listener is an anonymous class that captures the activity, so removing it keeps the
        // view from holding the activity alive.
        this.trialBtnView.setOnClickListener(null);
        this.trialBtnView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.subPayView.setOnClickListener(null);
        this.subPayView = null;
        this.mallView.setOnClickListener(null);
        this.mallView = null;
    }
}
