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

import e.a.i0;
import e.a.z;

import app.config.AppConfig;
import app.vpn.config.AdManager;
import app.vpn.free.core.config.ReportApi;
import app.purchase.BaseActivity;
import app.vpn.free.core.purchase.BillingManager;

import app.billing.connection.k_2;

import java.util.ArrayList;
import java.util.HashMap;

import me.dozen.dpreference.DPreference;

public class NativeAdActivity extends BaseActivity {
    public BillingManager billingManager;
    @BindView(5097)
    public FrameLayout mNativeView;

    @BindView(5312)
    public TextView mTitltTv;
    @BindView(5314)
    public TextView mTrialBtn;
    public HashMap<String, k_2> skuDetails = new HashMap<>();


    /**
     * Opens the trial screen at most once per configured interval and returns whether it was
     * opened.
     */
    public static boolean shouldShowFullScreenAd(Activity activity) {
        DPreference dPreference = new DPreference(activity, activity.getPackageName() + "_preferences");
        long currentTimeMillis = System.currentTimeMillis();
        String simpleName = NativeAdActivity.class.getSimpleName();
        // The interval is in milliseconds and defaults to 300000 (five minutes); a non-numeric
        // value makes parseLong throw.
        String configValue = AdManager.getInstance(activity).getConfigValue(activity, "trial_inter_interval", "300000");
        long parseLong = Long.parseLong(configValue);
        // Shown at most once per configured interval
        if (currentTimeMillis - dPreference.getPrefLong(simpleName, 0L) <= parseLong) {
            return false;
        }
        String str = "full_free_trial_show";
        String str2 = "1";
        c.a.a.a.y0.m.o1.c_2.x0(i0.f, z.b_4, null, new ReportApi.LogEventTask(str2, str, null), 2, null);
        activity.startActivity(new Intent(activity, NativeAdActivity.class));
        // The time is recorded after the launch, keyed by the simple class name.
        dPreference.setPrefLong(simpleName, System.currentTimeMillis());
        return true;
    }

    @Override
    public void onBackPressed() {
        // With ironsource the screen closes only after the interstitial is dismissed; otherwise it
        // closes right away.
        if (AppConfig.adSource.equals("ironsource")) {
            AdManager.getInstance(this).connectInterstitial(this, "connect", new AdManager.DismissListener() {
                @Override
                public void onDismissed(String str) {
                    NativeAdActivity.this.finish();
                }
            });
        } else {
            AdManager.getInstance(this).connectInterstitial(this, "connect", null);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_native_ad);
        ButterKnife.bind(this, getWindow().getDecorView());
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("vpn_sub_7_free_month");
        this.billingManager = BillingManager.getInstance(this);
        this.billingManager.queryProductDetailsAsync(arrayList, "subs", new BillingManager.ProductDetailsCallback() {
            @Override
            public void onProductDetailsReceived(HashMap<String, k_2> hashMap) {
                // An empty result keeps the previous details map.
                if (hashMap.size() > 0) {
                    NativeAdActivity.this.skuDetails = hashMap;
                }
            }
        });
        // Any stored expiry date switches the texts to the resubscribe wording.
        if (!TextUtils.isEmpty(preference.getPrefString("pref_expire_date", null))) {
            this.mTitltTv.setText(R.string.vip_expired);
            this.mTrialBtn.setText(R.string.resubscribe_now);
        }
    }
}
