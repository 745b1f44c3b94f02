/*
 * Reward listener that logs a roulette_video_reward event with an empty payload each time
 * onRewarded is called.
 */
package app.purchase;

import com.android.free.vpn.ui.BrowserActivity;

import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;

public class RouletteVideoRewardCallback implements NativeAdManager.RewardListener {
    public RouletteVideoRewardCallback(BrowserActivity browserActivity) {
    }

    @Override
    public void onRewarded() {
        VpnCfgManager.INSTANCE.logEvent("roulette_video_reward", "");
    }
}
