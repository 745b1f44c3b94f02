/*
 * Reward listener for the VIP center that only logs a video_reward event; the activity given to
 * the constructor is not kept.
 */
package app.purchase;

import com.android.free.vpn.ui.VipCenterActivity;

import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;



public class VipVideoRewardListener implements NativeAdManager.RewardListener {
    public VipVideoRewardListener(VipCenterActivity activity) {
    }

    @Override
    public void onRewarded() {
        VpnCfgManager.INSTANCE.logEvent("video_reward", "");
    }
}
