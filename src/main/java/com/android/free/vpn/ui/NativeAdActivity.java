/*
 * A full-screen free-trial screen with a native ad at the bottom. The static
 * shouldShowFullScreenAd opens it at most once per configured interval and records when it did so.
 * onCreate asks the billing manager for details of one subscription product and keeps them in
 * skuDetails. When a subscription expiry date is stored, the title and button switch to
 * resubscribe text. Back shows a loaded interstitial before finishing.
 */
package com.android.free.vpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.v2.vpn.security.free.R;


import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;
import app.purchase.BaseActivity;
import app.purchase.BillingManager;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

import me.dozen.dpreference.DPreference;

public class NativeAdActivity extends BaseActivity {
    public BillingManager billingManager;
    @BindView(R.id.bottom_banner)
    public FrameLayout mNativeView;

    @BindView(R.id.free_title_tv)
    public TextView mTitltTv;
    @BindView(R.id.free_trial_btn)
    public TextView mTrialBtn;
    public HashMap<String, ProductDetails> skuDetails = new HashMap<>();


    /**
     * The last show time is stored in the package's default preferences file under this class's
     * simple name. Example with the default interval of 300000 ms: shown at T, a call at T+200000
     * returns false, and a call at T+300001 shows the screen again. The first call ever compares
     * against 0, so it shows.
     */
    public static boolean shouldShowFullScreenAd(Activity activity) {
        DPreference dPreference = new DPreference(activity, activity.getPackageName() + "_preferences");
        long currentTimeMillis = System.currentTimeMillis();
        String simpleName = NativeAdActivity.class.getSimpleName();
        String configValue = NativeAdManager.getInstance(activity).getConfigValue(activity, "trial_inter_interval", "300000");
        // Long.parseLong throws NumberFormatException when the configured value is not a number.
        long parseLong = Long.parseLong(configValue);
        // Shown at most once per configured interval
        if (currentTimeMillis - dPreference.getPrefLong(simpleName, 0L) <= parseLong) {
            return false;
        }
        VpnCfgManager.INSTANCE.logEvent("full_free_trial_show", "1");
        activity.startActivity(new Intent(activity, NativeAdActivity.class));
        // The time is saved after the activity is started, so the next call measures the interval
        // from this point.
        dPreference.setPrefLong(simpleName, System.currentTimeMillis());
        return true;
    }

    @Override
    public void onBackPressed() {
        // For this one ad source, finishing waits until the interstitial is dismissed. For any
        // other source the ad is requested and the activity finishes right away.
        if (AppConfig.adSource.equals("ironsource")) {
            NativeAdManager.getInstance(this).showLoadedInterstitial(this, "connect", new NativeAdManager.DismissListener() {
                @Override
                public void onDismissed(String from) {
                    NativeAdActivity.this.finish();
                }
            });
        } else {
            NativeAdManager.getInstance(this).showLoadedInterstitial(this, "connect", null);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_native_ad);
        ButterKnife.bind(this, getWindow().getDecorView());
        // Details are requested for a single subscription product id.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("vpn_sub_7_free_month");
        this.billingManager = BillingManager.getInstance(this);
        this.billingManager.queryProductDetailsAsync(arrayList, "subs", new BillingManager.ProductDetailsCallback() {
            @Override
            public void onProductDetailsReceived(HashMap<String, ProductDetails> hashMap) {
                // An empty result leaves skuDetails as it was.
                if (hashMap.size() > 0) {
                    NativeAdActivity.this.skuDetails = hashMap;
                }
            }
        });
        // TextUtils.isEmpty is true for the null default, so the expired texts appear only when an
        // expiry date is stored.
        if (!TextUtils.isEmpty(prefs.getPrefString("pref_expire_date", null))) {
            this.mTitltTv.setText(R.string.vip_expired);
            this.mTrialBtn.setText(R.string.resubscribe_now);
        }
        NativeAdManager.getInstance(this).loadNativeAd(this, mNativeView, "trial");
    }
}
