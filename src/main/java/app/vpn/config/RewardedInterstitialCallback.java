/*
 * Sets NativeAdManager.rewardedInterstitialAd to null as soon as the rewarded interstitial is
 * shown, fails to show or is dismissed, so loadRewardedInterstitial can fetch another. Show and
 * dismissal are also logged. Unlike RewardedAdCallback, it does not call the superclass methods.
 */
package app.vpn.config;

import androidx.annotation.NonNull;


import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;


public class RewardedInterstitialCallback extends FullScreenContentCallback {
    public final NativeAdManager owner;

    public RewardedInterstitialCallback(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.rewardedInterstitialAd = null;
        VpnCfgManager.INSTANCE.logEvent("g_inter_reward_dismiss", "");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        owner.rewardedInterstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        owner.rewardedInterstitialAd = null;
        VpnCfgManager.INSTANCE.logEvent("g_inter_reward_show", "");
    }
}
