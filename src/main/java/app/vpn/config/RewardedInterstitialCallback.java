package app.vpn.config;

import androidx.annotation.NonNull;

import c.a.a.a.y0.m.o1.c_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import e.a.i0;
import e.a.z;

/**
 * Nulls the owner's rewarded interstitial on show, dismissal or failure. The next
 * loadRewardedInterstitial call then starts a fresh load, and no ad is shown twice.
 */
public class RewardedInterstitialCallback extends FullScreenContentCallback {
    public final NativeAdManager owner;

    public RewardedInterstitialCallback(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.rewardedInterstitialAd = null;
        c_2.x0(i0.f, z.b_4, null, new TrackingEventApp.LogClickEventTask("", "g_inter_reward_dismiss", null), 2, null);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        owner.rewardedInterstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        owner.rewardedInterstitialAd = null;
        c_2.x0(i0.f, z.b_4, null, new TrackingEventApp.LogClickEventTask("", "g_inter_reward_show", null), 2, null);
    }
}
