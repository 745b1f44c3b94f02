/*
 * Follows the full-screen life of a rewarded ad for NativeAdManager. Dismissal or a failed show
 * sets owner.rewardedAd to null, so showRewardedAd loads a new ad next time, and a successful show
 * logs g_reward_displayed. The ad stays held between being shown and being dismissed.
 */
package app.vpn.config;

import androidx.annotation.NonNull;


import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;


public class RewardedAdCallback extends FullScreenContentCallback {
    public final NativeAdManager owner;

    public RewardedAdCallback(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        owner.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        owner.rewardedAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        VpnCfgManager.INSTANCE.logEvent("g_reward_displayed", "");
    }

    public void onAdImpression() {
        super.onAdImpression();

    }
}
