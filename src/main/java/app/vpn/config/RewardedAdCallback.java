package app.vpn.config;

import androidx.annotation.NonNull;

import c.a.a.a.y0.m.o1.c_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import e.a.i0;
import e.a.z;

/**
 * Nulls the owner's rewarded ad on dismissal or a failed show, but not on show. rewardedAd stays
 * set while the ad is on screen.
 */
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
        c_2.x0(i0.f, z.b_4, null, new TrackingEventApp.LogClickEventTask("", "g_reward_displayed", null), 2, null);
    }

    public void onAdImpression() {
        super.onAdImpression();

    }
}
