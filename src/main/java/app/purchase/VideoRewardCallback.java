/*
 * Reward listener for the free-traffic video task that logs a video_reward event with an empty
 * payload each time onRewarded fires.
 */
package app.purchase;

import com.android.free.vpn.ui.GetFreeTrafficActivity;

import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;

public class VideoRewardCallback implements NativeAdManager.RewardListener {
    public VideoRewardCallback(GetFreeTrafficActivity getFreeTrafficActivity) {
    }

    @Override
    public void onRewarded() {
        VpnCfgManager.INSTANCE.logEvent("video_reward", "");
    }
}
