// Stand-in: what the Google Mobile Ads SDK's full-screen ad kinds share here (not an SDK class).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** On the main looper: shown, impression, the reward for rewarded kinds, then dismissed. */
    protected void play(OnUserEarnedRewardListener rewardListener) {
        // All the callbacks run back to back in one post, so dismissal comes at once rather than
        // when the user closes the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
