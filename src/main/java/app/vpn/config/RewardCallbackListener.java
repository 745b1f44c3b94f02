/*
 * Passes an earned reward from a rewarded ad shown by showRewardedAd to the given RewardListener,
 * and does nothing when that listener is null.
 */
package app.vpn.config;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardCallbackListener implements OnUserEarnedRewardListener {
    public final NativeAdManager.RewardListener callback;

    public RewardCallbackListener(NativeAdManager nativeAdManager, NativeAdManager.RewardListener callback) {
        this.callback = callback;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        if (callback != null) {
            callback.onRewarded();
        }
    }
}
