/*
 * Passes an earned reward to the RewardListener from loadRewardedAd. That method only creates this
 * listener with a non-null listener, so no null check is made here.
 */
package app.vpn.config;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final NativeAdManager.RewardListener listener;

    public RewardEarnedListener(NativeAdManager.RewardListener listener) {
        this.listener = listener;
    }

    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        listener.onRewarded();
    }
}
