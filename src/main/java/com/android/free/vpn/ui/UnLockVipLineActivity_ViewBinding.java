/*
 * Binds watchAdBtn on UnLockVipLineActivity and attaches debounced handlers for watching a
 * rewarded ad, going back and upgrading; unbind detaches them. Every id looked up here must exist
 * in the layout, or findRequiredView throws.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.v2.vpn.security.free.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.purchase.UnlockRewardCallback;
import app.vpn.config.NativeAdManager;

public class UnLockVipLineActivity_ViewBinding implements Unbinder {
  public UnLockVipLineActivity target;

  public View watchAdView;

  public View backView;

  public View upgradeView;

  public UnLockVipLineActivity_ViewBinding(final UnLockVipLineActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.watch_ad_btn, "field 'watchAdBtn' and method 'watchAds'");
    // The same view is stored both in the activity field and here, so unbind can clear the field
    // and also remove the listener.
    target.watchAdBtn = view;
    watchAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The rewarded ad uses an UnlockRewardCallback built around the activity.
        NativeAdManager.getInstance(target).showRewardedAd(target, new UnlockRewardCallback(target));
      }
    });
    // watchAdTv is only looked up and type-checked; it is not stored anywhere.
    TextView watchAdTv = Utils.castView(Utils.findRequiredView(source, R.id.watch_ad_tv, "field 'watchAdTv'"), R.id.watch_ad_tv, "field 'watchAdTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The back icon behaves exactly like the system back action.
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.upgrade_btn, "method 'upgradeVip'");
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This opens the VIP center at level 3 but leaves this screen open behind it.
        Intent intent = new Intent(target, VipCenterActivity.class);
        intent.putExtra("vip_level", 3);
        target.startActivity(intent);
      }
    });
  }

  @Override
  public void unbind() {
    UnLockVipLineActivity target = this.target;
    // A second call throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watchAdBtn = null;

    watchAdView.setOnClickListener(null);
    watchAdView = null;
    backView.setOnClickListener(null);
    backView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
  }
}
