/*
 * When a rewarded video finishes, logs the reward, sends the user info with the channel values
 * from AppConfig, and starts a new thread that runs TaskListFetcher for the fragment.
 */
package app.purchase;

import com.android.free.vpn.ui.VPNFragment;

import app.config.AppConfig;
import app.vpn.config.NativeAdManager;
import app.vpn.config.VpnCfgManager;



public final class VideoRewardHandler implements NativeAdManager.RewardListener {
    public final VPNFragment fragment;

    public VideoRewardHandler(VPNFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRewarded() {
        VpnCfgManager.INSTANCE.logEvent("video_reward", "");
        VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
        new Thread(new TaskListFetcher(fragment)).start();
    }
}
