/*
 * Binds NativeAdActivity's views and wires its two buttons: the trial button starts a subscription
 * purchase or opens the VIP center and then closes the screen, and the close button shows a loaded
 * interstitial ad. The constructor must run before any click, because it fills target's view
 * fields and installs the listeners. unbind reverses that and may be called only once.
 */
package com.android.free.vpn.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2.vpn.security.free.R;

import com.android.billingclient.api.ProductDetails;
import app.config.AppConfig;
import app.purchase.NativeAdCloseListener;
import app.vpn.config.NativeAdManager;

import java.util.HashMap;

public class NativeAdActivity_ViewBinding implements Unbinder {
  public NativeAdActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view in the constructor.
   */
  public View trialBtnView;
  public View closedAdView;

  public NativeAdActivity_ViewBinding(final NativeAdActivity target, View source) {
	this.target = target;

	View view;
	// findRequiredView throws when the id is missing from source, and castView throws when the
	// view is not of the given class, so a layout mismatch fails at bind time rather than on first
	// use.
	target.mNativeView = Utils.castView(Utils.findRequiredView(source, R.id.bottom_banner, "field 'mNativeView'"), R.id.bottom_banner, "field 'mNativeView'", FrameLayout.class);
	target.mTitltTv = Utils.castView(Utils.findRequiredView(source, R.id.free_title_tv, "field 'mTitltTv'"), R.id.free_title_tv, "field 'mTitltTv'", TextView.class);
	view = Utils.findRequiredView(source, R.id.free_trial_btn, "field 'mTrialBtn' and method 'trialPay'");
	target.mTrialBtn = Utils.castView(view, R.id.free_trial_btn, "field 'mTrialBtn'", TextView.class);
	trialBtnView = view;
	// DebouncingOnClickListener drops further clicks that arrive before the first one has been
	// handled, so a quick double tap does not start two purchase flows.
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		// "1" subscribes right away, any other value opens the VIP center
		if (NativeAdManager.getInstance(target).getConfigValue(target, "trial_pay_direct", "1").equals("1")) {
		  HashMap<String, ProductDetails> productDetailsMap = target.skuDetails;
		  // Cached product details let the purchase sheet open at once; with none loaded, the
		  // billing manager gets only the product id and the "subs" type.
		  if (productDetailsMap != null && productDetailsMap.size() > 0) {
			target.billingManager.launchPurchaseFlow(target, target.skuDetails.get("vpn_sub_7_free_month"));
		  } else {
			target.billingManager.purchaseProduct(target, "vpn_sub_7_free_month", "subs");
		  }
		} else {
		  Intent intent = new Intent(target, VipCenterActivity.class);
		  intent.putExtra("vip_level", 3);
		  target.startActivity(intent);
		}
		// Reached on every branch, so the screen closes whether a purchase or the VIP center was
		// started.
		target.finish();
	  }
	});
	view = Utils.findRequiredView(source, R.id.closed_ad_btn, "method 'closedAd'");
	closedAdView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		// ironSource gets a close listener, other networks finish right away
		if (AppConfig.adSource.equals("ironsource")) {
		  NativeAdManager.getInstance(target).showLoadedInterstitial(target, "connect", new NativeAdCloseListener(target));
		} else {
		  NativeAdManager.getInstance(target).showLoadedInterstitial(target, "connect", null);
		  target.finish();
		}
	  }
	});
  }

  @Override
  public void unbind() {
	NativeAdActivity target = this.target;
	// A second unbind call fails here, because the first call already cleared target.
	if (target == null) throw new IllegalStateException("Bindings already cleared.");
	this.target = null;
	target.mTitltTv = null;
	target.mTrialBtn = null;
	trialBtnView.setOnClickListener(null);
	trialBtnView = null;
	closedAdView.setOnClickListener(null);
	closedAdView = null;
  }
}
