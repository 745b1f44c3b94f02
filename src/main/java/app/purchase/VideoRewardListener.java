/*
 * Reward callback for the task dialog's video ad; when the reward is earned it only logs a
 * video_reward event.
 */
package app.purchase;

import com.android.free.vpn.ui.TaskDialogActivity;

import app.vpn.config.NativeAdManager.RewardListener;
import app.vpn.config.VpnCfgManager;

public class VideoRewardListener implements RewardListener {

    public VideoRewardListener(TaskDialogActivity taskDialogActivity) {
    }

    @Override
    public void onRewarded() {
        VpnCfgManager.INSTANCE.logEvent("video_reward", "");
    }
}
